/*
 * Drives a left-hand list whose raw items may be SubContent or TencentCsPsData; any other type
 * shows an empty title and no corner. Each row shows its title on one line or in line1 when it is
 * too wide, and may carry a corner badge. Rows take one of three styles: played for currentSelect,
 * focused, or normal. Gaining focus records focusPosition and calls focusListener, unless
 * setIgnoreFocusChange(true) was called first, which swallows one focus gain. setCurrentSelect
 * does not refresh, so callers must notify for rows to restyle.
 */
package com.renrofen.plugin.details.views.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrofen.cms.bean.SubContent;
import com.renrofen.libs.MainLooper;
import com.renrofen.plugin.details.bean.TencentCsPsData;
import com.renrofen.plugin.details.util.DetailCornerUtil;

import java.util.List;

import tv.newtv.plugin.mainpage.R;

public class CsLeftAdapter extends FocusBaseAdapter<CsLeftAdapter.Holder> {

    private static final String TAG = "CsLeftAdapter";
    /**
     * The raw list, kept by reference.
     */
    private List mDatas;
    private int currentSelect;
    private Context context;

    public CsLeftAdapter(Context context, List datas, int currentSelect) {
        this.context = context;
        this.mDatas = datas;
        this.currentSelect = currentSelect;
        // Ids come from the elements' hashCode (see getItemId).
        setHasStableIds(true);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_cs_left, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, final int position) {

        Object object = mDatas.get(position);
        String title = "";
        // Reset on every bind because holders are recycled and may carry an earlier row's corner.
        holder.corner.setVisibility(View.GONE);
        if (object instanceof SubContent) {
            SubContent subContent = (SubContent) object;
            title = subContent.getTitle();
            if (!TextUtils.isEmpty(subContent.getVipFlag())) {
                holder.corner.setVisibility(View.VISIBLE);
                // A non-empty vipFlag must parse as an int here.
                DetailCornerUtil.setCorner(holder.corner, Integer.parseInt(subContent.getVipFlag()), true);
            }


        } else if (object instanceof TencentCsPsData) {
            TencentCsPsData subContent = (TencentCsPsData) object;
            title = subContent.getTitle();
            String payStatus = subContent.getPayStatus();
            String vipFlag = subContent.getVipFlag();

            holder.corner.setVisibility(View.VISIBLE);
            // The vip corner is used when vipFlag is non-empty and not "0". Otherwise a non-empty
            // payStatus picks the corner, and it must parse as an int.
            if (!TextUtils.isEmpty(vipFlag) && !"0".contains(vipFlag)) {
                DetailCornerUtil.setCorner(holder.corner, Integer.parseInt(vipFlag), true);
            } else if (!TextUtils.isEmpty(payStatus)) {
                DetailCornerUtil.setCorner(holder.corner, Integer.parseInt(payStatus), false);
            } else {
                holder.corner.setVisibility(View.GONE);
            }

        }

        Log.e(TAG, "onBindViewHolder: " + title + "," + object);


        // Measures the title's pixel width with topicItem's paint. When it exceeds the max width
        // the text goes to line1, and topicItem is kept INVISIBLE so it still takes up its layout
        // space.
        float len = holder.topicItem.getPaint().measureText(title);

        Log.e(TAG, "onBindViewHolder: " + len + "," + holder.topicItem.getMaxWidth());

        if (len > holder.topicItem.getMaxWidth()) {
            //显示第二行
            holder.line1.setText(title);
            holder.line1.setVisibility(View.VISIBLE);
            holder.topicItem.setVisibility(View.INVISIBLE);
        } else {
            //显示第一行
            holder.topicItem.setText(title);
            holder.line1.setVisibility(View.INVISIBLE);
            holder.topicItem.setVisibility(View.VISIBLE);
        }

        // The listener keeps the bind-time position rather than re-reading it when it fires.
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Consumes the one-shot flag and skips both the styling and the callback for
                    // this single focus gain.
                    if (ignoreFocusChange) {
                        ignoreFocusChange = false;
                        return;
                    }
                    focusPosition = position;
                    showItemType(holder, 2);
                    if (focusListener != null) {
                        focusListener.onFocusChangeListener(mDatas.get(position), position);
                    }
                } else {
                    // On loss of focus the row falls back to the played or normal style.
                    if (CsLeftAdapter.this.currentSelect == position) {
                        //显示播放状态
                        showItemType(holder, 1);
                    } else {
                        //恢复初始状态
                        showItemType(holder, 0);
                    }
                }


            }
        });

        // Applies the base style first; the focus check below may then override it.
        if (CsLeftAdapter.this.currentSelect == position) {
            //显示播放状态
            showItemType(holder, 1);
        } else {
            //恢复初始状态
            showItemType(holder, 0);
        }

        if (holder.itemView.hasFocus()) {
            //显示获得焦点状态
            showItemType(holder, 2);
        }

        if (!isInit && currentSelect == position) {
            isInit = true;
            MainLooper.get().postDelayed(new Runnable() {
                @Override
                public void run() {
                    holder.itemView.requestFocus();
                    focusPosition = position;
                }
            }, 50);
        }

    }

    private boolean isInit = true;

    /**
     * Type 0 is normal (dim text, transparent background), 1 is played and 2 is focused. Any other
     * value changes nothing.
     */
    private void showItemType(Holder holder, int type) {
        int disable = Color.parseColor("#99E5E5E5");
        int enable = Color.parseColor("#6FD0FE");
        int select = Color.parseColor("#E5E5E5");
        switch (type) {
            case 0:
                holder.topicItem.setTextColor(disable);
                holder.line1.setTextColor(disable);
                holder.itemView.setBackgroundColor(Color.parseColor("#00000000"));
                break;
            case 1:
                holder.topicItem.setTextColor(enable);
                holder.line1.setTextColor(enable);
                holder.itemView.setBackgroundResource(R.drawable.xuanhong_1_l);
                break;
            case 2:
                holder.topicItem.setTextColor(select);
                holder.line1.setTextColor(select);
                holder.itemView.setBackgroundResource(R.drawable.special_list_focus_2);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public long getItemId(int position) {
        // Two elements with equal hashCode share an id.
        return mDatas.get(position).hashCode();
    }

    class Holder extends RecyclerView.ViewHolder {
        public TextView topicItem;
        public ImageView corner;
        public TextView line1;

        public Holder(View itemView) {
            super(itemView);
            topicItem = itemView.findViewById(R.id.topic_item);
            corner = itemView.findViewById(R.id.corner);
            line1 = itemView.findViewById(R.id.line1);
        }
    }


    /**
     * Replaces the list with no deferral during scrolling and refreshes every row.
     */
    public void setDatas(List datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    public int getCurrentSelect() {
        return currentSelect;
    }

    public void setCurrentSelect(int currentSelect) {
        this.currentSelect = currentSelect;
    }

    /**
     * When true, swallows the next focus gain, then resets itself.
     */
    private boolean ignoreFocusChange = false;

    public void setIgnoreFocusChange(boolean ignoreFocusChange) {
        this.ignoreFocusChange = ignoreFocusChange;
    }

    public interface OnFocusListener {
        void onFocusChangeListener(Object item, int position);
    }

    private OnFocusListener focusListener;

    public void setFocusListener(OnFocusListener focusListener) {
        this.focusListener = focusListener;
    }
}
