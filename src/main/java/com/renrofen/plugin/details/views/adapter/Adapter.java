/*
 * A base RecyclerView adapter over a List<D>. Subclasses fill in a row with bindViewHolder and
 * style it with updateStatus. Every bound row gets focus and click listeners that keep
 * currentFocusIndex and currentSelectIndex in step and pass events on to the registered listeners.
 * While the scrolling flag is set, setData and safeNotifyDataSetChanged only record the change.
 * Calling setScrolling(false) then runs scrollEnd, which applies the stored list and any pending
 * full refresh.
 */
package com.renrofen.plugin.details.views.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.List;

public abstract class Adapter<D, T extends ViewHolder> extends RecyclerView.Adapter<T> {
    public static final String TAG = "Adapter";
    /**
     * Written only when a row gains focus and never reset when data changes. Because it starts at
     * 0, firstHasFocus is true before any row has been focused.
     */
    protected int currentFocusIndex = 0;
    /**
     * A value of -1 means no row is selected; getSafeSelectIndex reports that as 0.
     */
    protected int currentSelectIndex = -1;
    protected List<D> data;
    /**
     * Holds a list passed to setData while scrolling. A later call replaces an earlier one, so
     * only the last list is applied in scrollEnd.
     */
    private List<D> mTempDatas;
    private boolean isScrolling;
    /**
     * Set when a refresh was asked for during scrolling; scrollEnd consumes it.
     */
    private boolean notify;
    private TencentSelectStyle3Adapter.OnFocusChangeListener onFocusChangeListener;
    private OnClickListener onClickListener;

    /**
     * A row position to focus the next time that row is bound, or -1 for none.
     */
    private int requestFocusOnce = -1;

    public Adapter() {
        // Stable ids here are just positions (see getItemId).
        setHasStableIds(true);
    }

    @Override
    public void onBindViewHolder(@NonNull final T viewHolder, final int position) {
        // The listeners below re-read getAdapterPosition() when they fire, falling back to the
        // bind-time position when none is available.
        final D item = data.get(position);
        viewHolder.getFocusView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                final int pos = viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION ? viewHolder.getAdapterPosition() : position;
                if (hasFocus) {
                    currentFocusIndex = pos;
                    if (onFocusChangeListener != null) {
                        onFocusChangeListener.onFocusChange(pos, v);
                    }
                }
                // Runs on both gain and loss of focus so the row restyles either way.
                updateStatus(item, viewHolder, pos, currentSelectIndex == viewHolder.getAdapterPosition(), hasFocus);
            }
        });

        viewHolder.getFocusView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                final int pos = viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION ? viewHolder.getAdapterPosition() : position;
                // Goes through the scroll-aware refresh so every row recomputes its isPlay flag
                // against the new index.
                setCurrentSelectIndex(pos);
                if (onClickListener != null) {
                    onClickListener.onClick(pos, v);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Cleared before requestFocus so later rebinds of the same row do not grab focus again.
        if (requestFocusOnce == position) {
            requestFocusOnce = -1;
            viewHolder.getFocusView().requestFocus();
        }
        // Content is bound first and state second. The holder's current focus is passed in so a
        // recycled row that still holds focus keeps its focused style.
        bindViewHolder(item, viewHolder, position);
        updateStatus(item, viewHolder, position, currentSelectIndex == position, viewHolder.itemView.hasFocus());
    }

    protected abstract void bindViewHolder(D item, T viewHolder, int position);

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item that moves, for example after addDataToTop, takes a
        // different id.
        return position;
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    /**
     * 更新布局状态
     */
    protected abstract void updateStatus(D item, T viewHolder, int position, boolean isPlay, boolean hasFocus);


    /**
     * 设置当前选中的item
     *
     * @param currentSelectIndex 选中的item
     */
    public void setCurrentSelectIndex(int currentSelectIndex) {
        this.currentSelectIndex = currentSelectIndex;
        safeNotifyDataSetChanged();
    }

    /**
     * For example, -1 gives 0 and 3 gives 3.
     */
    public int getSafeSelectIndex() {
        if (currentSelectIndex < 0) {
            return 0;
        }
        return currentSelectIndex;
    }

    public int getSelectIndex() {
        return currentSelectIndex;
    }


    public int getCurrentFocusIndex() {
        return currentFocusIndex;
    }

    public boolean firstHasFocus() {
        int itemCount = getItemCount();
        if (itemCount == 0) {
            return false;
        }
        return currentFocusIndex == 0;
    }

    /**
     * For example, with 5 items this is true only when currentFocusIndex is 4.
     */
    public boolean lastHasFocus() {
        int itemCount = getItemCount();
        if (itemCount == 0) {
            return false;
        }

        return currentFocusIndex == itemCount - 1;
    }


    /**
     * The list reference is stored as given, not copied. While scrolling nothing is notified; the
     * list waits in mTempDatas until scrollEnd.
     */
    public void setData(List<D> datas) {

        if (!isScrolling) {
            this.data = datas;
            notifyDataSetChanged();
        } else {
            mTempDatas = datas;
        }
    }


    /**
     * Inserts at index 0 and notifies just that inserted range, even while scrolling. The
     * argument's size sets the range, so it must not be null.
     */
    public void addDataToTop(List<D> data) {
        if (this.data != null) {
            this.data.addAll(0, data);
        } else {
            this.data = data;
        }
        notifyItemRangeInserted(0, data.size());
    }

    /**
     * Appends, then refreshes through the scroll-aware path.
     */
    public void addDataToEnd(List<D> data) {
        if (this.data != null) {
            this.data.addAll(this.data.size(), data);
        } else {
            this.data = data;
        }
        safeNotifyDataSetChanged();
    }

    /**
     * Passing false applies any change deferred during the scroll right away.
     */
    public void setScrolling(boolean isScrolling) {
        this.isScrolling = isScrolling;
        if (!this.isScrolling) {
            scrollEnd();
        }
    }

    /**
     * Can issue two full refreshes when both a stored list and a pending refresh exist. Any
     * exception is printed and swallowed.
     */
    private void scrollEnd() {
        try {
            if (mTempDatas != null) {
                Log.e(TAG, "scrollEnd");
                data = mTempDatas;
                mTempDatas = null;
                notifyDataSetChanged();
            }

            if (notify) {
                notifyDataSetChanged();
                notify = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void safeNotifyDataSetChanged() {
        if (!isScrolling) {
            notifyDataSetChanged();
        } else {
            notify = true;
        }
    }


    public List<D> getData() {
        return data;
    }

    /**
     * 请求焦点一次
     *
     * @param position 需要获取焦点的位置
     */
    public void setRequestFocusOnce(int position) {
        // Takes effect only when that position is next bound, so a rebind is needed.
        requestFocusOnce = position;
    }

    public void setOnFocusChangeListener(TencentSelectStyle3Adapter.OnFocusChangeListener onFocusChangeListener) {
        this.onFocusChangeListener = onFocusChangeListener;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onClick(int position, View v);
    }
}
