/*
 * A RecyclerView built for D-pad navigation. dispatchKeyEvent records the direction of each arrow
 * key before focus moves. The resulting requestChildFocus then broadcasts the focused adapter
 * position and, when AutoScroll is on, calls setFocusView to scroll the focused child according to
 * mAlign and that direction. Scrolling and layout both refresh optional start and end indicator
 * views. Up on the first item with nothing above it, or Back, sends a local "nav.top" broadcast
 * plus position 0. The focused child is always drawn last so it overlaps its neighbours.
 */
package com.renrofen.plugin.usercenter.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.renrofen.plugin.usercenter.util.IDefaultFocus;
import com.renrofen.pub.utils.ShakeUtil;

import tv.newtv.cboxtv.cms.mainPage.viewholder.IUniversal;

import tv.newtv.cboxtv.MainPageApplication;
import tv.newtv.plugin.mainpage.R;

public class AiyaRecyclerView extends RecyclerView implements IDefaultFocus {
    private static final String TAG = AiyaRecyclerView.class.getSimpleName();
    private boolean isDown = false;
    /**
     * The direct child that most recently took focus, not the focused descendant inside it.
     */
    private View currentFocus;
    private int mAlign = ALIGN_START;
    /**
     * Set only by setLayoutManager. setFocusView scrolls nothing unless isLinear is true.
     */
    private boolean isLinear = false;
    private boolean isHorizontal = false;
    private boolean isScroll = false;
    private View mStartIndicator;
    private View mEndIndicator;
    private Object mScrollEndListener;
    private String mPageUUID;
    private Context mContext;

    /**
     * setFocusView treats ALIGN_AUTO and any unlisted value the same way, through its final else
     * branch.
     */
    public static final int ALIGN_START = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_END = 3;
    public static final int ALIGN_AUTO = 4;
    public static final int ALIGN_AUTO_TWO = 5;
    //开启自动滚动，默认开启
    private boolean AutoScroll = true;

    /**
     * Stays FOCUS_RIGHT until the first D-pad key arrives.
     */
    private int currentDir = View.FOCUS_RIGHT;

    private boolean canReverseMove = true;

    /**
     * The list itself never takes focus, so focus goes to its children. Enabling drawing order
     * makes the framework call getChildDrawingOrder.
     */
    public AiyaRecyclerView(Context context) {
        super(context);
        setFocusableInTouchMode(true);
        setFocusable(false);
        setChildrenDrawingOrderEnabled(true);
        mContext = context;
    }

