/*
 * Binds TencentSubContent episodes as compact number cells. Each cell shows its episode text, or a
 * play icon in its place when its position is currentSelect. Cells scale and swap background on
 * focus, and they report focus and clicks to the listeners held by SelectBaseAdapter. A corner
 * badge is chosen by a fixed chain of checks on the tidbit flag and on the item's injection, VIP,
 * DRM and trailer fields.
 */
package com.renrofen.plugin.player.player.tencent;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.renrofen.cboxtv.dancer.R;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.plugin.player.player.util.DetailCornerUtil;
import com.renrofen.pub.utils.ScaleUtils;

import java.util.List;

public class SelectStyle1Adapter extends SelectBaseAdapter<SelectStyle1Adapter.MyHolder, TencentSubContent> {
    private static final String TAG = "SelectStyle1Adapter";

    public SelectStyle1Adapter(List<TencentSubContent> data) {
        // Stores the list without notifying, since no rows are bound yet at construction.
        this.data = data;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_style1, parent, false);
        return new MyHolder(view);
    }

    /**
     * @param viewHolder 缓存
     * @param position   当前数据在总数中位置
     */
    @Override
    public void onBindViewHolder(@NonNull MyHolder viewHolder, @SuppressLint("RecyclerView") final int position) {
        TencentSubContent content = data.get(position);

        viewHolder.title.setText(data.get(position).episode);
        // The selected position swaps its title for the play icon. Both visibilities are set
        // either way so a recycled cell does not keep the other state.
        if (currentSelect == position) {
            viewHolder.title.setVisibility(View.GONE);
            viewHolder.playView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.title.setVisibility(View.VISIBLE);
            viewHolder.playView.setVisibility(View.GONE);
        }

        viewHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.e(TAG, "onFocusChange: " + hasFocus);
                // Focus gain is forwarded with the position captured at bind time; focus loss only
                // restores scale and background.
                if (hasFocus) {
                    ScaleUtils.getInstance().onItemGetFocus(viewHolder.itemView, false);
                    v.setBackgroundResource(R.drawable.number_focus_bg);
                    if (listener != null) {
                        listener.onFocusChange(position, v, hasFocus);
                    }
                } else {
                    ScaleUtils.getInstance().onItemLoseFocus(viewHolder.itemView, false);
                    v.setBackgroundResource(R.drawable.number_normal_bg);
                }
            }
        });

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(v, position);
                }
                // currentSelect is set after the listener runs and without a notify, so the play
                // icon moves only on the next bind or a setCurrentSelect call.
                currentSelect = position;
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        String typeName = content.typeName;// 节目类型
        String positiveTrailer = content.positiveTrailer;// 正片、预告片标识

        // Badge checks run in order and the first match wins. tidbit hides the badge. cInjectId
        // "1" shows it with vipImg when vipFlag or drm is set and not "0", and otherwise keeps it
        // INVISIBLE. Any other item with such a drm shows it with the flag false. A
        // positiveTrailer of "2" on one of five listed type names uses the yg drawable. Anything
        // else hides it.
        if (tidbit) {
            viewHolder.corner.setVisibility(View.GONE);
        } else if ("1".equals(content.cInjectId)) {
            //cInjectId 为1时按 vipFlag 和 drm 字段显示角标
            if (!TextUtils.isEmpty(content.vipFlag) && !"0".equals(content.vipFlag)) {
                viewHolder.corner.setVisibility(View.VISIBLE);
                DetailCornerUtil.setCorner(viewHolder.corner, vipImg, true);
            } else if (!TextUtils.isEmpty(content.drm) && !"0".equals(content.drm)) {
                viewHolder.corner.setVisibility(View.VISIBLE);
                DetailCornerUtil.setCorner(viewHolder.corner, vipImg, true);
            } else {
                viewHolder.corner.setVisibility(View.INVISIBLE);
            }
        } else if (!"1".equals(content.cInjectId) && !TextUtils.isEmpty(content.drm) && !"0".equals(content.drm)) {
            viewHolder.corner.setVisibility(View.VISIBLE);
            DetailCornerUtil.setCorner(viewHolder.corner, vipImg, false);
        } else if (positiveTrailer.equals("2") && (typeName.equals("电影") || typeName.equals("电视剧") || typeName.equals("综艺") || typeName.equals("动漫") || typeName.equals("少儿"))) {
            viewHolder.corner.setVisibility(View.VISIBLE);
            viewHolder.corner.setBackgroundResource(R.drawable.yg);
        } else {
            viewHolder.corner.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }


    class MyHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView playView;
        ImageView corner;

        MyHolder(View itemView) {
            super(itemView);
            // The title id comes from com.renrofen.cms.R, while the play and corner ids come from
            // this module's R.
            title = itemView.findViewById(com.renrofen.cms.R.id.title);
            playView = itemView.findViewById(R.id.play);
            corner = itemView.findViewById(R.id.corner);
        }
    }

}
