/*
 * Binds picture-and-text episode cards for TencentSubContent or TencentContent elements, with E
 * left generic. getField hides the difference between the two types by mapping the keys "title",
 * "url" and "update" to each type's own fields, so onBindViewHolder fills the title, cover image
 * and time line the same way for both. The selected position gets highlight colours and a playing
 * icon, and focus shows a play icon. Clicks and focus are reported to SelectBaseAdapter's
 * listeners, and corner badges follow separate rules for each element type.
 */
package com.renrofen.plugin.player.player.tencent;

import android.graphics.Bitmap;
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
import com.renrofen.AppContext;
import com.renrofen.cboxtv.dancer.R;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.libs.util.PlayerTimeUtils;
import com.renrofen.plugin.player.player.util.DetailCornerUtil;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.pub.utils.ScaleUtils;

import java.util.List;

/**
 * 图文选集
 */
public class SelectStyle2Adapter<E> extends SelectBaseAdapter<SelectStyle2Adapter.MyHolder, E> {

    /**
     * Stores the list without notifying, since no rows are bound yet at construction.
     */
    public SelectStyle2Adapter(List<E> data) {
        this.data = data;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_style2, parent, false);
        return new MyHolder(view);
    }

    /**
     * Returns the value under an unchecked cast to whatever type the caller expects, so callers
     * must take it as a String or CharSequence. Unknown keys, other element types and any
     * exception all give null.
     */
    private <T> T getField(E e, String field) {
        try {
            if (e instanceof TencentSubContent) {
                TencentSubContent subContent = ((TencentSubContent) e);
                switch (field) {
                    case "title":
                        return (T) subContent.title;
                    case "url":
                        // Uses pic640360 and falls back to pic496x280 when it is empty.
                        return (T) (TextUtils.isEmpty(subContent.pic640360) ? subContent.pic496x280 : subContent.pic640360);
                    case "update":
                        return (T) PlayerTimeUtils.timeFormat(subContent.duration);
                    default:
                        break;
                }
            } else if (e instanceof TencentContent) {
                TencentContent tencentContent = (TencentContent) e;
                switch (field) {
                    case "title":
                        // The title falls back from currentTopic to subTitle to title, taking the
                        // first non-empty one.
                        if (!TextUtils.isEmpty(tencentContent.currentTopic)) {
                            return (T) tencentContent.currentTopic;// 展示当前期数
                        } else if (!TextUtils.isEmpty(tencentContent.subTitle)) {
                            return (T) tencentContent.subTitle;
                        } else {
                            return (T) tencentContent.title;
                        }
                    case "url":
                        return (T) tencentContent.newPicHz;
                    case "update":
                        String updateText = "";
                        // Picks the update text by type name: three types use episodeUpdated, and
                        // one uses coverCheckupTime with "期" appended when it is non-empty. Other
                        // types give an empty string. A null typeName makes the string switch
                        // throw, and the catch turns that into null.
                        switch (tencentContent.typeName) {
                            case "电视剧":
                            case "动漫":
                            case "少儿":
                                updateText = tencentContent.episodeUpdated;
                                break;
                            case "综艺":
                                updateText = tencentContent.coverCheckupTime;
                                if(!TextUtils.isEmpty(updateText)){
                                    updateText = updateText + "期";
                                }
                                break;
                            default:
                                break;
                        }
                        return (T) updateText;
                    default:
                        break;
                }
            }
            return null;
        } catch (Exception er) {
            er.printStackTrace();
            return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder viewHolder, @SuppressLint("RecyclerView") final int position) {
        E e = data.get(position);

        // The title is set when non-empty; otherwise it is cleared so a recycled row does not keep its old title.
        if (!TextUtils.isEmpty(getField(e, "title"))) {
            viewHolder.title.setText(getField(e, "title"));
        } else {
            viewHolder.title.setText("");
        }

        // Title and time colours follow the selection and are both set on every bind, so a
        // recycled card loses an earlier highlight.
        if (currentSelect == position) {
            viewHolder.title.setTextColor(AppContext.get().getResources().getColor(R.color.color_ff_6fd0fe));
            viewHolder.time.setTextColor(AppContext.get().getResources().getColor(R.color.color_ff_6fd0fe));
        } else {
            viewHolder.title.setTextColor(AppContext.get().getResources().getColor(R.color.color_ff_e5e5e5));
            viewHolder.time.setTextColor(AppContext.get().getResources().getColor(R.color.color_ff_e5e5e5));
        }

        String url = getField(e, "url");
        // Cards with no picture get the placeholder drawable directly; with a URL, the same
        // drawable is the loader's placeholder and error image.
        if (url != null && !url.isEmpty()) {
            ImageLoader.loadBitmap(new IImageLoader.Builder<Bitmap>(viewHolder.image, AppContext.get(), url)
                    .setPlaceHolder(R.drawable.focus_320_186).setErrorHolder(R.drawable.focus_320_186));
        } else {
            viewHolder.image.setImageResource(R.drawable.focus_320_186);
        }

        String updateText = getField(e, "update");
        // An empty update text hides the time line instead of leaving a blank gap.
        if (!TextUtils.isEmpty(updateText)) {
            viewHolder.time.setVisibility(View.VISIBLE);
            viewHolder.time.setText(updateText);
        } else {
            viewHolder.time.setVisibility(View.GONE);
        }

        // The play icon has three states: the playing image when selected, the plain play image
        // when the card already holds focus at bind time, and hidden otherwise. In the hidden
        // state the image is reset, so a later focus gain shows the plain icon.
        if (currentSelect == position) {
            viewHolder.playView.setImageResource(R.drawable.playing4);
            viewHolder.playView.setVisibility(View.VISIBLE);
        } else if (viewHolder.itemView.hasFocus()) {
            viewHolder.playView.setImageResource(R.drawable.cell_focus_play_default2);
            viewHolder.playView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.playView.setImageResource(R.drawable.cell_focus_play_default2);
            viewHolder.playView.setVisibility(View.GONE);
        }
        viewHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus gain shows the play icon and forwards the bind-time position. Focus loss
                // hides it unless this card is the selected one, which keeps its playing image.
                if (hasFocus) {
                    ScaleUtils.getInstance().onItemGetFocus(viewHolder.itemView, false);
                    viewHolder.playView.setVisibility(View.VISIBLE);
                    if (listener != null) {
                        listener.onFocusChange(position, v, true);
                    }
                } else {
                    ScaleUtils.getInstance().onItemLoseFocus(viewHolder.itemView, false);
                    if (currentSelect != position) {
                        viewHolder.playView.setVisibility(View.GONE);
                    }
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
                // As in the other adapter, currentSelect changes after the listener runs and
                // without a notify, so colours and icons move on the next bind.
                currentSelect = position;
                Log.e("TencentBottomMenuPopupW", "onClick: " + position);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        if (e instanceof TencentSubContent) {
            TencentSubContent detail = (TencentSubContent) e;

            String typeName = detail.typeName;// 节目类型
            String positiveTrailer = detail.positiveTrailer;// 正片、预告片标识

            // For TencentSubContent the first match wins. tidbit hides the badge, and a paid item
            // per isPay with vipImg 0 uses vip_d. cInjectId "1" uses vipImg when vipFlag or drm is
            // set and not "0", and otherwise stays INVISIBLE. Any other item with such a drm uses
            // vipImg with the flag false. A positiveTrailer "2" on one of five type names uses yg,
            // and the rest hide the badge.
            if (tidbit) {
                viewHolder.corner.setVisibility(View.GONE);
            } else if (isPay(detail.vipFlag, detail.drm) && vipImg == 0) {
                viewHolder.corner.setVisibility(View.VISIBLE);
                viewHolder.corner.setBackgroundResource(R.drawable.vip_d);
            } else if ("1".equals(detail.cInjectId)) {//cInjectId 为1时按 vipFlag 和 drm 字段显示角标
                if (!TextUtils.isEmpty(detail.vipFlag) && !"0".equals(detail.vipFlag)) {
                    viewHolder.corner.setVisibility(View.VISIBLE);
                    DetailCornerUtil.setCornerD(viewHolder.corner, vipImg, true);
                } else if (!TextUtils.isEmpty(detail.drm) && !"0".equals(detail.drm)) {
                    viewHolder.corner.setVisibility(View.VISIBLE);
                    DetailCornerUtil.setCornerD(viewHolder.corner, vipImg, true);
                } else {
                    viewHolder.corner.setVisibility(View.INVISIBLE);
                }
            } else if (!TextUtils.isEmpty(detail.drm) && !"0".equals(detail.drm)) {
                viewHolder.corner.setVisibility(View.VISIBLE);
                DetailCornerUtil.setCornerD(viewHolder.corner, vipImg, false);
            } else if (positiveTrailer.equals("2") && (typeName.equals("电影") || typeName.equals("电视剧") || typeName.equals("综艺") || typeName.equals("动漫") || typeName.equals("少儿"))) {
                viewHolder.corner.setVisibility(View.VISIBLE);
                viewHolder.corner.setBackgroundResource(R.drawable.yg);
            } else {
                viewHolder.corner.setVisibility(View.GONE);
            }
        } else if (e instanceof TencentContent) {
            // For TencentContent there is no tidbit check. The badge level is parsed from vipFlag
            // or from payStatus, so those values must be decimal numbers, and an empty payStatus
            // or "8" means no badge. Other element types leave the corner view unchanged.
            TencentContent content = (TencentContent) e;
            if ("1".equals(content.cInjectId)) {//cInjectId 为1时按 vipFlag 和 payStatus 字段显示角标
                if (!TextUtils.isEmpty(content.vipFlag) && !"0".equals(content.vipFlag)) {
                    viewHolder.corner.setVisibility(View.VISIBLE);
                    DetailCornerUtil.setCorner(viewHolder.corner, Integer.parseInt(content.vipFlag), true);
                } else if (!TextUtils.isEmpty(content.payStatus) && !"8".equals(content.payStatus)) {
                    viewHolder.corner.setVisibility(View.VISIBLE);
                    DetailCornerUtil.setCorner(viewHolder.corner, Integer.parseInt(content.payStatus), false);
                } else {
                    viewHolder.corner.setVisibility(View.GONE);
                }
            } else if (!TextUtils.isEmpty(content.payStatus) && !"8".equals(content.payStatus)) {
                viewHolder.corner.setVisibility(View.VISIBLE);
                DetailCornerUtil.setCorner(viewHolder.corner, Integer.parseInt(content.payStatus), false);
            } else {
                viewHolder.corner.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 判断这一集是否属于付费内容
     */
    private boolean isPay(String vipFlag, String drm) {
        // True when vipFlag or drm is a non-empty substring of its digit string: for example
        // vipFlag "3" or "34" or drm "2" match, but vipFlag "2" or drm "0" do not. The
        // non-short-circuit | evaluates both sides, which gives the same result here since neither
        // side has effects.
        return (!TextUtils.isEmpty(vipFlag) && "134".contains(vipFlag))
                |
                (!TextUtils.isEmpty(drm) && "12".contains(drm));
    }


    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }


    public static class MyHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;
        TextView time;
        ImageView playView;
        ImageView corner;

        MyHolder(View itemView) {
            super(itemView);
            // All these ids come from this module's R, unlike the cms title id used by the other
            // two holders.
            image = itemView.findViewById(R.id.iv);
            title = itemView.findViewById(R.id.tv_title);
            time = itemView.findViewById(R.id.tv_time);
            playView = itemView.findViewById(R.id.iv_playing);
            corner = itemView.findViewById(R.id.corner);
        }
    }
}
