/*
 * A linear RecyclerView that keeps the focused item in view during D-pad moves. focusSearch
 * records the move's direction, and requestChildFocus then posts setFocusView. setFocusView either
 * scrolls just enough to show the whole item or, for start or center alignment, hands off to
 * checkAlign. Those scrolls go through smoothScroll, and onScrollStateChanged uses the scroll
 * state to show or hide the start and end indicator views. The focused child is drawn last so it
 * overlaps its neighbours, and an optional view mode is reapplied to the children on scroll and on
 * relayout.
 */
package com.renrofen.libs.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.renrofen.libs.widget.mode.IViewMode;

/**
 * 支持焦点居中的版本
 * ListView 模式的
 */
public class NormalRecycleView extends RecyclerView {

    public static final int ALIGN_NONE = 0;
    public static final int ALIGN_START = 1;
    public static final int ALIGN_CENTER = 2;
    public static final int DIRECTION_HORIZONTAL = 0;
    public static final int DIRECTION_VERTICAL = 1;
    private static final int MOVE_DISTANCE = 30;

    /**
     * Last direction passed to focusSearch; it stays -1 until the first search, which setFocusView
     * treats as a one-off start alignment.
     */
    private int mFocusDirection = -1;
    private int mAlign = ALIGN_NONE;

    /**
     * Zero means horizontal; any other value lays items out vertically.
     */
    private int mDirection;

    private IViewMode mViewMode;
    private Rect mDrawableRect;
    /**
     * Most recently focused item view, remembered by setFocusView and refocused by
     * requestDefaultFocus.
     */
    private View defaultFocusView;

    /**
     * Set by smoothScroll and read by onScrollStateChanged to decide whether a stored key event is
     * dispatched again.
     */
    private boolean isScroll = false;
    private boolean isFling = false;

    @Nullable
    private ISpaceDecoration mDecoration;

    private View mStartView, mEndView;
    private KeyEvent currentEvent;


    public NormalRecycleView(Context context) {
        this(context, null);
    }


