/*
 * A vertical layout that stacks its children top to bottom and scrolls itself with a Scroller
 * instead of a scroll container. When focus moves into a child that implements IEpisode, gainFocus
 * scrolls that child toward the top, capped so the view never scrolls past its own bottom. Layout
 * also re-aligns to the focused child, and the focused child is drawn last so it paints over its
 * siblings. smoothScrollTo starts an animation, and computeScroll then moves the view one frame at
 * a time until the Scroller ends. outSmoothScrollToTop sets a flag that blocks focus-driven
 * scrolling until that animation finishes.
 */
package com.renrofen.plugin.usercenter.v2.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.renrofen.libs.util.ScreenUtils;
import com.renrofen.plugin.usercenter.view.IEpisode;

import tv.newtv.plugin.mainpage.R;

/**
 * 滚动控件
 */

public class SmoothScrollView extends RelativeLayout {
    /**
     * Drives every animated scroll. After destroy() it is null, so smoothScrollTo and isScrollMode
     * would throw, while isComputeScroll returns true.
     */
    private Scroller mScroller;

    /**
     * Length in milliseconds of every scroll started by this class.
     */
    public static final int SCROLL_DURATION = 450;
    /**
     * The fixed distance in pixels that scrollDown moves.
     */
    public static final int SCROLL_SECTION = 200;
    /**
     * While true, requestChildFocus skips gainFocus; computeScroll resets it once no animation is
     * running.
     */
    private boolean forbidFocusScroller;

    public SmoothScrollView(Context context) {
        this(context, null);
    }

