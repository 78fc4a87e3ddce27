/*
 * Drives a right-hand list of items of any type T. The title text is read by reflection from the
 * first field marked @Title in the first bound item's class, and that field is cached for all
 * items. The played item is tracked by object reference: a click stores it in playContent and
 * calls the click listener, and changeUI styles each row from that reference and its focus. Corner
 * badges are chosen per SubContent or TencentSubContent using the adapter-wide vipFlag. While
 * isScrolling is set, setDatas stores the list, and only an explicit scrollEnd call applies it,
 * because setIsScrolling does not flush.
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

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.plugin.details.util.DetailCornerUtil;
import com.renrofen.pub.annotation.Title;

import java.lang.reflect.Field;
import java.util.List;

import tv.newtv.plugin.mainpage.R;

public class CsRightAdapter<T> extends FocusBaseAdapter<CsRightAdapter.Holder> {

    private static final String TAG = "CsRightAdapter";
    private List<T> mDatas;
    /**
     * Found once, from the first item bound, so every item is assumed to share that item's class.
     */
    private Field titleField;
    /**
     * Compared by reference in isCurrentPlay, so an equal but distinct object does not count as
     * playing.
     */
    private T playContent;
    private Context context;
    private List<T> mTempDatas;
    private boolean isScrolling = false;
    /**
     * A corner code shared by all rows, set with setVipFlag. At 0, paid TencentSubContent rows get
     * the vip_x badge.
     */
    private int vipFlag = 0;

    public CsRightAdapter(Context context, List<T> mDatas) {
        this.context = context;
        this.mDatas = mDatas;
        setHasStableIds(true);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_cs_right, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int index) {

        // Uses the holder's adapter position instead of the index argument. When that is -1 or
        // past the end, the method returns and the holder keeps whatever it showed before.
        final int position = holder.getAdapterPosition();

        if (position < 0 || position >= mDatas.size()) {
            return;
        }

        T item = mDatas.get(holder.getAdapterPosition());

        if (titleField == null)
            findField(item);

        holder.corner.setVisibility(View.GONE);

        if (item instanceof SubContent) {
            SubContent subContent = (SubContent) item;
            if (!TextUtils.isEmpty(subContent.getVipFlag())) {
                holder.corner.setVisibility(View.VISIBLE);
                DetailCornerUtil.setCorner(holder.corner, Integer.parseInt(subContent.getVipFlag()), true);
            }
        } else if (item instanceof TencentSubContent) {
            TencentSubContent subContent = (TencentSubContent) item;

            // Three cases, checked in order. A paid item with vipFlag 0 gets vip_x. Otherwise,
            // when cInjectId is "1" and the item's vipFlag is non-empty and not "0", the adapter
            // vipFlag corner is used with true. Otherwise, a drm that is non-empty and not "0"
            // gets the same corner with false.
            if (isPay(subContent.vipFlag, subContent.drm) && vipFlag == 0) {

                //付费内容且未设置 vipFlag 时显示 VIP 角标
                holder.corner.setVisibility(View.VISIBLE);
                holder.corner.setImageResource(R.drawable.vip_x);

            } else if ("1".equals(subContent.cInjectId) && !TextUtils.isEmpty(subContent.vipFlag) && !"0".equals(subContent.vipFlag)) {
                holder.corner.setVisibility(View.VISIBLE);
                DetailCornerUtil.setCorner(holder.corner, vipFlag, true);
            } else {
                if (!TextUtils.isEmpty(subContent.drm) && !"0".equals(subContent.drm)) {
                    holder.corner.setVisibility(View.VISIBLE);
                    DetailCornerUtil.setCorner(holder.corner, vipFlag, false);
                }
            }

        }

        // Falls back to "" when the field is missing or null.
        String title = getFiledString(item, titleField);
        float len = holder.topicItem.getPaint().measureText(title);
        Log.e(TAG, "onBindViewHolder: " + len + "," + holder.topicItem.getMaxWidth());

        //添加标题展示, 可能存在两行的情况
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

        // The listener captures this bind's position.
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                Log.e(TAG, position + "  onFocusChange: " + hasFocus);
                changeUI(holder, position, hasFocus);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Stores the played item but does not refresh. Rows restyle only on their next
                // focus change or bind.
                playContent = mDatas.get(position);
                if (listener != null) {
                    listener.onClick(position, mDatas.get(position));
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        changeUI(holder, position, holder.itemView.hasFocus());
    }

    //判断 vipFlag 或 drm 是否属于付费类型
    private boolean isPay(String vipFlag, String drm) {
        // The check is substring containment. vipFlag "1", "3", "4", "13", "34" or "134" counts as
        // paid, while "2" does not. For drm, "1", "2" or "12" counts.
        boolean vipPay = (!TextUtils.isEmpty(vipFlag)) && ("134").contains(vipFlag);
        boolean drmPay = (!TextUtils.isEmpty(drm)) && ("12".contains(drm));
        return vipPay | drmPay;
    }


    /**
     * Guards against a position past the list, which can happen when a listener fires after the
     * list was replaced. It then picks one of four states: played and focused, played, focused, or
     * neither.
     */
    private void changeUI(Holder holder, int position, boolean hasFocus) {
        if (mDatas == null || mDatas.size() <= position) {
            Log.e(TAG, "changeUI: " + position + ",mDatas size:" + (mDatas == null ? null : mDatas.size()));
            return;
        }

        if (isCurrentPlay(mDatas.get(position)) && hasFocus) {
            //播放+焦点状态
            holder.mPlayerIcon.setImageResource(R.drawable.playing3_v2);
            holder.mPlayerIcon.setVisibility(View.VISIBLE);
            showItemType(holder, 2);
        } else if (isCurrentPlay(mDatas.get(position))) {
            //播放状态
            holder.mPlayerIcon.setImageResource(R.drawable.playing3_v2);
            holder.mPlayerIcon.setVisibility(View.VISIBLE);
            showItemType(holder, 1);
        } else if (hasFocus) {
            //获得焦点状态
            holder.mPlayerIcon.setImageResource(R.drawable.cell_focus_play_default_v2);
            holder.mPlayerIcon.setVisibility(View.VISIBLE);
            showItemType(holder, 2);
        } else {
            //无选中样式
            holder.mPlayerIcon.setVisibility(View.GONE);
            showItemType(holder, 0);
        }
    }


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
                holder.itemView.setBackgroundResource(R.drawable.xuanhong_1_r);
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
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Two elements with equal hashCode share an id.
        return mDatas.get(position).hashCode();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public TextView topicItem;
        public ImageView mPlayerIcon;
        public ImageView corner;
        public TextView line1;

        public Holder(View itemView) {
            super(itemView);
            topicItem = itemView.findViewById(R.id.topic_center_item);
            mPlayerIcon = itemView.findViewById(R.id.player_icon);
            corner = itemView.findViewById(R.id.corner);
            line1 = itemView.findViewById(R.id.line1);
        }
    }


    /**
     * During scrolling the list waits in mTempDatas, and a later call overwrites it.
     */
    public void setDatas(List<T> datas) {
        if (!isScrolling) {
            this.mDatas = datas;
            notifyDataSetChanged();
        } else {
            mTempDatas = datas;
        }

    }

    public void setVipFlag(int vipFlag) {
        this.vipFlag = vipFlag;
    }

    /**
     * Must be called after scrolling stops, because setIsScrolling(false) does not apply the
     * stored list. Any exception is printed and swallowed.
     */
    public void scrollEnd() {
        try {
            if (mTempDatas != null) {
                Log.e(TAG, "scrollEnd");
                mDatas = mTempDatas;
                mTempDatas = null;
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setIsScrolling(boolean isScrolling) {
        this.isScrolling = isScrolling;
    }

    public interface OnClickListener {
        void onClick(int position, Object object);
    }

    private OnClickListener listener;

    public void setPlayContent(T playContent) {
        this.playContent = playContent;
    }

    private boolean isCurrentPlay(T item) {
        return playContent != null && playContent == item;
    }

    /**
     * Returns 0 both when the first item is playing and when nothing is playing or the list is
     * empty.
     */
    public int getPlayPositon() {
        if (mDatas != null && mDatas.size() > 0) {
            for (int i = 0; i < mDatas.size(); i++) {
                if (isCurrentPlay(mDatas.get(i))) {
                    return i;
                }
            }
        }

        return 0;
    }

    /**
     * Returns "" when playContent is null or no title field has been found yet (no row bound),
     * because field.get throws and the exception is caught.
     */
    public String getPlayTitle() {
        return getFiledString(playContent, titleField);
    }

    private String getFiledString(T object, Field field) {
        try {
            String value = (String) field.get(object);
            return value != null ? value : "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private void findField(T object) {
        Field[] fields = object.getClass().getDeclaredFields();
        for (Field field : fields) {
            Title title = field.getAnnotation(Title.class);
            if (title != null) {
                field.setAccessible(true);
                titleField = field;
            }

            if (titleField != null) {
                break;
            }
        }
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }
}
