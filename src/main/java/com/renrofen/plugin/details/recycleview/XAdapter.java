/*
 * Base adapter that keeps one selected item and binds every row with a flag saying whether it is
 * that item. Each row holder is wired back to this adapter, so focus and click events arrive
 * through onHolderFocusChange and onHolderClick. These, and the attach, detach and bind callbacks,
 * all funnel into dispatchBindData, which updates selectedIndex and selectedHolder and calls the
 * subclass hooks bindData and onItemChange. Focus alone selects an item unless selectUseClick was
 * called, and data is read from getData on every call.
 */
package com.renrofen.plugin.details.recycleview;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * TV版列表适配器
 */
public abstract class XAdapter<Data, ViewHolder extends XViewHolder> extends RecyclerView.Adapter<ViewHolder> implements InnerListener<XViewHolder> {

    private RecyclerView mRecycleView;
    /**
     * Position of the selected item; starts at 0 and is -1 after reset until something is selected
     * again.
     */
    private int selectedIndex = 0;
    private boolean useClickDoSelected = false;
    /**
     * Holder last bound as selected; it is rebound as unselected when another item takes the
     * selection.
     */
    private ViewHolder selectedHolder = null;

    protected XAdapter() {
        setHasStableIds(true);
    }

    protected RecyclerView getRecycleView() {
        return mRecycleView;
    }

    void reset() {
        // Called when the list view leaves the window, so the next attach starts with nothing
        // selected.
        selectedIndex = -1;
        selectedHolder = null;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        if (mRecycleView != null) {
            // The rebind is posted to a later pass of the UI message loop, outside any layout or
            // scroll in progress; with no list attached only the index is stored.
            mRecycleView.post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }
    }

    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            onScrollStateChange(newState);
        }
    };

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecycleView = recyclerView;
        // Removed again in onDetachedFromRecyclerView, so scroll states stop reaching
        // onScrollStateChange.
        mRecycleView.addOnScrollListener(mScrollListener);

    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeOnScrollListener(mScrollListener);
    }

    protected void onScrollStateChange(int newState) {

    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        int adapterPosition = holder.getAdapterPosition();
        dispatchBindData(holder, getItemData(adapterPosition), adapterPosition, adapterPosition == selectedIndex);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        int adapterPosition = holder.getAdapterPosition();
        dispatchBindData(holder, getItemData(adapterPosition), adapterPosition, adapterPosition == selectedIndex);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int itemLayout = getItemLayout(viewType);
        ViewHolder viewHolder = createViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(itemLayout, parent, false));
        viewHolder.setListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        dispatchBindData(holder, getItemData(holder.getAdapterPosition()), holder.getAdapterPosition(), selectedIndex == holder.getAdapterPosition());
    }

    private void dispatchBindData(ViewHolder holder, Data data, int position, boolean isSelected) {
        if (isSelected) {
            // Selection moves when no holder was selected or this holder sits at another position:
            // onItemChange gets the new data with the old and new holders, and the old holder, if
            // it still has a position, is rebound unselected. Example: with selectedIndex 1, a
            // click at 3 runs onItemChange and rebinds row 1 but skips bindData(true) below, since
            // 1 != 3.
            if (selectedHolder == null || holder.getAdapterPosition() != this.selectedIndex) {
                onItemChange(data, selectedHolder, holder);
                if (selectedHolder != null && selectedHolder.getAdapterPosition() >= 0) {
                    bindData(selectedHolder, getItemData(selectedHolder.getAdapterPosition()), selectedHolder.getAdapterPosition(), false);
                }
            }
            // Only a repeat bind of the already selected position, with a previous holder present,
            // calls bindData with true.
            if (selectedHolder != null && this.selectedIndex == holder.getAdapterPosition()) {
                bindData(holder, data, position, true);
            }
            // The holder's own position, not the position argument, becomes the new selectedIndex.
            selectedHolder = holder;
            selectedIndex = holder.getAdapterPosition();
        } else {
            bindData(holder, data, position, false);
        }
    }

    public void selectUseClick() {
        this.useClickDoSelected = true;
    }

    public boolean isUseClickDoSelected() {
        return useClickDoSelected;
    }

    protected abstract void bindData(ViewHolder holder, Data data, int position, boolean isSelected);


    @Nullable
    protected <T> T getItemData(int position) {
        List<Data> data = getData();
        // Null for positions out of range, including -1 for a holder with no adapter position.
        if (data == null || data.size() <= position || position < 0) {
            return null;
        }
        // Unchecked cast; the caller picks T.
        return (T) data.get(position);
    }

    protected abstract ViewHolder createViewHolder(View itemView);

    protected abstract List<Data> getData();

    protected abstract int getItemLayout(int viewType);


    @Override
    public int getItemCount() {
        List<?> data = getData();
        if (data != null) {
            return data.size();
        }
        return 0;
    }


    protected abstract void onFocusChange(ViewHolder holder, boolean hasFocus);


    protected abstract void onItemChange(Data newData, ViewHolder oldHolder, ViewHolder newHolder);

    @Override
    public long getItemId(int position) {
        // With stable ids turned on in the constructor, each id equals its position.
        return position;
    }

    @Override
    public void onHolderFocusChange(XViewHolder viewHolder, boolean hasFocus) {
        int position = viewHolder.getAdapterPosition();
        onFocusChange((ViewHolder) viewHolder, hasFocus);
        // Without click mode, gaining focus selects the item as a click would; in click mode the
        // row is only rebound with its current selection state.
        if (!useClickDoSelected) {
            if (hasFocus) {
                onHolderClick(viewHolder);
            }
        } else {
            dispatchBindData((ViewHolder) viewHolder, getItemData(position), position, selectedIndex == position);
        }
    }

    @Override
    public void onHolderClick(XViewHolder viewHolder) {
        int position = viewHolder.getAdapterPosition();
        // A click always selects the item.
        dispatchBindData((ViewHolder) viewHolder, getItemData(position), position, true);
    }
}
