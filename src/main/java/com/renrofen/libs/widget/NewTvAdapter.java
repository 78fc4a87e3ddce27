package com.renrofen.libs.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Adapter of NewTvRecycleView / NormalRecycleView: keeps one selected position, wires each holder's
 * focus view (getItemFocusID) to click and focus callbacks, gives it the focus drawable and hands
 * the drawable's padding to the list so the focus frame is not clipped. A list whose getItemCount
 * exceeds its data loops over the data.
 */
public abstract class NewTvAdapter<T, VH extends NewTvViewHolder> extends RecyclerView.Adapter<VH>
        implements INewTvAdapter, InnerHolderListen {

    private final RecyclerView mRecyclerView;
    private final AdapterListen<T> mListen;
    private boolean mAutoRequestFocus;
    private boolean mAutoUpdateSelect = true;
    private boolean mFocusInsteadOfClick = false;
    private boolean mFocusRequested = false;
    private boolean mPaddingSet = false;
    private int mSelectedIndex = 0;

    public NewTvAdapter(RecyclerView recyclerView, @Nullable AdapterListen<T> listen, boolean autoRequestFocus) {
        mRecyclerView = recyclerView;
        mListen = listen;
        mAutoRequestFocus = autoRequestFocus;
    }

    protected abstract VH createViewHolder(int viewType, ViewGroup parent);

    protected abstract int getItemFocusID();

    protected abstract int getFocusDrawableID();

    protected int getSelectedDrawableID() {
        return 0;
    }

    protected abstract void onBind(@Nullable T data, VH viewHolder, boolean selected);

    public abstract List<T> getData();

    public T getItemData(int position) {
        List<T> data = getData();
        if (data == null || position < 0 || position >= data.size()) {
            return null;
        }
        return data.get(position);
    }

    protected Context getContext() {
        return mRecyclerView.getContext();
    }

    /**
     * Focus on an item selects and "clicks" it; no click listener is set.
     */
    public void setFocusInsteadOfClick() {
        mFocusInsteadOfClick = true;
    }

    /**
     * Whether the selected item takes focus when it is first bound.
     */
    public void setAutoRequestFocus(boolean autoRequestFocus) {
        mAutoRequestFocus = autoRequestFocus;
    }

    /**
     * Whether a click moves the selection.
     */
    public void setAutoUpdateSelect(boolean autoUpdateSelect) {
        mAutoUpdateSelect = autoUpdateSelect;
    }

    /**
     * Back to the first item, which takes focus again on its next bind.
     */
    public void reset() {
        mSelectedIndex = 0;
        mFocusRequested = false;
    }

    @Override
    public int getItemCount() {
        List<T> data = getData();
        return data != null ? data.size() : 0;
    }

    private int dataSize() {
        List<T> data = getData();
        return data != null ? data.size() : 0;
    }

    /**
     * The data position of an adapter position (they differ in a looping list).
     */
    private int toDataPosition(int position) {
        int size = dataSize();
        if (isLooper() && size > 0 && position >= 0) {
            return position % size;
        }
        return position;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createViewHolder(viewType, parent);
    }

    @Override
    public void onBindViewHolder(@NonNull final VH holder, int position) {
        boolean selected = position == mSelectedIndex;
        Drawable focusDrawable = getFocusDrawableID() != 0
                ? ContextCompat.getDrawable(getContext(), getFocusDrawableID()) : null;
        View focusView = holder.itemView.findViewById(getItemFocusID());
        if (focusView != null && getSelectedDrawableID() != 0) {
            focusView.setBackground(selected
                    ? ContextCompat.getDrawable(getContext(), getSelectedDrawableID()) : focusDrawable);
        }
        holder.attach(getItemFocusID(), this, focusDrawable, isLooper(), mFocusInsteadOfClick);
        if (!mPaddingSet && focusDrawable != null && mRecyclerView != null) {
            final Rect padding = new Rect();
            focusDrawable.getPadding(padding);
            final RecyclerView list = mRecyclerView;
            // Binding runs inside a layout pass, where a list may not add its spacing decoration.
            list.post(new Runnable() {
                @Override
                public void run() {
                    if (list instanceof NewTvRecycleView) {
                        ((NewTvRecycleView) list).setDrawablePadding(padding);
                    } else if (list instanceof NormalRecycleView) {
                        ((NormalRecycleView) list).setDrawablePadding(padding);
                    }
                }
            });
            mPaddingSet = true;
        }
        onBind(getItemData(toDataPosition(position)), holder, selected);
        if (mAutoRequestFocus && selected && !mFocusRequested) {
            mFocusRequested = true;
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                        // a data change not laid out yet: focus (a click in focus-instead-of-click
                        // mode) would carry no position, so it waits for the rebind
                        mFocusRequested = false;
                        return;
                    }
                    holder.requestFocus();
                }
            });
        }
    }

    @Override
    public boolean updateSelect(int position) {
        if (position < 0) {
            return false;
        }
        if (mAutoUpdateSelect && position != mSelectedIndex) {
            int old = mSelectedIndex;
            mSelectedIndex = position;
            if (old >= 0 && old < getItemCount()) {
                notifyItemChanged(old);
            }
            notifyItemChanged(position);
        }
        return true;
    }

    @Override
    public void onClick(int position) {
        if (mListen != null) {
            int dataPosition = toDataPosition(position);
            mListen.onItemClick(getItemData(dataPosition), dataPosition);
        }
    }

    @Override
    public void onFocusChange(int position, View itemView, boolean hasFocus) {
        if (mListen != null && position >= 0) {
            int dataPosition = toDataPosition(position);
            mListen.onFocusChange(itemView, dataPosition, hasFocus, position == mSelectedIndex,
                    getItemData(dataPosition), getData());
        }
    }

    @Override
    public boolean isLooper() {
        return dataSize() > 0 && getItemCount() > dataSize();
    }

    @Override
    public int getLooperIndex(int index) {
        int size = dataSize();
        if (size == 0) {
            return index;
        }
        int count = getItemCount();
        int middle = (count - count % size) / size / 2 * size;
        return middle + index % size;
    }

    @Override
    public void setSelected(int index) {
        mSelectedIndex = index;
    }

    /**
     * The focus view of the selected item, or null while that item is not laid out.
     */
    @Override
    public View getDefaultFocusView() {
        RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(mSelectedIndex);
        if (holder instanceof NewTvViewHolder) {
            return ((NewTvViewHolder) holder).getFocusView();
        }
        return null;
    }

    @Override
    public int getSelectedIndex() {
        return mSelectedIndex;
    }
}
