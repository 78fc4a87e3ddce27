/*
 * Adapts a list of FilterValue to FilterHolder items for one filter row, leaving focus and
 * selection drawables to NewTvAdapter. setData replaces the list and applies a selected value id;
 * updateCondition selects the first value whose key equals the id and appends its title to a
 * static builder shared by all instances, exposed by getStringBuilder and cleared by resetBuilder.
 * Attach and bind both refresh each holder's selected and activated states.
 */
package com.renrofen.plugin.filter.v3.filter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrofen.cms.bean.FilterValue;
import com.renrofen.libs.widget.AdapterListen;
import com.renrofen.libs.widget.NewTvAdapter;

import java.util.List;

import tv.newtv.plugin.mainpage.R;

public class FilterListAdapter extends NewTvAdapter<FilterValue, FilterHolder> {


    interface OnFilterKeyChange {
        void onChange(String key, Object value);
    }

    private LayoutInflater mInflater;
    private List<FilterValue> mData;
    /**
     * Static, so titles from every row adapter collect in one string joined by middle dots:
     * selecting A in one row and B in another gives "A·B".
     */
    private static StringBuilder stringBuilder = new StringBuilder();

    FilterListAdapter(RecyclerView recyclerView, AdapterListen<FilterValue> listen, boolean isAutoFocus) {
        super(recyclerView, listen, isAutoFocus);
        final Context context = recyclerView.getContext();
        mInflater = LayoutInflater.from(context);

    }


    @Override
    protected FilterHolder createViewHolder(int viewType, ViewGroup parent) {
        View inflate = mInflater.inflate(R.layout.listpage_item_dialog_mark, parent, false);
        return new FilterHolder(inflate);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull FilterHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Compares the base adapter's selected index with this holder's position, so an item
        // scrolled back into view shows the right selection.
        holder.updateStatus(getSelectedIndex() == holder.getAdapterPosition());
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull FilterHolder holder) {
        super.onViewDetachedFromWindow(holder);

    }

    @Override
    protected int getItemFocusID() {
        return R.id.focus_layout;
    }

    @Override
    protected int getFocusDrawableID() {
        return R.drawable.filter_item_focus;
    }

    @Override
    protected int getSelectedDrawableID() {
        return R.drawable.filter_item_normal;
    }

    @Override
    protected void onBind(@Nullable FilterValue data, FilterHolder viewHolder, boolean isSelected) {
        if (viewHolder != null) {
            Log.d("FilterListAdapter", "pos=" + viewHolder.getAdapterPosition() + " selected=" + isSelected);

            viewHolder.update(data);
            viewHolder.updateStatus(isSelected);
        }
    }

    @Override
    public void onViewRecycled(@NonNull FilterHolder holder) {
        super.onViewRecycled(holder);
        holder.onRecycle();
    }


    @Override
    public List<FilterValue> getData() {
        return mData;
    }

    /**
     * Does not notify by itself; only a matching id in updateCondition triggers a redraw, so
     * clearAllList notifies explicitly.
     */
    public void setData(List<FilterValue> data, String id) {
        this.mData = data;
        updateCondition(id);
    }

    /**
     * @param id 筛选 kv 的值，如：3
     */
    public void updateCondition(String id) {
        // The value whose key equals the id is selected, so id "3" does not match key "13".
        // Each match appends a title, so applying the same id twice adds it twice until
        // resetBuilder.
        if(!TextUtils.isEmpty(id) && mData != null){
            for (FilterValue e : mData) {
                if(e.getKey().equals(id)){
                    setSelected(mData.indexOf(e));
                    notifyDataSetChanged();
                    if(stringBuilder.length() > 0){
                        stringBuilder.append("·");
                    }
                    stringBuilder.append(e.getTitle());
                    Log.d("filterValue", "updateCondition: stringBuilder = "+ stringBuilder.toString());
                    break;
                }
            }
        }
    }

    /**
     * Clears the shared titles for all adapters at once.
     */
    public static void resetBuilder(){
        if(stringBuilder != null && stringBuilder.length()>0){
            stringBuilder.delete(0, stringBuilder.length());
        }
    }
    /**
     * Returns the joined titles, or an empty string when none were collected.
     */
    public static String getStringBuilder(){
        if(stringBuilder == null){
            return "";
        }
        return stringBuilder.toString();
    }
}