    public SmoothScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initalzie(context, attrs, defStyleAttr);
    }

    public boolean isScrollMode() {
        return mScroller.computeScrollOffset();
    }

    public void destroy() {
        mScroller = null;
        removeAllViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isInEditMode()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Width is taken from the spec as is; height comes from the children below.
        int width = MeasureSpec.getSize(widthMeasureSpec);

        int childTop = getPaddingTop();
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // GONE children are still measured, with zero specs, but add no height.
            if (child.getVisibility() == GONE) {
                measureChild(child, 0, 0);
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            childTop += child.getMeasuredHeight();
        }
        childTop += getPaddingBottom();
        // The measured height is never less than the screen height, so a short stack still fills
        // the screen.
        if (childTop < ScreenUtils.getScreenH()) {
            childTop = ScreenUtils.getScreenH();
        }
        setMeasuredDimension(width, childTop);
    }

    /**
     * 移动到指定的View上
     *
     * @param child
     * @param focused
     */
    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        Log.d("SmoothScrollView", "child=" + child + " focused=" + focused);
        if (!forbidFocusScroller) {
            gainFocus(child);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (isInEditMode()) {
            super.onLayout(changed, l, t, r, b);
            return;
        }

        int childCount = getChildCount();
        int childTop = getPaddingTop();

        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            if (view.getVisibility() == View.GONE) {
                continue;
            }

            view.getLayoutParams();

            // Each visible child is centred horizontally and placed right under the one before it,
            // matching the heights summed in onMeasure.
            int left = (getMeasuredWidth() - view.getMeasuredWidth()) / 2;
            //布局
            try {
                view.layout(left, childTop, left + view.getMeasuredWidth(), childTop + view.getMeasuredHeight());
            } catch (Exception e) {
                e.printStackTrace();
            }
            childTop += view.getMeasuredHeight();
        }
        // Re-aligns the scroll to the focused child after every layout pass.
        gainFocus(getFocusedChild());
    }

    /**
     * 向上追踪找到有根节点
     *
     * @param view
     * @return
     */
    private View getRootView(View view) {
        if (view == null) {
            return null;
        }
        // Walks up the parents until it reaches the view that is a direct child of this layout, or
        // returns null when the view is not inside it.
        if (view.getParent() instanceof SmoothScrollView) {
            return view;
        } else {
            return getRootView((View) view.getParent());
        }
    }

    public boolean isComputeScroll() {
        if (mScroller != null) {
            return mScroller.computeScrollOffset();
        } else {
            return true;
        }
    }

    private View findLastVisibleView() {
        View last = null;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (view.getVisibility() == VISIBLE) {
                last = view;
            }
        }
        return last;
    }

    /**
     * Only direct children that implement IEpisode cause scrolling; any other focused view leaves
     * the scroll position alone.
     */
    void gainFocus(View view) {
        if (view == null) {
            return;
        }
        View parentView = getRootView(view);
        if (parentView == null) {
            return;
        }
        if (parentView instanceof IEpisode) {
            Log.d("SmoothScrollView", "parentView=" + parentView);
            LayoutParams lp = (LayoutParams) parentView.getLayoutParams();
            // A child whose top, less its top margin, is 0 is the first row, so the view scrolls
            // back to the top and stops there.
            if (parentView.getTop() - lp.topMargin == 0) {
                if (getScrollY() != 0) {
                    Log.d("zhangshunyi", "getScrollY() != 0");
                    smoothScrollTo(0, getScrollY() * -1, SCROLL_DURATION);
                }
                Log.d("zhangshunyi", "parentView.getTop() - layoutParams.topMargin");
                return;
            }
            Rect rect = new Rect();
            getGlobalVisibleRect(rect);

            // The distance still left to scroll before the bottom of the content is reached.
            int offsetBottom = getHeight() - getScrollY() - rect.height();//可滑动的最大距离
            int offset = parentView.getTop() - 0 - getScrollY();

            // Caps the scroll at the bottom: with height 2000, scrollY 300 and a visible height of
            // 1080, offsetBottom is 620, so a child at top 1200 (offset 900) scrolls only 620, to
            // scrollY 920.
            if (offset >= offsetBottom) {
                offset = offsetBottom;
            }

            // A child with autoAlign false is never scrolled down to, but it can still be scrolled
            // up to when the offset is negative.
            if (!((IEpisode) parentView).autoAlign() && offset > 0) {
                Log.d("zhangshunyi", "((IEpisode) parentView).autoAlign()");
                return;
            }
            smoothScrollTo(0, offset, SCROLL_DURATION);
        }
    }

    private void initalzie(Context context, AttributeSet attrs, int defStyleAttr) {
        setChildrenDrawingOrderEnabled(true);
        setClipChildren(false);
        setClipToPadding(false);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SmoothScrollView);
        if (typedArray != null) {
            typedArray.recycle();
        }
        mScroller = new Scroller(getContext().getApplicationContext());
    }

    /**
     * 置顶
     */
    public void scrollToTop() {
        // Passing minus the current scroll as the distance makes the animation end at scrollY 0.
        smoothScrollTo(0, getScrollY() * -1, SCROLL_DURATION);
    }

    public void scrollUp() {
        smoothScrollTo(0, getScrollY() * -1, SCROLL_DURATION);
    }

    public void scrollDown() {
        // Scrolls a fixed SCROLL_SECTION further down, with no cap at the content's bottom.
        smoothScrollTo(0, SCROLL_SECTION, SCROLL_DURATION);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int index) {

        View view = getFocusedChild();
        if (view == null) {
            return super.getChildDrawingOrder(childCount, index);
        }
        int last = indexOfChild(view);
        int result = 0;
        // 焦点子View与最后绘制的子View交换绘制顺序
        if (last < childCount - 1) {
            if (index == childCount - 1) {
                result = last;
            } else if (last == index) {
                result = childCount - 1;
            } else {
                result = index;
            }
        } else {
            result = index;
        }
        Log.d("SmothScrollView", "childCount = " + childCount + " index=" + (index) + " focusIndex=" + last + " drawIndex= " + (result));
        return result;
    }

    /**********************************************下面是滚动函数*********************************************/
    /**
     * @param dx       x轴上滚动的距离
     * @param dy       y轴上滚动的距离
     * @param duration 滚动的时间
     */
    public void smoothScrollTo(int dx, int dy, int duration) {

        int scrollX = getScrollX();
        int scrollY = getScrollY();
        mScroller.startScroll(scrollX, scrollY, dx, dy, duration);
        invalidate();
    }

    public void outSmoothScrollToTop() {
        // Focus changes during this animation do not pull the view away from the top.
        forbidFocusScroller = true;
        smoothScrollTo(0, getScrollY() * -1, SCROLL_DURATION);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        //判断Scroller是否执行完毕
        if (mScroller != null && mScroller.computeScrollOffset()) {
            // Applies the Scroller's position for this frame; the invalidate asks for another
            // frame until the animation ends.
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

    public interface TencentScrollTopListener {
        void tencentScrollToTop();
    }

    public void setTencentScrollTopListener(TencentScrollTopListener tencentScrollTopListener) {
        this.tencentScrollTopListener = tencentScrollTopListener;
    }

    TencentScrollTopListener tencentScrollTopListener;

}