    public AiyaRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setFocusableInTouchMode(true);
        setFocusable(false);
        setChildrenDrawingOrderEnabled(true);
        mContext = context;
    }

    /**
     * Passing false turns off the call to setFocusView in requestChildFocus, so focus changes no
     * longer scroll the list.
     */
    public AiyaRecyclerView(Context context, Boolean AutoScroll) {
        super(context);
        this.AutoScroll = AutoScroll;
        setFocusableInTouchMode(true);
        setFocusable(false);
        setChildrenDrawingOrderEnabled(true);
        mContext = context;
    }

    public void setOnScrollEndListener(Object listener) {
        mScrollEndListener = listener;
    }

    public void setPageUUID(String pageUUID) {
        mPageUUID = pageUUID;
    }

    public void setCanReversMove(boolean canReversMove) {
        canReverseMove = canReversMove;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);

        // Gives the last item of a UniversalAdapter (IUniversal) a bottom margin of the height_50px dimension.
        if (adapter instanceof IUniversal) {
            int marBottom = mContext.getResources().getDimensionPixelSize(R.dimen.height_50px);
            ((IUniversal) adapter).setLastItemBottomMargin(marBottom);
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
    }

    public interface DispatchKeyHandle {
        boolean HandleDispatchKeyEvent(KeyEvent event, View focus, boolean isMove);
    }

    private DispatchKeyHandle mDispatchKeyHandle;

    public void setDispatchKeyHandle(DispatchKeyHandle handle) {
        mDispatchKeyHandle = handle;
    }

    public void setDirIndicator(View startIndicator, View endIndicator) {
        mStartIndicator = startIndicator;
        mEndIndicator = endIndicator;
    }

    /**
     * The flags only change when a LinearLayoutManager, or a subclass such as GridLayoutManager,
     * is set. The orientation is read once, at this call.
     */
    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof LinearLayoutManager) {
            isLinear = true;
            int orientation = ((LinearLayoutManager) layout).getOrientation();
            isHorizontal = orientation == LinearLayoutManager.HORIZONTAL;
        }
    }

    public void setAlign(int align) {
        mAlign = align;
    }

    /**
     * Each call adds a further decoration, so repeated calls stack spacing.
     */
    public void setSpace(int horizontalSpace, int verticalSpace) {
        RecycleSpaceDecoration itemDecoration = new RecycleSpaceDecoration(horizontalSpace, verticalSpace);
        addItemDecoration(itemDecoration);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            isScroll = false;
        } else {
            isScroll = true;
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        // Zero deltas are dropped, so the indicators update only on real movement.
        if (dx != 0 || dy != 0) {
            super.onScrolled(dx, dy);
            dispatchIndexChange();
        }
    }

    /**
     * True only when the view's top edge is not clipped; a hidden top portion makes r.top greater
     * than 0.
     */
    private boolean isVisible(View view) {
        Rect r = new Rect();
        view.getLocalVisibleRect(r);
        return r.top == 0;
    }

    @Override
    public View getDefaultFocusView() {
        if (currentFocus == null) {
            return getChildAt(0);
        }
        return currentFocus;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The direction is stored before super dispatches the key, so the focus move it causes
        // reaches setFocusView with the matching currentDir.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // The move's direction, for the alignment in setFocusView.
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    currentDir = View.FOCUS_LEFT;
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    currentDir = View.FOCUS_RIGHT;
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    currentDir = View.FOCUS_UP;
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    currentDir = View.FOCUS_DOWN;
                    break;
                default:
            }
            // FocusFinder searches only inside this view. Adapter position 0 with no result above
            // means focus would leave the list, so the key is consumed and the move is handed on
            // through broadcasts.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && hasFocus()) {
                View focusView = findFocus();
                ViewHolder viewHolder = getChildViewHolder(getFocusedChild());
                int index = viewHolder.getAdapterPosition();
                View next = FocusFinder.getInstance().findNextFocus(this, focusView, View.FOCUS_UP);
                if (index == 0 && next == null) {
                    dispatchToEnd();
                    return true;
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (canScrollVertically(-1)) {
                    smoothScrollToPosition(0);
                }
                dispatchToEnd();
                return true;
            }

        }

        // Reached by every key event not consumed above, key-up events included.
        ShakeUtil.getInstance().checkNeedShake(this, this, event);

        return super.dispatchKeyEvent(event);
    }

    private void dispatchToEnd() {
        // Sends two broadcasts: nav.top with level 1, then a position change to 0, which also
        // turns parent clipping back on.
        Intent intent = new Intent("com.renrofen.nav.top");
        intent.putExtra("level", 1);
        LocalBroadcastManager.getInstance(MainPageApplication.getContext()).sendBroadcast(intent);
        sendBroadCast(0);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // The child is recorded and broadcast before any auto-scroll, so listeners see the new
        // position at once.
        currentFocus = child;
        dispatchChildPositionChange(child);
        if (AutoScroll)
            setFocusView(child);
    }

    private void dispatchChildPositionChange(View focusChild) {
        if (focusChild == null) {
            Log.e(TAG, "focusChild is null");
            return;
        }
        ViewHolder holder = getChildViewHolder(focusChild);
        if (holder != null) {
            // getAdapterPosition returns NO_POSITION (-1) while adapter updates are pending, and
            // that value is broadcast unchanged.
            sendBroadCast(holder.getAdapterPosition());
        } else {
            Log.e(TAG, "focusChild holder is null");
        }

    }

    private void sendBroadCast(int position) {
        Intent intent = new Intent("com.renrofen.list.position.change");
        intent.putExtra("position", position);

        Log.e(TAG, "send broadcast position is " + position);
        LocalBroadcastManager.getInstance(MainPageApplication.getContext()).sendBroadcast(intent);
        // Clipping is on only at position 0. At any other position it is off, so children can draw
        // beyond the parent's bounds and padding.
        ViewGroup viewGroup = (ViewGroup) getParent();
        if (viewGroup != null) {
            boolean enable = position == 0;
            viewGroup.setClipChildren(enable);
            viewGroup.setClipToPadding(enable);
        }
    }

    /**
     * Climbs the ancestors until it finds the one whose parent is a RecyclerView, which is the
     * list's direct child. Returns null if a non-ViewGroup parent is met first. Note that it
     * overloads View.getRootView() with a parameter.
     */
    public View getRootView(View view) {
        if (view == null) {
            return null;
        }
        ViewParent parent = view.getParent();
        if (!(parent instanceof ViewGroup)) {
            return null;
        }
        if (parent instanceof AiyaRecyclerView || parent instanceof RecyclerView) {
            return view;
        }
        return getRootView((ViewGroup) parent);
    }

    /**
     * Example: extent 1000 plus offset 500 against range 1500 gives true. Content that fits
     * entirely also gives true, because the offset is 0 and the extent covers the range.
     */
    public boolean isSlideToRight() {
        return computeHorizontalScrollExtent() + computeHorizontalScrollOffset()
                >= computeHorizontalScrollRange();
    }

    /**
     * Children that are not yet measured are skipped. The offsets below use getFocusedChild(), not
     * the parameter.
     */
    public void setFocusView(View focusChild) {
        if (focusChild.getHeight() == 0 || focusChild.getWidth() == 0) {
            return;
        }
        View focusedChild = getFocusedChild();
        if (focusedChild == null) {
            return;
        }
        if (isLinear) {
            if (isHorizontal) {
                // Moving left when already at the start leaves nothing to scroll.
                if (currentDir == View.FOCUS_LEFT && computeHorizontalScrollOffset() == 0) {
                    return;
                }
                int dir = currentDir;
                if (mAlign == ALIGN_CENTER) {
                    // Example: left 600, scrollX 0, width 1920, child width 320 gives 600 - 800 =
                    // -200, moving the child 200 px right so that it is centred.
                    int offset = focusedChild.getLeft() - getScrollX() - (getWidth() - focusedChild.getWidth()) / 2;
                    smoothScrollBy(offset, 0);
                } else if (mAlign == ALIGN_START) {
                    int offset = focusedChild.getLeft() - getScrollX();
                    smoothScrollBy(offset, 0);
                } else if (mAlign == ALIGN_END) {
                    int offset = focusedChild.getRight() - (getScrollX() + getWidth());
                    smoothScrollBy(offset, 0);
                } else if (mAlign == ALIGN_AUTO_TWO) {
                    // Moving right, the list scrolls only once the child is more than one child
                    // width from the left edge, and then stops it exactly one width in. Example:
                    // width 300, left 700 scrolls by 400. Moving left, it scrolls back one width
                    // once the child's left edge reaches 0.
                    if (currentDir == View.FOCUS_RIGHT) {
                        if (focusedChild.getLeft() - getScrollX() > focusedChild.getWidth()) {
                            int offset = focusedChild.getLeft() - getScrollX() - focusedChild.getWidth();
                            smoothScrollBy(offset, 0);
                        }
                    } else if (currentDir == View.FOCUS_LEFT) {
                        if (focusedChild.getLeft() - getScrollX() <= 0) {
                            smoothScrollBy(-1 * focusedChild.getWidth(), 0);
                        }
                    }
                } else {
                    // Moving right leaves one child width before the child. Moving left leaves one
                    // child width after it. Example: width 1920, child 300, left 100 gives 100 -
                    // 1320 = -1220, putting the child at 1320-1620.
                    if (currentDir == View.FOCUS_RIGHT) {
                        int offset = focusedChild.getLeft() - getScrollX() - focusedChild.getWidth();
                        smoothScrollBy(offset, 0);
                    } else if (currentDir == View.FOCUS_LEFT) {
                        int offset = focusedChild.getLeft() - getScrollX() - (getWidth() - focusedChild.getWidth() * 2);
                        smoothScrollBy(offset, 0);
                    }
                }
            } else {
                int offset;
                Log.d(TAG, String.format("move height=%d parentHeight=%d top=%d", focusedChild.getHeight(), getHeight(), focusedChild.getTop()));
                // Unlike ALIGN_START, the centre case does not subtract getScrollY. ALIGN_END does
                // no vertical scrolling.
                if (mAlign == ALIGN_CENTER) {
                    offset = focusedChild.getTop() - (getHeight() - focusedChild.getHeight()) / 2;
                    smoothScrollBy(0, offset);
                } else if (mAlign == ALIGN_START) {
                    offset = focusedChild.getTop() - getScrollY();
                    smoothScrollBy(0, offset);
                } else if (mAlign == ALIGN_END) {

                } else {
                    // Up keeps one child height above the child; down keeps one below it. Example:
                    // height 1000, child 200, top 900, moving down gives 900 - 600 = 300, leaving
                    // the child at 600-800. Left and right keys scroll nothing here.
                    offset = focusedChild.getTop() - getScrollY();

                    if (currentDir == View.FOCUS_UP) {
                        offset = offset - focusedChild.getMeasuredHeight();
                        smoothScrollBy(0, offset);
                    } else if (currentDir == View.FOCUS_DOWN) {
                        offset = offset - (getMeasuredHeight() - focusedChild.getMeasuredHeight() * 2);
                        smoothScrollBy(0, offset);
                    }
                }
            }
        }
    }

    /**
     * The start indicator is hidden while position 0 is visible, and the end indicator while the
     * last item is visible. Both are hidden when everything fits.
     */
    private void dispatchIndexChange() {
        LayoutManager layout = getLayoutManager();
        if (layout == null || getAdapter() == null) {
            return;
        }
        // Other layout managers leave the indicators untouched.
        if (layout instanceof LinearLayoutManager) {
            LinearLayoutManager linear = (LinearLayoutManager) layout;
            int firstVisiblePosition = linear.findFirstVisibleItemPosition();
            int lastVisiblePosition = linear.findLastVisibleItemPosition();

            if (firstVisiblePosition == 0 && lastVisiblePosition == getAdapter().getItemCount() - 1) {
                if (mStartIndicator != null) {
                    mStartIndicator.setVisibility(INVISIBLE);
                }
                if (mEndIndicator != null) {
                    mEndIndicator.setVisibility(INVISIBLE);
                }
            } else {
                if (firstVisiblePosition == 0 && lastVisiblePosition < getAdapter().getItemCount() - 1) {
                    if (mStartIndicator != null) {
                        mStartIndicator.setVisibility(INVISIBLE);
                    }
                    if (mEndIndicator != null) {
                        mEndIndicator.setVisibility(VISIBLE);
                    }
                } else if (lastVisiblePosition == getAdapter().getItemCount() - 1) {
                    if (mStartIndicator != null) {
                        mStartIndicator.setVisibility(VISIBLE);
                    }
                    if (mEndIndicator != null) {
                        mEndIndicator.setVisibility(INVISIBLE);
                    }
                } else {
                    if (mStartIndicator != null) {
                        mStartIndicator.setVisibility(VISIBLE);
                    }
                    if (mEndIndicator != null) {
                        mEndIndicator.setVisibility(VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Also refreshing on layout keeps the indicators right after data changes that involve no
        // scrolling.
        dispatchIndexChange();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        View focus = getFocusedChild();
        if (focus == null) {
            return super.getChildDrawingOrder(childCount, i);
        }
        int order = indexOfChild(focus);
        if (order < childCount - 1) {
            if (i == childCount - 1) {
                return order;
            }
            if (order == i) {
                return childCount - 1;
            }
        }
        return i;
    }
}
