/*
 * Vertical LinearLayout that scrolls its own content with a Scroller, so the row holding D-pad
 * focus stays in view. requestChildFocus is the entry point: it scrolls toward the focused
 * top-level row and broadcasts that row's index locally. The scroll toward the row is skipped
 * while outSmoothScrollToTop has set the suppression flag. smoothScrollTo starts the Scroller;
 * computeScroll applies each step, redraws, and clears the flag once the Scroller has finished.
 * The measured height is at least the screen height, and the focused row is drawn last so it
 * overlaps its neighbours. Back jumps navigation to level 1 and scrolls to the top.
 */
package com.renrofen.plugin.aitv.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.renrofen.AppContext;
import com.renrofen.cboxtv.dancer.R;
import com.renrofen.libs.util.ScreenUtils;
import com.renrofen.plugin.aitv.util.MenuJumper;

public class AiTvScrollView extends LinearLayout {

    private static final String TAG = "AiTvScrollView";

    /**
     * Duration in milliseconds for every animated scroll in this view.
     */
    public static final int SCROLL_DURATION = 450;
    private Scroller mScroller;
    /**
     * Set by outSmoothScrollToTop and cleared in computeScroll when no scroll is running, so focus
     * changes during that scroll do not start another one.
     */
    private boolean forbidFocusScroller;

    public AiTvScrollView(Context context) {
        this(context, null);
    }

