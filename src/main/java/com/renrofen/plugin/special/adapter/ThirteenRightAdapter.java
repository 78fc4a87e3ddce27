/*
 * Shows a list of items of any type T as rows of title text, each with an optional corner badge
 * and a play icon; the title is read by reflection from the first field carrying the Title
 * annotation. onBindViewHolder draws each row and wires its focus and click listeners. A click
 * records the item as playContent and passes the position and item to the OnClickListener. The row
 * whose item is playContent by reference gets the played background and icon, and a focused row
 * gets the focus background. While setIsScrolling(true) is in effect, setDatas holds new data in
 * mTempDatas until scrollEnd swaps it in.
 */
package com.renrofen.plugin.special.adapter;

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
import com.renrofen.plugin.special.util.CornerUtils;
import com.renrofen.pub.annotation.Title;

import java.lang.reflect.Field;
import java.util.List;

import tv.newtv.plugin.mainpage.R;

/**
 * focusPosition and safeNotifyDataSetChanged, used below, come from FocusBaseAdapter.
 */
public class ThirteenRightAdapter<T> extends FocusBaseAdapter<ThirteenRightAdapter.Holder> {
    private static final String TAG = "ThirteenRightAdapter";
    private List<T> mDatas;
    private Context context;
    /**
     * Item currently marked as playing, set by a row click or setPlayContent and compared by
     * reference in isCurrentPlay.
     */
    private T playContent;
    private boolean isScrolling = false;
    /**
     * Data received by setDatas during a scroll, applied and then cleared by scrollEnd.
     */
    private List<T> mTempDatas;


    /**
     * Looked up once from the first bound item and reused for every row; for an item of another
     * class, field.get fails and getFiledString returns an empty title.
     */
    private Field titleField;
    /**
     * Adapter-wide value used only for TencentSubContent rows: 0 lets paid items show vip_x, and
     * it is also the corner type passed to CornerUtils.
     */
    private int vipFlag=0;

    public ThirteenRightAdapter(Context context, List<T> datas) {
        this.context = context;
        this.mDatas = datas;
        // Ids come from getItemId, so items with equal hashCodes share an id.
        setHasStableIds(true);
    }

