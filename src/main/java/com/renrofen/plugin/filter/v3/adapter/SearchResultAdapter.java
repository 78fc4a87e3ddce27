/*
 * Binds SubContent search results to SearchResultHolder rows. Each row gets its own mutated copy
 * of a shared focus background. A scrolling flag is passed to each holder's update. When scrolling
 * ends, everything is rebound so rows can refresh without that flag. A holder's click reaches the
 * adapter, which forwards the content to its OnFocusChangeListener. destroy drops the listener,
 * data, drawable and inflater, after which no new holders can be inflated.
 */
package com.renrofen.plugin.filter.v3.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrofen.cms.bean.SubContent;
import com.renrofen.plugin.filter.v3.FilterPageSetting;
import com.renrofen.plugin.filter.v3.holder.SearchResultHolder;

import java.util.List;

import tv.newtv.plugin.mainpage.R;

/**
 * 搜索结果的adapter
 */
public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultHolder> implements SearchResultHolder.OnSearchResultClickListener {

    private List<SubContent> subContents;
    private LayoutInflater mInflater;
    private StateListDrawable mFocusDrawable;
    private boolean isScrolling = false;
    private OnFocusChangeListener mFocusListener;

    public SearchResultAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        setHasStableIds(true);
        // The same drawable serves both the focused and the activated state. If the resource
        // cannot be loaded, no states are added.
        mFocusDrawable = new StateListDrawable();
        Drawable drawable = ContextCompat.getDrawable(context, FilterPageSetting.FOCUS_BACKGROUND);
        if (drawable != null) {
            mFocusDrawable.addState(new int[]{android.R.attr.state_focused}, drawable);
            mFocusDrawable.addState(new int[]{android.R.attr.state_activated}, drawable);
        }
    }

    public void destroy() {
        mFocusListener = null;
        subContents = null;
        mFocusDrawable = null;
        mInflater = null;
    }

    /**
     * 设置正在滚动
     */
    public void setIsScrolling(boolean scrolling) {
        // Only the change to not scrolling triggers a full rebind. Starting to scroll leaves the
        // bound rows as they are.
        isScrolling = scrolling;
        if (!isScrolling) {
            notifyDataSetChanged();
        }
    }

    private Drawable cloneFocusBackGround() {
        // Each holder needs its own mutated copy, so a state change on one row does not show on
        // the others. After destroy this yields null.
        return mFocusDrawable != null && mFocusDrawable.getConstantState() != null ? mFocusDrawable.getConstantState().newDrawable().mutate() : null;
    }

    public void setData(List<SubContent> data) {
        subContents = data;
    }

    private SubContent getItem(int position) {
        // Positions outside 0 to size minus one, including NO_POSITION, give null, and the caller
        // skips the bind.
        if (position >= getItemCount() || position < 0) {
            return null;
        }
        return subContents.get(position);
    }

    @NonNull
    @Override
    public SearchResultHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.search_result_item, parent, false);
        return new SearchResultHolder(view, cloneFocusBackGround());
    }

    @Override
    public void onBindViewHolder(@NonNull SearchResultHolder holder, int position) {
        // Reads by the holder's adapter position rather than the position argument.
        SubContent item = getItem(holder.getAdapterPosition());
        if (item != null) {
            holder.update(item, isScrolling);
            holder.setOnSearchResultClickListener(this);
        }
    }

    @Override
    public int getItemCount() {
        return subContents == null ? 0 : subContents.size();
    }

    public void setOnFocusChangeListener(OnFocusChangeListener focusChangeListener) {
        this.mFocusListener = focusChangeListener;
    }

    @Override
    public void onFilterResultClick(SubContent content) {
        // Forwards the clicked content from a holder to the registered listener.
        mFocusListener.focusChange(content);
    }

    @Override
    public long getItemId(int position) {
        // The position itself is the id, so after a data change ids follow slots rather than
        // items.
        return position;
    }

    public interface OnFocusChangeListener {

        void focusChange(SubContent content);
    }

}