    public NormalRecycleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public NormalRecycleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }


    /**
     * 设置ViewMode
     *
     * @param viewMode
     */
    public void setItemViewMode(IViewMode viewMode) {
        mViewMode = viewMode;
    }


    /**
     * 设置两边的指示器
     *
     * @param startView 左或者上面的指示器
     * @param endView   右或者下面的指示器
     */
    public void setDirIndicator(View startView, View endView) {
        mStartView = startView;
        mEndView = endView;
    }


    /**
     * 设置当前位置的选中状态
     *
     * @param position 选中的位置
     */
    public void setSelectedIndex(int position) {
        // The adapter records the selection first; in looper mode the list position differs from
        // the data index, so it is mapped before scrolling.
        if (getAdapter() instanceof INewTvAdapter) {
            ((INewTvAdapter) getAdapter()).setSelected(position);
            if (((INewTvAdapter) getAdapter()).isLooper()) {
                position = ((INewTvAdapter) getAdapter()).getLooperIndex(position);
            }
        }

        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager != null && layoutManager instanceof LinearLayoutManager) {

            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;


            // Scrolls only when the item is not fully visible; when no item is fully visible both
            // values are NO_POSITION (-1), so any position from 0 up triggers the scroll.
            int firstPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
            int lastPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
            if (position < firstPosition || position > lastPosition) {
                scrollToPosition(position);
            }
            if (getAdapter() != null) {
                // A full rebind so every holder redraws its selected state.
                getAdapter().notifyDataSetChanged();
            }
        }
    }


    /**
     * 设置自定义的 adapter
     *
     * @param adapter
     */
    public void setNewTvAdapter(Adapter adapter) {
        super.setAdapter(adapter);
    }


    void setDrawablePadding(Rect rect) {
        mDrawableRect = rect;

        updateDecoration();
    }

    /**
     * 等同于 {@link NormalRecycleView#setNewTvAdapter(Adapter)}
     *
     * @param adapter
     */
    @Deprecated
    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
    }


    /**
     * 设置item 的space
     *
     * @param verticalSpace   竖直方向的space
     * @param horizontalSpace 水平方法的space
     */
    private void setSpace(int verticalSpace, int horizontalSpace) {
        // NewTvSpaceDecoration takes the horizontal space first, so the arguments are swapped
        // relative to this method's order.
        setDecoration(new NewTvSpaceDecoration(horizontalSpace, verticalSpace));
    }

    /**
     * 设置自定义的Decoration
     *
     * @param decoration decoration
     */
    public void setDecoration(@Nullable ISpaceDecoration decoration) {
        // The decoration it replaces no longer spaces the items.
        if (mDecoration != null) removeItemDecoration((ItemDecoration) mDecoration);
        mDecoration = decoration;
        updateDecoration();

    }


    private void updateDecoration() {
        // The decoration is added only when it needs the drawable rect and one has been set
        // through setDrawablePadding; otherwise it is stored but not attached.
        if (mDecoration != null && mDecoration.needUpdateRect() && mDrawableRect != null) {
            mDecoration.setDrawableRect(mDrawableRect);
            addItemDecoration((ItemDecoration) mDecoration);
        }
    }

    private void initialize() {
        // Drawing order is enabled so that getChildDrawingOrder is consulted, and
        // FOCUS_AFTER_DESCENDANTS lets the list take focus itself only when no child accepts it.
        setHasFixedSize(true);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setChildrenDrawingOrderEnabled(true);
        setItemAnimator(null);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // The move's direction, for the alignment in setFocusView.
        mFocusDirection = direction;
        // When the focused view is nested inside an item rather than being the item itself, the
        // search starts from the focused direct child so the layout manager can find the
        // neighbouring item.
        if (focused.getLayoutParams() instanceof LayoutParams) {
            return super.focusSearch(focused, direction);
        } else {
            return super.focusSearch(getFocusedChild(), direction);
        }

    }

    /**
     * 设置方向
     *
     * @param direction 方向 {@link NormalRecycleView#DIRECTION_HORIZONTAL}
     *                  {@link NormalRecycleView#DIRECTION_VERTICAL}
     */
    public void setDirection(final int direction, int verticalSpace, int horizontalSpace) {
        mDirection = direction;
        setLayoutManager(new LinearLayoutManager(getContext(), mDirection == DIRECTION_HORIZONTAL ? HORIZONTAL : VERTICAL, false));
        setSpace(verticalSpace, horizontalSpace);
    }


    /**
     * 设置方向
     *
     * @param direction 0 代表横向{@link NormalRecycleView#DIRECTION_HORIZONTAL}
     *                  否则为竖向 {@link NormalRecycleView#DIRECTION_VERTICAL}
     */
    public void setDirection(final int direction) {
        mDirection = direction;
        setLayoutManager(new LinearLayoutManager(getContext(), mDirection == DIRECTION_HORIZONTAL ? HORIZONTAL : VERTICAL, false));
    }


    /**
     * Returns false only when nothing is remembered and there are no children or the adapter is
     * not an INewTvAdapter. Without a remembered view, the adapter's default view is focused;
     * failing that, its selected index is selected and scrolled to.
     */
    public boolean requestDefaultFocus() {
        if (defaultFocusView == null) {
            if (getChildCount() > 0 && getAdapter() != null && getAdapter() instanceof INewTvAdapter) {
                View view = ((INewTvAdapter) getAdapter()).getDefaultFocusView();
                if (view != null) {
                    view.requestFocus();
                } else {
                    setSelectedIndex(((INewTvAdapter) getAdapter()).getSelectedIndex());
                }

            } else {
                return false;
            }
            return true;
        }

        if (!defaultFocusView.requestFocus()) {
            if (getLayoutManager() instanceof LinearLayoutManager) {
                View view = getChildAt(0);
                // When the remembered view cannot take focus, the first fully visible item is
                // focused instead; this cast requires every holder to be a NewTvViewHolder.
                NewTvViewHolder holder = (NewTvViewHolder) findViewHolderForAdapterPosition(((LinearLayoutManager) getLayoutManager()).findFirstCompletelyVisibleItemPosition());
                if (holder != null) {
                    holder.requestFocus();
                    return true;
                }
            }
        }
        return true;
    }


    @Override
    public void requestChildFocus(final View child, final View focused) {
        super.requestChildFocus(child, focused);
        // Deferred with post, so the scroll is worked out on a later message loop pass rather than
        // inside the focus change.
        post(new Runnable() {
            @Override
            public void run() {
                setFocusView(focused, child);
            }
        });

    }

    private void setFocusView(View focused, View child) {
        if (focused == null || child == null) {
            return;
        }

        // Refocusing the view that is already remembered does nothing unless a fling is in
        // progress.
        if (!isFling && focused == defaultFocusView) {
            return;
        }

        defaultFocusView = focused;

        int moveDistance = 0;
        //需要设置什么样的对齐方式
        boolean isStart = false;
        // With no alignment set, a directional move scrolls only as far as needed to show the
        // whole item plus half the decoration spacing, then returns.
        if (mAlign == ALIGN_NONE) {
            if (mFocusDirection == View.FOCUS_DOWN) {
                int padding = mDecoration != null ? (mDecoration.getVerticalSpace() >> 1) : 0;
                // 判断该item是否可以显示 全部显示就不用再次进行移动了
                if (child.getTop() + child.getHeight() > getHeight()) {
                    // Example: height 500, no bottom padding and vertical space 20 (padding 10),
                    // with child top 450 and height 100, give 450 - 500 + 100 + 10 = 60 pixels
                    // down. This leaves a 10 pixel gap below the item.
                    moveDistance = child.getTop() - getHeight() + child.getHeight() + padding + getPaddingBottom();
                    smoothScroll(0, moveDistance);
                    isStart = false;
                } else {
                    isStart = false;
                }
            } else if (mFocusDirection == View.FOCUS_UP) {
                int padding = mDecoration != null ? (mDecoration.getVerticalSpace() >> 1) : 0;
                // Only an item cut off at the top of the list triggers a scroll here.
                if (child.getTop() < 0) {
                    moveDistance = child.getTop() + padding - getPaddingTop();
                    smoothScroll(0, moveDistance);
                    isStart = false;
                } else {
                    isStart = false;
                }
            } else if (mFocusDirection == View.FOCUS_RIGHT) {
                int padding = mDecoration != null ? (mDecoration.getHorizontalSpace() >> 1) : 0;
                if (child.getLeft() + child.getWidth() > getWidth()) {
                    moveDistance = child.getLeft() - getWidth() + child.getWidth() + padding + getPaddingLeft();
                    smoothScroll(moveDistance, 0);
                    isStart = false;
                } else {
                    isStart = false;
                }
            } else if (mFocusDirection == View.FOCUS_LEFT) {
                int padding = mDecoration != null ? (mDecoration.getHorizontalSpace() >> 1) : 0;
                if (child.getLeft() < 0) {
                    moveDistance = child.getLeft() + padding - getPaddingLeft();
                    smoothScroll(moveDistance, 0);
                    isStart = false;
                } else {
                    isStart = false;
                }
            } else if (mFocusDirection == -1) {
                // No key-driven search has happened yet, so the first focus is aligned to the
                // start once; mAlign goes back to ALIGN_NONE after checkAlign runs.
                isStart = true;
                mAlign = ALIGN_START;
            }

            if (!isStart) {
                return;
            }
        }

        checkAlign(child);

        if (isStart) {
            mAlign = ALIGN_NONE;
        }
    }

    private void checkAlign(View child) {
        if (mDirection == DIRECTION_HORIZONTAL) {

            int padding = mDecoration != null ? (mDecoration.getHorizontalSpace() >> 1) : 0;

            switch (mAlign) {
                default:
                    break;
                case ALIGN_CENTER:
                    // Example: width 1000, no scroll or padding, child left 600 and width 200 give
                    // 600 - 400 = 200, moving the item to 400..600, the middle of the list.
                    smoothScroll(child.getLeft() - getScrollX() - ((getWidth() - child.getWidth()) >> 1) - (getPaddingLeft()), 0);
                    break;
                case ALIGN_START:
                    // The delta places the item's left edge at the left padding minus half the
                    // horizontal space.
                    smoothScroll(child.getLeft() - getScrollX() + padding - getPaddingLeft(), 0);
                    break;
            }

        } else {

            int padding = mDecoration != null ? (mDecoration.getVerticalSpace() >> 1) : 0;

            switch (mAlign) {
                default:
                    break;
                case ALIGN_CENTER:
                    smoothScroll(0, child.getTop() - getScrollY() - ((getHeight() - child.getHeight()) >> 1) - getPaddingTop());
                    break;
                case ALIGN_START:
                    smoothScroll(0, child.getTop() - getScrollY() + padding - getPaddingTop());
                    break;
            }
        }
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // On every scroll offset change the view mode is reapplied to each attached child, so
        // children can be restyled as they move.
        if (mViewMode != null && getAdapter() != null && getAdapter() instanceof INewTvAdapter) {
            ((INewTvAdapter) getAdapter()).getDefaultFocusView();
            int count = getChildCount();
            for (int index = 0; index < count; index++) {
                View child = getChildAt(index);
                mViewMode.applyToView(child, this);
            }

        }
    }

    @Override
    public void requestLayout() {
        super.requestLayout();

        // The view mode is also reapplied whenever a layout is requested, which covers changes
        // that happen without scrolling.
        if (mViewMode != null && getLayoutManager() != null && getAdapter() != null && getAdapter() instanceof INewTvAdapter) {
            ((INewTvAdapter) getAdapter()).getDefaultFocusView();
            int count = getLayoutManager().getChildCount();
            for (int index = 0; index < count; index++) {
                View child = getChildAt(index);
                mViewMode.applyToView(child, this);
            }

        }
    }

    /**
     * 设置对齐方式
     *
     * @param align {@link NormalRecycleView#ALIGN_CENTER} or {@link NormalRecycleView#ALIGN_START}
     */
    public void setAlign(int align) {
        mAlign = align;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);

        // Outside a fling, once a scroll started by smoothScroll settles to idle, the stored key
        // event is dispatched again. During a fling, the focus handling is redone through a posted
        // setFocusView call.
        if (!isFling) {
            if (isScroll) {
                if (currentEvent != null && state == SCROLL_STATE_IDLE) {
                    dispatchKeyEvent(currentEvent);
                }
            }
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    findFocus();
                    setFocusView(findFocus(), getFocusedChild());
                }
            });
        }

        //根据是否还能滚动显示或隐藏两边的指示器
        if (mDirection == DIRECTION_HORIZONTAL ? canScrollHorizontally(-1) : canScrollVertically(-1)) {
            if (mStartView != null) {
                mStartView.setVisibility(VISIBLE);
            }
        } else {
            if (mStartView != null) {
                mStartView.setVisibility(INVISIBLE);
            }
        }

        // The check looks toward the end with 1, and toward the start with -1 above, so each
        // indicator shows only while more content lies on its side.
        if (mDirection == DIRECTION_HORIZONTAL ? canScrollHorizontally(1) : canScrollVertically(1)) {
            if (mEndView != null) {
                mEndView.setVisibility(VISIBLE);
            }
        } else {
            if (mEndView != null) {
                mEndView.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Every scroll that setFocusView and checkAlign start passes through here, so
     * onScrollStateChanged knows a scroll was started.
     */
    private void smoothScroll(int deltaX, int deltaY) {
        isScroll = true;
        smoothScrollBy(deltaX, deltaY);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        View focused = getFocusedChild();
        if (focused == null) {
            return super.getChildDrawingOrder(childCount, i);
        }
        // Children after the focused one shift one slot earlier and the focused child takes the
        // last slot. Example: five children with focus at index 1 are drawn in the order 0, 2, 3,
        // 4, 1.
        int focusedIndex = indexOfChild(focused);

        if (i == childCount - 1) {
            return focusedIndex;
        }
        if (i < focusedIndex) {
            return i;
        } else {
            return i + 1;
        }

    }


}