    @Override
    @NonNull
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        Holder holder = new Holder(LayoutInflater.from(context).inflate(R.layout.item_center_special, parent, false));

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int bindPosition) {
        // Uses the holder's current position instead of bindPosition and skips the bind when it is
        // out of range, for example -1 when no position is available.
        final int position = holder.getAdapterPosition();
        if(position < 0|| position >= mDatas.size()){
            return;
        }
        final T content  = mDatas.get(holder.getAdapterPosition());
        // Resolved lazily, because T's runtime class is only known from a real item.
        if(titleField == null) {
            findField(content);
        }
        // Hidden first because a recycled view may still show the previous row's badge.
        holder.corner.setVisibility(View.GONE);
        if(content instanceof SubContent){
            if(!TextUtils.isEmpty(((SubContent) content).getVipFlag())){
                // The vipFlag text must be numeric, since Integer.parseInt throws on anything
                // else.
                CornerUtils.setCorner(holder.corner, Integer.parseInt(((SubContent) content).getVipFlag()),true);
            }
        }else if(content instanceof TencentSubContent){
            // A paid item with adapter vipFlag 0 gets vip_x. Otherwise the corner type is the
            // adapter's vipFlag, not the item's. The last argument is true when cInjectId is "1"
            // and the item's vipFlag is non-empty and not "0", and false when only drm is
            // non-empty and not "0".
            if(isPay(((TencentSubContent) content).vipFlag,((TencentSubContent) content).drm)&&vipFlag==0){
                holder.corner.setVisibility(View.VISIBLE);
                holder.corner.setImageResource(R.drawable.vip_x);
            }else{
                if("1".equals(((TencentSubContent) content).cInjectId)&&!TextUtils.isEmpty(((TencentSubContent) content).vipFlag)&&!"0".equals(((TencentSubContent) content).vipFlag)){
                    CornerUtils.setCorner(holder.corner,  vipFlag,true);
                }else if(!TextUtils.isEmpty(((TencentSubContent) content).drm)&&!"0".equals(((TencentSubContent) content).drm)){
                    CornerUtils.setCorner(holder.corner,  vipFlag,false);
                }
            }
        }
        holder.topicItem.setText(getFiledString(content,titleField));
        // Both listeners capture the position from this bind. Gaining focus stores it as
        // focusPosition; losing focus restores the played or transparent look.
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.e(TAG, position + "  onFocusChange: "+hasFocus);
                if (hasFocus) {
                    focusPosition = position;
                    holder.topicItem.setSelected(true);
                    holder.topicItem.setBackgroundResource(R.drawable.special_list_focus);
                } else {
                    holder.topicItem.setSelected(false);
                    if (mDatas != null && mDatas.size() > position) {
                        if (isCurrentPlay(mDatas.get(position))) {
                            holder.topicItem.setBackgroundResource(R.drawable.xuanhong);
                            holder.mPlayerIcon.setVisibility(View.VISIBLE);
                        } else {
                            holder.topicItem.setBackgroundColor(Color.parseColor("#00000000"));
                            holder.mPlayerIcon.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if(mDatas!=null&&position >= 0 && position < mDatas.size()){
                    // The new playing item is highlighted only when a row is rebound or loses
                    // focus.
                    playContent = mDatas.get(position);
                    if(listener!=null){
                        listener.onClick(position,mDatas.get(position));
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });



        // Re-applied on every bind because row views are recycled. The focus styling that follows
        // overrides the played background while the row has focus.
        if (mDatas != null && mDatas.size() > position) {
            if (isCurrentPlay(mDatas.get(position))) {
                holder.topicItem.setBackgroundResource(R.drawable.xuanhong);
                holder.mPlayerIcon.setVisibility(View.VISIBLE);
            } else {
                holder.topicItem.setBackgroundColor(Color.parseColor("#00000000"));
                holder.mPlayerIcon.setVisibility(View.GONE);
            }
        }
        if (holder.itemView.hasFocus()) {
            holder.topicItem.setSelected(true);
            holder.topicItem.setBackgroundResource(R.drawable.special_list_focus);
        }

    }

    /**
     * Substring tests: vip matches when it is a non-empty substring of "134", for example "3" or
     * "34", and drm when it is a substring of "12". The non-short-circuit | evaluates both sides.
     */
    private boolean isPay(String vip, String drm) {
        return (!TextUtils.isEmpty(vip) && "134".contains(vip))
                | (!TextUtils.isEmpty(drm) && "12".contains(drm));
    }

    @Override
    public int getItemCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public TextView topicItem;
        public ImageView mPlayerIcon,corner;
        public Holder(View itemView) {
            super(itemView);
            topicItem = itemView.findViewById(R.id.topic_center_item);
            mPlayerIcon = itemView.findViewById(R.id.topic_center_item_player);
            corner = itemView.findViewById(R.id.corner);
        }
    }

    @Override
    public long getItemId(int position) {
        // position must lie within mDatas.
        return mDatas.get(position).hashCode();
    }

    /**
     * During a flagged scroll the list waits in mTempDatas, and a second call in the same scroll
     * replaces the first.
     */
    public void setDatas(List<T> datas) {
        if (!isScrolling) {
            mDatas = datas;
            safeNotifyDataSetChanged();
        } else {
            mTempDatas = datas;
        }
    }

    public void setVipFlag(int vipFlag) {
        this.vipFlag = vipFlag;
    }

    /**
     * Does nothing unless setDatas ran during a scroll; otherwise it swaps in the pending list and
     * refreshes.
     */
    public void scrollEnd() {
        try {
            if (mTempDatas != null) {
                Log.e(TAG, "scrollEnd");
                mDatas = mTempDatas;
                mTempDatas = null;
                safeNotifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setIsScrolling(boolean isScrolling) {
        this.isScrolling = isScrolling;
    }

    public void setPlayContent(T playContent) {
        this.playContent = playContent;
    }

    private boolean isCurrentPlay(T content) {
        // Reference equality, so an equal but distinct object, such as one from a newly delivered
        // list, does not count as playing.
        return playContent != null && playContent == content;
    }

    /**
     * Returns the playing item's index, or 0 when nothing matches or the list is empty, so 0 alone
     * does not prove a match.
     */
    public int getPlayPositon() {
        int position = 0;
        if (mDatas != null && mDatas.size() > 0) {
            for (int i = 0; i < mDatas.size(); i++) {
                if (isCurrentPlay(mDatas.get(i))) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    /**
     * Returns an empty string when nothing is playing or the title field is still unknown, because
     * the failed read is caught.
     */
    public String getPlayTitle(){
        return getFiledString(playContent, titleField);
    }

    private String getFiledString(T obj, Field field){
        try {
            return (String) field.get(obj);
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Scans only fields declared on obj's own class, not inherited ones, and stops at the first
     * with Title. setAccessible allows private fields to be read.
     */
    private void findField(T obj){
        Field[] fields = obj.getClass().getDeclaredFields();
        for (Field field : fields){
            if(field.getAnnotation(Title.class)!=null){
                field.setAccessible(true);
                titleField = field;
            }
            if(titleField!=null)return;
        }
    }

    /**
     * Receives the position captured at bind time and the item at that position.
     */
    public interface OnClickListener{
        void onClick(int position, Object content);
    }

    private OnClickListener listener;

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }
}
