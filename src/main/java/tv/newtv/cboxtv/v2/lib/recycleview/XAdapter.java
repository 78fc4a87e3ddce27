/*
 * Abstract RecyclerView adapter that keeps one selected item, tracked by index and by holder;
 * subclasses supply layouts, holders, data and binding. Holders report focus and clicks back here.
 * By default, gaining focus selects an item; after selectUseClick, only clicks do. Every bind goes
 * through dispatchBindData, which reports a new selection with onItemChange, rebinds the previous
 * item unselected and smooth-scrolls to the new one.
 */
package tv.newtv.cboxtv.v2.lib.recycleview;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class XAdapter<Data, ViewHolder extends XViewHolder>
        extends RecyclerView.Adapter<ViewHolder>
        implements InnerListener<XViewHolder> {

    /**
     * The list from the latest onAttachedToRecyclerView, or null before the first attach;
     * detaching does not clear it.
     */
    protected RecyclerView getRecycleView() {
        return mRecycleView;
    }

    protected abstract int getItemLayout(int viewType);
    protected abstract ViewHolder createViewHolder(View view);
    protected abstract void bindData(ViewHolder holder, Data data, int position, boolean selected);
    protected abstract void onFocusChange(ViewHolder holder, boolean hasFocus);
    protected abstract List<Data> getData();
    /**
     * Called when the selection moves to a new item, before the previous item is rebound
     * unselected and the list scrolls.
     */
    protected abstract void onItemChange(Data itemData, int position);
    protected void onScrollStateChange(int newState) {}

    protected XAdapter() {
        // Pairs with the getItemId override below; ids equal positions, so an item's id changes
        // when it moves.
        setHasStableIds(true);
    }



    /**
     * With selectedHolder null, the next selected bind is handled as a new selection.
     */
    void reset(){
        selectedIndex = -1;
        selectedHolder = null;
    }

    /**
     * Wraps to the start: with 5 items and item 4 selected, the next index is 5, which becomes 0.
     */
    public void selectedNext() {
        int nextIndex = selectedIndex + 1;
        if(nextIndex >= getItemCount()) nextIndex = 0;
        notifyIndex(selectedIndex, false);
        notifyIndex(nextIndex, true);
    }

    /**
     * Deselecting an item that is not laid out does nothing.
     */
    private void notifyIndex(int index, boolean hasFocus) {
        if (mRecycleView == null) return;
        RecyclerView.ViewHolder holder =  mRecycleView.findViewHolderForAdapterPosition(index);
        if (holder!=null) {
            onHolderFocusChange((XViewHolder) holder, hasFocus);
            // Where focus does not select, the item is selected as by a click.
            if (hasFocus && useClickDoSelected)
                onHolderClick((XViewHolder) holder);
            // Focus moves to the item only while the list already holds focus.
            if (mRecycleView.hasFocus() && hasFocus)
                holder.itemView.requestFocus();
        } else if (hasFocus) {
            // Not laid out: selected by index and scrolled to; its bind completes the selection.
            selectedIndex = index;
            selectedHolder = null;
            notifyDataSetChanged();
            mRecycleView.scrollToPosition(index);
        }
    }


    /**
     * Only stores the index: nothing is rebound and selectedHolder is kept, so visible items show
     * the change on their next bind.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            onScrollStateChange(newState);
        }
    };

    /**
     * The selection code uses the stored list without a null check.
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecycleView = recyclerView;
        mRecycleView.addOnScrollListener(mScrollListener);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeOnScrollListener(mScrollListener);
    }

    /**
     * Attach and detach rebind through dispatchBindData, so an item selected by index in
     * notifyIndex becomes the selected holder once it is on screen.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        int index = holder.getAdapterPosition();
        dispatchBindData(holder, getItemData(index), index, index == selectedIndex);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        int index = holder.getAdapterPosition();
        dispatchBindData(holder, getItemData(index), index, index == selectedIndex);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = getItemLayout(viewType);
        ViewHolder holder = createViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        holder.setListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        dispatchBindData(holder, getItemData(holder.getAdapterPosition()), holder.getAdapterPosition() , selectedIndex == holder.getAdapterPosition());
    }

    /**
     * Example: item 2 is selected and item 5 is selected next. onItemChange runs for 5, holder 2
     * is rebound unselected, the index becomes 5, the list scrolls to 5, and 5 is bound selected.
     * Selecting 5 again only rebinds it.
     */
    private void dispatchBindData(ViewHolder holder, Data data, int position, boolean selected){
        if (selected){
            if (selectedHolder == null || holder.getAdapterPosition() != selectedIndex) {
                onItemChange(data, position);
                XViewHolder selractedHolder = (XViewHolder)mRecycleView.findViewHolderForAdapterPosition(selectedIndex);
                if (selractedHolder != null) {
                    bindData((ViewHolder) selractedHolder, getItemData(selectedIndex), selectedIndex, false);
                }
            }

            if (selectedHolder == null || holder.getAdapterPosition() != selectedIndex) {
                selectedHolder = holder;
                selectedIndex = holder.getAdapterPosition();
                mRecycleView.smoothScrollToPosition(position);
            }else {
                bindData(holder,data,position,true); // 在重复点击项时防止项目数据不更新
                return;
            }
        }
        bindData(holder, data, position, selected);
    }


    /**
     * Starts at 0, so the first bind of item 0 counts as a new selection: it calls onItemChange
     * and scrolls to 0.
     */
    private int selectedIndex = 0;
    private RecyclerView mRecycleView;
    private boolean useClickDoSelected = false;
    /**
     * Holder last marked selected; null until a selection is dispatched, and again after reset or
     * after selection by index in notifyIndex.
     */
    private ViewHolder selectedHolder = null;

    /**
     * One-way: nothing here switches back to selecting on focus.
     */
    public void selectUseClick(){
        useClickDoSelected = true;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        List<Data> lists = getData();
        return lists!=null?lists.size():0;
    }

    /**
     * Null for any position outside the list, including -1 from a holder without a position; the
     * cast to T is unchecked.
     */
    @Nullable
    protected <T>T getItemData(int position) {
        List<Data> lists = getData();
        if (lists!=null && lists.size()>position && position>=0) {
            return (T) lists.get(position);
        }
        return null;
    }

    @Override
    public void onHolderFocusChange(XViewHolder holder, boolean hasFocus) {
        int index = holder.getAdapterPosition();
        onFocusChange((ViewHolder)holder, hasFocus);
            // By default, gaining focus selects the item. After selectUseClick, only a click
            // selects, and focus changes just rebind the item with its selected state.
            if (!useClickDoSelected) {
                if (hasFocus)
                    onHolderClick(holder);
            } else {
                // When selectedHolder is set and this is the selected item, this only rebinds it
                // as selected.
                dispatchBindData((ViewHolder)holder, getItemData(index), index, index == selectedIndex);
            }
    }

    @Override
    public void onHolderClick(XViewHolder holder) {
        // If the current selection is the clicked item, it stays selected and nothing else
        // happens. Otherwise it is rebound unselected before the clicked item is selected.
        if (selectedHolder != null) {
            int oldSelectedPos = selectedHolder.getAdapterPosition();
            boolean selected = oldSelectedPos == holder.getAdapterPosition();
            dispatchBindData(selectedHolder, getItemData(oldSelectedPos), oldSelectedPos, selected);
            if (selected) return;
        }
        int index = holder.getAdapterPosition();
        dispatchBindData((ViewHolder) holder, getItemData(index), index, true);
    }
}
