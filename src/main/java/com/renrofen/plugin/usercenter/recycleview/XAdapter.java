/*
 * Abstract RecyclerView adapter that tracks one selected position and its holder, and asks
 * subclasses for data, layouts and binding. By default focus moves the selection; after
 * selectUseClick only clicks do. Holders report focus and clicks back through the listener set in
 * onCreateViewHolder. Binding, attach, detach, focus and click all go through dispatchBindData,
 * which keeps selectedIndex and selectedHolder in step and fires onItemChange when the selected
 * position moves. A scroll listener is registered while the adapter is attached and forwards state
 * changes to onScrollStateChange.
 */
package com.renrofen.plugin.usercenter.recycleview;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 这是一个 增强型封装类
 * <p>
 * 可以调用 selectUseClick 变成点击选中的实现
 */

public abstract class XAdapter<Data, ViewHolder extends XViewHolder> extends RecyclerView.Adapter<ViewHolder>
    implements InnerListener<XViewHolder> {

  //当前选中的index
  private int selectedIndex = 0;
  /**
   * False: gaining focus selects a row. True: only a click selects, and focus changes just rebind
   * the row.
   */
  private boolean useClickDoSelected = false;
  private ViewHolder selectedHolder = null;

  private RecyclerView mRecycleView;

  protected XAdapter() {
    // Stable ids come from getItemId, which returns the position, so a row's id changes when rows
    // are inserted before it.
    setHasStableIds(true);
  }

  protected RecyclerView getRecycleView() {
    return mRecycleView;
  }

  void reset() {
    // Called by XRecycleView when it leaves the window; clears both the selection and the recorded
    // holder.
    selectedIndex = -1;
    selectedHolder = null;
  }

  public void setSelectedIndex(int selectedIndex) {
    this.selectedIndex = selectedIndex;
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
    this.mRecycleView = recyclerView;
    this.mRecycleView.addOnScrollListener(mScrollListener);
  }

  @Override
  public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
    super.onDetachedFromRecyclerView(recyclerView);
    recyclerView.removeOnScrollListener(mScrollListener);
  }

  public int getSelectedIndex() {
    return selectedIndex;
  }

  @Override
  public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
    super.onViewAttachedToWindow(holder);
    int adapterPosition = holder.getAdapterPosition();
    // Attach and detach both rebind, so a recycled view shows the current selection. getItemData
    // yields null for a position that is negative or out of range.
    dispatchBindData(holder, this.<Data>getItemData(adapterPosition),
        adapterPosition, adapterPosition == selectedIndex);
  }

  @Override
  public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
    super.onViewDetachedFromWindow(holder);
    int adapterPosition = holder.getAdapterPosition();
    dispatchBindData(holder, this.<Data>getItemData(adapterPosition),
            adapterPosition, adapterPosition == selectedIndex);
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
    dispatchBindData(holder, this.<Data>getItemData(holder.getAdapterPosition()), holder.getAdapterPosition()
        , selectedIndex == holder.getAdapterPosition());
  }

  /**
   * For a selected row, fires onItemChange only when no holder is recorded or its position differs
   * from selectedIndex, and records the holder whenever it is not the recorded one or its position
   * differs. bindData always runs once.
   */
  private void dispatchBindData(ViewHolder holder, Data data, int position, boolean selected) {

    if (selected) {
      if (selectedHolder == null || holder.getAdapterPosition() != selectedIndex) {
        onItemChange(data, holder.getAdapterPosition());
      }
      if (selectedHolder != holder || selectedIndex != holder.getAdapterPosition()) {
        selectedHolder = holder;
        this.selectedIndex = holder.getAdapterPosition();
      } else {
        bindData(holder, data, position, selected);
        return;
      }
    }
    bindData(holder, data, position, selected);
  }

  protected abstract void bindData(ViewHolder holder, Data data, int position, boolean selected);

  protected abstract int getItemLayout(int type);

  protected abstract ViewHolder createViewHolder(View view);

  protected abstract List<Data> getData();

  /**
   * 选中项变化时回调
   */
  protected abstract void onItemChange(Data data, int position);

  /**
   * 滚动状态变化时回调
   */
  protected void onScrollStateChange(int newState) {

  }

  public void selectUseClick() {
    useClickDoSelected = true;
  }

  public boolean isUseClickDoSelected() {
    return useClickDoSelected;
  }

  @Nullable
  protected <T> T getItemData(int index) {
    List<Data> data = getData();
    // Returns null when getData gives null or the index is out of range, for example size 3 with
    // index 3. The cast to T is unchecked.
    if (data == null || data.size() <= index || index < 0) {
      return null;
    }
    return (T) data.get(index);
  }

  @Override
  public int getItemCount() {
    List<Data> data = getData();
    if (data != null) {
      return data.size();
    }
    return 0;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public void onHolderFocusChange(XViewHolder holder, boolean hasFocus) {
    int adapterPosition = holder.getAdapterPosition();
    // In focus mode a gained focus takes the click path and becomes the selection; a lost focus
    // reaches only onFocusChange.
    if (!useClickDoSelected) {
      if (hasFocus) {
        onHolderClick(holder);
      }
    } else {
      dispatchBindData((ViewHolder) holder, this.<Data>getItemData(adapterPosition),
          adapterPosition, selectedIndex == adapterPosition);
    }
    onFocusChange((ViewHolder) holder, hasFocus);
  }

  @Override
  public void onHolderClick(XViewHolder holder) {
    if (selectedHolder != null) {
      // Example: row 2 is selected with its holder recorded, and row 5 is clicked. Row 2 rebinds
      // unselected. Row 5 then binds selected, onItemChange fires because 5 differs from 2, and
      // the recorded index becomes 5. Clicking row 2 again only rebinds it as selected.
      boolean isEqualIndex = selectedIndex == holder.getAdapterPosition();
      //刷新原来选中的视图
      dispatchBindData(selectedHolder, this.<Data>getItemData(selectedIndex),
          selectedIndex, isEqualIndex);
      if (isEqualIndex) {
        return;
      }
    }
    // With no recorded holder, such as after reset, the clicked holder becomes the selection and
    // onItemChange fires.
    int position = holder.getAdapterPosition();
    dispatchBindData((ViewHolder) holder, this.<Data>getItemData(position), position, true);
  }

  protected abstract void onFocusChange(ViewHolder holder, boolean hasFocus);
}
