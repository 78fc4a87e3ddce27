/*
 * A RecyclerView for D-pad navigation that moves focus between items itself and scrolls by one
 * item plus spacing when no focusable item lies in the pressed direction. dispatchKeyEvent records
 * the key's direction and whether the key is held. requestChildFocus then posts setFocusView,
 * which uses that direction and the align mode to scroll the newly focused item into view. If a
 * key-driven scroll ran with no focus target, the stored key event is dispatched again once
 * scrolling goes idle. The last focused view is kept so focus can be restored when the list
 * regains it, and the focused child is drawn last.
 */
package com.renrofen.libs.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.renrofen.libs.widget.mode.IViewMode;

public class NewTvRecycleView extends RecyclerView {

    /**
     * Optional indicators shown while the list can still scroll toward its start or end;
     * updateDire toggles them.
     */
    private View mStartView;
    private View mEndView;
    /**
     * Spacing decoration; its horizontal and vertical spaces also size the key-driven scroll steps
     * and the edge margins used in setFocusView.
     */
    private ISpaceDecoration mDecoration;
    /**
     * Drawable padding, set through updateMargins and handed to the decoration so item offsets
     * subtract it.
     */
    private Rect mDrawableRect;

    /**
     * DIRECTION_HORIZONTAL (the default 0) or DIRECTION_VERTICAL; selects which D-pad keys
     * dispatchKeyEvent handles and which axis checkAlign and updateDire use.
     */
    private int mDirection;
    private DefaultFocusListener mDefaultFocusListener;
    private OnFocusChildChange mOnFocusChildChange;

    private IViewMode mViewMode;

    public static final int ALIGN_NONE = 0;
    public static final int ALIGN_START = 1;
    public static final int ALIGN_CENTER = 2;

    public static final int DIRECTION_HORIZONTAL = 0;
    public static final int DIRECTION_VERTICAL = 1;

    /**
     * Stays -1 until the first handled D-pad key, then holds that key's View.FOCUS_* constant for
     * setFocusView.
     */
    private int mFocusDirection = -1;

    /**
     * With ALIGN_NONE a focused item is only scrolled far enough to be fully shown; ALIGN_START or
     * ALIGN_CENTER make checkAlign move it to the start or the middle.
     */
    private int mAlign = ALIGN_NONE;

    public interface OnFocusChildChange {
        void onFocusChildChange(View view);
    }

    /**
     * 滑动距离
     */
    private final static int MOVE_DISTANCE = 30;



    public
    NewTvRecycleView(Context context) {
        this(context, null);
    }