    public AiTvScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AiTvScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initalzie(context, attrs, defStyleAttr);
    }

    /**
     * computeScrollOffset also advances the Scroller's current position; it returns true while a
     * scroll is still running.
     */
    public boolean isScrollMode(){
        return mScroller.computeScrollOffset();
    }

    public void destroy(){
        // After this, only isComputeScroll and computeScroll check for a null Scroller.
        mScroller=null;
        removeAllViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isInEditMode()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Width comes straight from the spec. Height is the padding plus the measured heights of
        // non-GONE children; child margins are not added.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = getPaddingTop();
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                measureChild(child, 0, 0);
            } else {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                height += child.getMeasuredHeight();
            }
        }
        height += getPaddingBottom();
        // For example, 800 px of rows on a 1080 px screen measures as 1080. Taller content keeps
        // its own height, which is what gives the view room to scroll.
        setMeasuredDimension(width, height < ScreenUtils.getScreenH() ? ScreenUtils.getScreenH() : height);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        Log.d("SmoothScrollView", "child=" + child + " focused=" + focused);
        if (!forbidFocusScroller) {
            gainFocus(child);
        }
        // The index broadcast is sent even while focus scrolling is suppressed.
        dispatchChildPositionChange(child);
    }

    private void dispatchChildPositionChange(View focusChild) {
        if (focusChild == null) {
            Log.e(TAG, "focusChild is null");
            return;
        }

        // requestChildFocus passes the direct child, so this is that row's position.
        int index = this.indexOfChild(focusChild);
        sendBroadCast(index);
    }

    private void sendBroadCast(int index) {
        Intent intent = new Intent("com.renrofen.list.position.change");
        intent.putExtra("position", index);
        Log.e(TAG, "send broadcast position is " + index);
        LocalBroadcastManager.getInstance(AppContext.get()).sendBroadcast(intent);
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            // The parent clips only while the first row has focus. For later rows, content may
            // draw outside the parent's bounds.
            parent.setClipChildren(index == 0);
            parent.setClipToPadding(index == 0);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of Back is consumed here. The matching key-up still goes to the
        // superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            MenuJumper.toLevel(1);
            if (getScrollY() != 0) {
                scrollToTop();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Walks up the parents to the row whose parent is this view. Returns null if the view is not
     * inside this layout.
     */
    private View getRootView(View view) {
        if (view == null) {
            return null;
        }
        if (view.getParent() instanceof AiTvScrollView) {
            return view;
        }
        return getRootView((View) view.getParent());
    }

    /**
     * Returns true when the Scroller has been cleared by destroy.
     */
    public boolean isComputeScroll() {
        if (mScroller != null) {
            return mScroller.computeScrollOffset();
        }
        return true;
    }

    private View findLastVisibleView() {
        View lastVisibleView = null;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (view.getVisibility() == VISIBLE) {
                lastVisibleView = view;
            }
        }
        return lastVisibleView;
    }

    //将焦点滑动到这个Item上
    void gainFocus(View bottomView) {
        if (bottomView == null) {
            return;
        }

        View parentView = getRootView(bottomView);
        if (parentView == null) {
            return;
        }
        Log.d("SmoothScrollView", "parentView=" + parentView);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) parentView.getLayoutParams();
        // A value of 0 after removing the top margin means the row is the first one at the top, so
        // the view just scrolls back to 0.
        int top = parentView.getTop() - params.topMargin;

        if (top == 0) {
            if (getScrollY() != 0) {
                int dy = -1 * getScrollY();
                smoothScrollTo(0, dy, SCROLL_DURATION);
            }
            return;
        }
        Rect mClipRect = new Rect();
        this.getGlobalVisibleRect(mClipRect);
        int scrollHeight = getHeight();
        // The furthest the content can still scroll down: content height minus scroll minus
        // visible height. For example, 2000 − 300 − 1080 = 620.
        int targetY = scrollHeight - getScrollY() - mClipRect.height();

        int margin = getResources().getDimensionPixelOffset(R.dimen.width_35px);

        // The offset that puts the row's top 35px-dimension below the visible top. For example, a
        // row at 1500 with scrollY 300 needs 1165, which the next step caps at 620.
        int distance = parentView.getTop() - margin - getScrollY();

        if (distance >= targetY) {
            distance = targetY;
        }

        smoothScrollTo(0, distance, SCROLL_DURATION);
    }

    private void initalzie(Context context, AttributeSet attrs, int defStyle) {
        setOrientation(LinearLayout.VERTICAL);
        // Without this, getChildDrawingOrder is never consulted.
        setChildrenDrawingOrderEnabled(true);
        // Turning clipping off lets an enlarged focused row draw past this view's bounds.
        setClipChildren(false);
        setClipToPadding(false);


        mScroller = new Scroller(getContext().getApplicationContext());
    }

    public void scrollToTop() {
        smoothScrollTo(0, -1 * getScrollY(), SCROLL_DURATION);
    }

    /**
     * Swaps the focused child with the last child in drawing order. For example, with 4 children
     * and focus on 1, the order is 0, 3, 2, 1, so the focused child is drawn last.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int index) {
        View focusView = getFocusedChild();
        if (focusView == null) {
            return super.getChildDrawingOrder(childCount, index);
        }

        int focusIndex = indexOfChild(focusView);
        int order;
        //焦点不在最后一位
        if (focusIndex < childCount - 1) {
            if (index == childCount - 1) { //最后一位绘制顺序的为焦点View
                order = focusIndex;
            } else if (focusIndex == index) {
                order = childCount - 1;
            } else {
                order = index;
            }
        } else { //焦点为最后一位
            order = index;
        }
        Log.d("SmothScrollView", "childCount = " + childCount  + " index=" + index + " focusIndex=" + focusIndex + " drawIndex= " + order);
        return order;
    }


    /**
     * dx and dy are offsets from the current scroll position, not targets; scrollToTop therefore
     * passes −scrollY.
     */
    public void smoothScrollTo(int dx, int dy, int duration) {
        int originX = getScrollX();
        int originY = getScrollY();
        mScroller.startScroll(originX, originY, dx, dy, duration);
        invalidate();
    }

    public void outSmoothScrollToTop() {
        forbidFocusScroller = true;
        smoothScrollTo(0, -1 * getScrollY(), SCROLL_DURATION);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        //判断Scroller是否执行完毕：
        if (mScroller != null && mScroller.computeScrollOffset()) {
            // Applies this frame's position; the invalidate that follows triggers the next
            // computeScroll until the Scroller finishes.
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            //通知View重绘-invalidate()->onDraw()->computeScroll()
            invalidate();
        } else {
            forbidFocusScroller = false;
        }
    }

    public boolean isTop() {
        return getScrollY() == 0;
    }

    public void setTencentScrollTopListener(TencentScrollTopListener tencentScrollTopListener) {
        this.tencentScrollTopListener = tencentScrollTopListener;
    }

    TencentScrollTopListener tencentScrollTopListener;

    public interface TencentScrollTopListener {

        void tencentScrollToTop();
    }
}