    public NewTvRecycleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewTvRecycleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initialize();
    }

    public void setDefaultFocusListener(DefaultFocusListener listener) {
        this.mDefaultFocusListener = listener;
    }

    public void setOnFocusChildChangeListener(OnFocusChildChange listener) {
        this.mOnFocusChildChange = listener;
    }


    /**
     * 重置焦点
     */
    public void reset() {
        // Clearing the stored view makes the next requestDefaultFocus ask the adapter for a view
        // again.
        defaultFocusView = null;
        if (getAdapter() != null && getAdapter() instanceof NewTvAdapter) {
            ((NewTvAdapter) getAdapter()).reset();
        }
        scrollToPosition(0);
    }

    /**
     * The view most recently handled by setFocusView; requestDefaultFocus tries it first.
     */
    private View defaultFocusView;

    /**
     * When true, updateMargins shrinks this view's top and bottom layout margins by the drawable
     * padding.
     */
    private boolean autoUpdateMargin = true;

    public void setAutoUpdateMargin(boolean autoUpdateMargin) {
        this.autoUpdateMargin = autoUpdateMargin;
    }

    public void setItemViewMode(IViewMode mode) {
        mViewMode = mode;
    }

    public void setDirIndicator(View start, View end) {
        mStartView = start;
        mEndView = end;
    }

    /**
     * For a looping adapter the index is first mapped through getLooperIndex. The list scrolls
     * only when that position is outside the completely visible range.
     */
    public void setSelectedIndex(int index) {
        if (getAdapter() instanceof INewTvAdapter) {
            if (((INewTvAdapter) getAdapter()).isLooper()) {
                index = ((INewTvAdapter) getAdapter()).getLooperIndex(index);
            }
        }
        LayoutManager manager = getLayoutManager();
        if (manager != null && manager instanceof LinearLayoutManager) {
            int first = ((LinearLayoutManager) manager).findFirstCompletelyVisibleItemPosition();
            int last = ((LinearLayoutManager) manager).findLastCompletelyVisibleItemPosition();
            if (index < first || index > last) {
                scrollToPosition(index);
            }
        }
        final int finalIndex = index;
        // The selection is applied 200 ms later on the UI thread: the adapter marks the index, all
        // items rebind, and the default-focus listener is told focus arrived.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getAdapter() != null) {
                    ((INewTvAdapter) getAdapter()).setSelected(finalIndex);
                    getAdapter().notifyDataSetChanged();
                    if (mDefaultFocusListener != null) {
                        mDefaultFocusListener.onFocused(true);
                    }
                }
            }
        }, 200);
    }

    public void setNewTvAdapter(Adapter adapter) {
        super.setAdapter(adapter);
    }

    /**
     * Margins are adjusted only while no padding rectangle is stored. The decoration is then
     * offered the rectangle, so the two setup calls may come in either order.
     */
    void setDrawablePadding(Rect drawablePadding) {
        if (mDrawableRect == null) {
            updateMargins(drawablePadding);
        }
        updateDecoration();
    }

    /**
     * Each margin drops by the matching side of the rectangle; for example, topMargin 20 with top
     * padding 8 becomes 12. A null rectangle leaves margins unchanged. The params are changed in
     * place.
     */
    void updateMargins(Rect drawable) {
        mDrawableRect = drawable;
        if (autoUpdateMargin) {
            ViewGroup.LayoutParams params = getLayoutParams();
            if (params instanceof MarginLayoutParams) {
                MarginLayoutParams params1 = (MarginLayoutParams) params;
                int marginTop = params1.topMargin;
                int marginBottom = params1.bottomMargin;
                params1.topMargin = marginTop - (mDrawableRect != null ? mDrawableRect.top : 0);
                params1.bottomMargin = marginBottom - (mDrawableRect != null ? mDrawableRect.bottom : 0);
            }
        }
    }

    @Deprecated
    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
    }

    private void setSpace(int leftRight, int topBottom) {
        // The constructor takes (topBottom, leftRight), so the arguments are passed in swapped
        // order.
        setDecoration(new NewTvSpaceDecoration(topBottom, leftRight));
    }

    public void setDecoration(ISpaceDecoration decoration) {
        // The decoration it replaces no longer spaces the items.
        if (mDecoration != null) removeItemDecoration((ItemDecoration) mDecoration);
        this.mDecoration = decoration;
        updateDecoration();
    }

    /**
     * The decoration is added only once a padding rectangle is known and the decoration still
     * wants one. NewTvSpaceDecoration stops wanting one after its first rectangle, so repeated
     * calls do not add it twice.
     */
    private void updateDecoration() {
        if (mDecoration != null) {
            if (mDecoration.needUpdateRect() && mDrawableRect != null) {
                mDecoration.setDrawableRect(mDrawableRect);
                addItemDecoration((ItemDecoration) mDecoration);
            }
        }
    }

    private void initialize() {
        setHasFixedSize(true);
        // Lets items take focus before the list itself does.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        // Required for getChildDrawingOrder below to be consulted.
        setChildrenDrawingOrderEnabled(true);
        setItemAnimator(null);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // When focus sits on a view nested inside an item, the search starts from the item that
        // contains it.
        if (focused.getLayoutParams() instanceof RecyclerView.LayoutParams) {
            return super.focusSearch(focused, direction);
        }

        return super.focusSearch(getFocusedChild(), direction);
    }

    /**
     * Replaces the layout manager with a plain, non-reversed LinearLayoutManager and installs a
     * spacing decoration.
     */
    public void setDirection(int direction, int leftRight, int topBottom) {
        mDirection = direction;

        LinearLayoutManager manager = new LinearLayoutManager(getContext(), mDirection == DIRECTION_HORIZONTAL
                ? LinearLayoutManager.HORIZONTAL :
                LinearLayoutManager.VERTICAL, false);
        setLayoutManager(manager);

        setSpace(leftRight, topBottom);
    }

    public void setDirection(int direction) {
        mDirection = direction;

        LinearLayoutManager manager = new LinearLayoutManager(getContext(), mDirection == DIRECTION_HORIZONTAL
                ? LinearLayoutManager.HORIZONTAL :
                LinearLayoutManager.VERTICAL, false);
        setLayoutManager(manager);
    }

    /**
     * Tries the stored view first, then the adapter's default view, then the adapter's selected
     * index. If the stored view refuses focus, the first completely visible item is tried. Returns
     * false only when there are no children or the adapter is not an INewTvAdapter.
     */
    public boolean requestDefaultFocus() {
        if (defaultFocusView == null) {
            if (getChildCount() <= 0 || getAdapter() == null || !(getAdapter() instanceof INewTvAdapter)) {
                return false;
            }
            // This local is used here; the field stays null until setFocusView sets it.
            View defaultFocusView = ((INewTvAdapter) getAdapter()).getDefaultFocusView();
            if (defaultFocusView != null) {
                defaultFocusView.requestFocus();
                return true;
            } else {
                // Returns true before any view holds focus; setSelectedIndex scrolls and selects
                // after its delay.
                setSelectedIndex(((INewTvAdapter) getAdapter()).getSelectedIndex());
                return true;
            }
        }
        if (defaultFocusView.requestFocus()) {
            return true;
        }
        if (getLayoutManager() instanceof LinearLayoutManager) {
            View v = getChildAt(0);
            int position = ((LinearLayoutManager) getLayoutManager()).findFirstCompletelyVisibleItemPosition();

            NewTvViewHolder viewHolder = (NewTvViewHolder) findViewHolderForAdapterPosition(position);
            if (viewHolder != null) {
                viewHolder.requestFocus();
                return true;
            }
        }

        return true;
    }

    /**
     * A completely visible item is focused directly. Otherwise a non-negative position is only
     * smooth-scrolled to, without focusing. Always returns true.
     */
    public boolean requestDefaultFocus(int position) {
        if (getLayoutManager() instanceof LinearLayoutManager) {
            int first = ((LinearLayoutManager) getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            int last = ((LinearLayoutManager) getLayoutManager()).findLastCompletelyVisibleItemPosition();
            if (first <= position && position <= last) {
                NewTvViewHolder viewHolder = (NewTvViewHolder) findViewHolderForAdapterPosition(position);
                if (viewHolder != null) {
                    int pos = viewHolder.getLayoutPosition();
                    viewHolder.requestFocus();
                }
            } else if (position >= 0) {
                smoothScrollToPosition(position);
            }
        }

        return true;
    }

    /**
     * The last direct child reported to requestChildFocus; the listener fires only when this
     * changes.
     */
    private View focusChild = null;

    @Override
    public void requestChildFocus(final View child, final View focused) {
        super.requestChildFocus(child, focused);
        if (focusChild != child) {
            if (mOnFocusChildChange != null) {
                mOnFocusChildChange.onFocusChildChange(child);
            }
            focusChild = child;
        }
        // Posted so the scroll runs after the focus change has completed.
        post(new Runnable() {
            @Override
            public void run() {
                setFocusView(focused, child);
            }
        });
    }

    /**
     * With ALIGN_NONE, an item that overhangs the edge in the key's direction is scrolled in by
     * the overhang plus half the item gap plus padding. An item that already fits needs no scroll,
     * and checkAlign then does nothing. When mAlign is START or CENTER, checkAlign always runs and
     * the mode is kept.
     */
    private void setFocusView(View focused, View child) {
        if (focused == null || child == null) {
            return;
        }

        // The same view is handled again only while a key is held, so alignment is redone after
        // each repeated scroll.
        if (!isFling && focused == defaultFocusView) {
            return;
        }

        defaultFocusView = focused;

        boolean needAlign = false;
        if (mAlign == ALIGN_NONE) {
            if (mFocusDirection == View.FOCUS_DOWN) {
                int height = 0;
                if (mDecoration != null) {
                    // Halved because the decoration gives each item half the gap on each side.
                    height = mDecoration.getVerticalSpace() >> 1;
                }
                if (child.getTop() + child.getHeight() > getHeight()) {
                    // Example: list height 600, child top 500 and height 200, vertical space 20,
                    // no padding: 500 - 600 + 200 + 10 = 110 pixels down.
                    smoothScroll(0, child.getTop() - getHeight() + child.getHeight() + height + getPaddingBottom());
                } else {
                    needAlign = true;
                }

            } else if (mFocusDirection == View.FOCUS_UP) {
                int height = 0;
                if (mDecoration != null) {
                    height = mDecoration.getVerticalSpace() >> 1;
                }
                if (child.getTop() < 0) {
                    // Example: child top -50, vertical space 20, no padding: -50 + 10 = -40, a
                    // scroll of 40 pixels up.
                    smoothScroll(0, child.getTop() + height - getPaddingTop());
                } else {
                    needAlign = true;
                }
            } else if (mFocusDirection == View.FOCUS_RIGHT) {
                int width = 0;
                if (mDecoration != null) {
                    width = mDecoration.getHorizontalSpace() >> 1;
                }
                if (child.getLeft() + child.getWidth() > getWidth()) {
                    smoothScroll(child.getLeft() - getWidth() + child.getWidth() + width + getPaddingRight(), 0);
                } else {
                    needAlign = true;
                }
            } else if (mFocusDirection == View.FOCUS_LEFT) {
                int i = 0;
                if (mDecoration != null) {
                    i = mDecoration.getHorizontalSpace() >> 1;
                }
                if (child.getLeft() < 0) {
                    smoothScroll(child.getLeft() + i - getPaddingLeft(), 0);
                } else {
                    needAlign = true;
                }
            } else if (mFocusDirection == -1) {
                needAlign = true;
                mAlign = ALIGN_START;
            }
            if (!needAlign) {
                return;
            }
        }

        checkAlign(child);
        if (needAlign) {
            mAlign = ALIGN_NONE;
        }
    }

    /**
     * Scrolls so the child lands at the start padding or in the middle along the list's axis.
     */
    private void checkAlign(View child) {
        if (mDirection == DIRECTION_HORIZONTAL) {
            int horizontal = 0;
            if (mDecoration != null) {
                horizontal = mDecoration.getHorizontalSpace();
            }
            switch (mAlign) {
                case ALIGN_START:
                    smoothScroll(child.getLeft() - getPaddingLeft(), 0);
                    break;
                case ALIGN_CENTER:
                    int left = 0;
                    ViewGroup.LayoutParams params = getLayoutParams();
                    if (params instanceof MarginLayoutParams) {
                        left = ((MarginLayoutParams) params).leftMargin;
                    }
                    int[] target = new int[2];
                    // Screen positions are compared. Example: width 1000, child width 200, child
                    // 700 pixels right of the list's left edge: 700 - 400 = 300 pixels right.
                    child.getLocationOnScreen(target);
                    int[] me = new int[2];
                    getLocationOnScreen(me);
                    int i = (getWidth() - child.getWidth()) >> 1;
                    int offset = target[0] - me[0] - (i);
                    smoothScroll(offset, 0);
                    break;
                case ALIGN_NONE:
                    break;
            }
        } else {

            int vertical = 0;
            if (mDecoration != null) {
                vertical = mDecoration.getVerticalSpace();
            }
            switch (mAlign) {
                case ALIGN_START:
                    smoothScroll(0, child.getTop() - getPaddingTop());
                    break;
                case ALIGN_CENTER:
                    int offset = child.getTop() - getScrollY();
                    offset -= (getHeight() - child.getHeight()) >> 1;
                    offset -= getPaddingTop();
                    smoothScroll(0, offset);
                    break;
                case ALIGN_NONE:
                    break;
            }
        }
    }

    /**
     * Re-applies the view mode to every attached child on each scroll change.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mViewMode != null && getAdapter() != null && getAdapter() instanceof INewTvAdapter) {

            View focus = ((INewTvAdapter) getAdapter()).getDefaultFocusView();
            int childCount = getChildCount();
            for (int index = 0; index < childCount; index++) {
                View view = getChildAt(index);
                mViewMode.applyToView(view, this);
            }
        }
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        // Runs on every layout request, counting children through the layout manager.
        if (mViewMode != null && getLayoutManager() != null && getAdapter() != null && getAdapter() instanceof INewTvAdapter) {
            View focus = ((INewTvAdapter) getAdapter()).getDefaultFocusView();
            int childCount = getLayoutManager().getChildCount();
            for (int index = 0; index < childCount; index++) {
                View view = getChildAt(index);
                mViewMode.applyToView(view, this);
            }
        }
    }

    public void setAlign(int align) {
        mAlign = align;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Captured before the flag is cleared, so a scroll that just ended can still be detected.
        boolean wasScroll = isScroll;
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            isScroll = false;
        }
        if (isFling) {
            // While a key is held, focus handling is rerun from the current focus after each
            // scroll-state change.
            post(new Runnable() {
                @Override
                public void run() {
                    View focus = findFocus();
                    View focuseChild = getFocusedChild();

                    setFocusView(findFocus(), getFocusedChild());
                }
            });

        } else {
            // A key-driven scroll that found no focus target has ended; the stored key is
            // dispatched again so focus can move into the items just revealed.
            if (wasScroll && currentEvent != null && state == RecyclerView.SCROLL_STATE_IDLE) {
                dispatchKeyEvent(currentEvent);
            }
        }
        updateDire();
    }

    /**
     * Each indicator is shown only when the list can scroll that way. INVISIBLE keeps its layout
     * space.
     */
    private void updateDire() {

        boolean canScrollToStart = false;
        if (mDirection == DIRECTION_HORIZONTAL) {
            canScrollToStart = canScrollHorizontally(-1);
        } else {
            canScrollToStart = canScrollVertically(-1);
        }
        if (canScrollToStart) {
            if (mStartView != null) {
                mStartView.setVisibility(VISIBLE);
            }
        } else {
            if (mStartView != null) {
                mStartView.setVisibility(INVISIBLE);
            }
        }

        boolean canScrollToEnd = false;
        if (mDirection == DIRECTION_HORIZONTAL) {
            canScrollToEnd = canScrollHorizontally(1);
        } else {
            canScrollToEnd = canScrollVertically(1);
        }
        if (canScrollToEnd) {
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
     * Key event that started a scroll when no focus target existed, kept for replay in
     * onScrollStateChanged.
     */
    private KeyEvent currentEvent;

    /**
     * True from the start of a scroll until it goes idle; while true, a press with no focus target
     * starts no new scroll.
     */
    private boolean isScroll = false;

    private void smoothScroll(int x, int y) {
        // Set before scrolling so onScrollStateChanged can tell this scroll ended.
        isScroll = true;
        smoothScrollBy(x, y);
    }

    /**
     * True while the last ACTION_DOWN was a key repeat, meaning the key is held.
     */
    private boolean isFling = false;

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    public View focusSearch(int direction) {
        return super.focusSearch(direction);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        View focus = findFocus();
        View focuseChild = getFocusedChild();
        // Without focus, a key press only asks for default focus and is usually consumed by it.
        if (!hasFocus()) {
            if (requestDefaultFocus()) {
                return true;
            }
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            isFling = event.getRepeatCount() > 0;
            Log.e("RecycleView", "repeat=" + event.getRepeatCount());
            if (mDirection == DIRECTION_HORIZONTAL) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                    // The search is limited to this list; when it finds nothing at an edge that
                    // cannot scroll, the key is still consumed, so focus does not leave the list.
                    View next = FocusFinder.getInstance().findNextFocus(this,
                            focus, View.FOCUS_LEFT);
                    mFocusDirection = View.FOCUS_LEFT;
                    if (next == null) {
                        if (!canScrollHorizontally(-1)) {
                            return true;
                        }
                        if (!isScroll) {
                            int x = 0;
                            if (mDecoration != null) {
                                x = mDecoration.getHorizontalSpace();
                            }
                            if (focuseChild != null) {
                                x += focuseChild.getMeasuredWidth();
                            }
                            // Example: horizontal space 20 and focused item width 300 give a
                            // 320-pixel scroll left.
                            smoothScroll(0 - (x), 0);
                            if (event.getRepeatCount() >= 0) {
                                // The event is kept for replay once this scroll goes idle.
                                isScroll = true;
                                currentEvent = event;
                            }
                        }
                        return true;
                    }
                    isScroll = false;
                    currentEvent = null;
                    next.requestFocus();
                    return true;
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    View next = FocusFinder.getInstance().findNextFocus(this,
                            focus, View.FOCUS_RIGHT);
                    mFocusDirection = View.FOCUS_RIGHT;
                    if (next == null) {
                        if (!canScrollHorizontally(1)) {
                            return true;
                        }
                        if (!isScroll) {
                            int space = mDecoration != null ? mDecoration.getHorizontalSpace() : 0;
                            // Scrolls one item width plus spacing, or only the spacing when no
                            // child has focus.
                            smoothScrollBy(focuseChild != null ? focuseChild.getMeasuredWidth() +
                                    space : (mDecoration != null ? mDecoration.getHorizontalSpace() : 0), 0);
                            if (event.getRepeatCount() >= 0) {
                                isScroll = true;
                                currentEvent = event;
                            }
                        }
                        return true;
                    }
                    isScroll = false;
                    currentEvent = null;
                    next.requestFocus();
                    return true;
                }
            } else {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {

                    View next = FocusFinder.getInstance().findNextFocus(this,
                            focus, View.FOCUS_UP);
                    mFocusDirection = View.FOCUS_UP;

                    if (next != null) {
                        isScroll = false;
                        currentEvent = null;
                        next.requestFocus();
                        return true;
                    } else if (!canScrollVertically(-1)) {
                        return true;
                    }
                    // While a scroll is already running, the key is not consumed here and reaches
                    // super.dispatchKeyEvent below. The horizontal branches consume it instead.
                    if (!isScroll) {
                        int verticalSpace = mDecoration != null ? mDecoration.getVerticalSpace() : 0;
                        // The step is negated so the list scrolls up.
                        smoothScrollBy(0, (focuseChild != null ? verticalSpace + focuseChild.getMeasuredHeight() : verticalSpace) * -1);
                        if (event.getRepeatCount() >= 0) {
                            isScroll = true;
                            currentEvent = event;
                        }
                        return true;
                    }
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                    View next = FocusFinder.getInstance().findNextFocus(this,
                            focus, View.FOCUS_DOWN);
                    mFocusDirection = View.FOCUS_DOWN;
                    if (next != null) {
                        isScroll = false;
                        currentEvent = null;
                        next.requestFocus();
                        return true;
                    } else if (!canScrollVertically(1)) {
                        return true;
                    }
                    if (!isScroll) {
                        int verticalSpace = mDecoration != null ? mDecoration.getVerticalSpace() : 0;
                        smoothScrollBy(0, focuseChild != null ? verticalSpace + focuseChild.getMeasuredHeight() : verticalSpace);
                        if (event.getRepeatCount() >= 0) {
                            isScroll = true;
                            currentEvent = event;
                        }
                        return true;
                    }
                }
            }
        }
        Log.i("NewTvRecycleView", "disPatchMotionEvent");

        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Indicator visibility is refreshed after every layout as well as after scrolling.
        updateDire();
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        View child = getFocusedChild();

        if (child == null) {
            return super.getChildDrawingOrder(childCount, i);
        }

        int index = indexOfChild(child);

        if (i == childCount - 1) {
            return index;
        }

        if (i < index) {
            return i;
        }

        return i + 1;
    }
}
