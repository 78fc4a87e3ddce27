/*
 * Lays out a sliding menu beside a main pane and animates between them by horizontal scrolling.
 * The first ISlide child becomes the menu: it is measured at MENU_WIDTH and placed left of the
 * origin so only DISTANCE pixels show. The other children are laid out from near DISTANCE to just
 * past the screen width. When focus enters child 0, the menu opens; focus in any other child shows
 * the main pane. switchView then notifies the ISlide, and a Scroller driven from computeScroll
 * moves scrollX.
 */
package com.renrofen.plugin.filter.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.renrofen.libs.util.ScreenUtils;
import com.renrofen.plugin.filter.v3.ISlide;

import tv.newtv.plugin.mainpage.R;

public class SlidMenu extends FrameLayout {

    private Scroller scroller;

    private final int MAIN_VIEW = 0;
    private final int MENU_VIEW = 1;
    private int currentView = MAIN_VIEW;

    /**
     * These static sizes are overwritten from dimension resources by every two-argument
     * constructor and are shared by all instances.
     */
    private static int DISTANCE = 60;
    private static int MENU_SPACE = 8;
    private static int MENU_WIDTH = 416;

    public SlidMenu(Context context) {
        this(context, null);
    }

    public SlidMenu(Context context, AttributeSet attrs) {
        super(context, attrs);

        DISTANCE = getResources().getDimensionPixelSize(R.dimen.width_80px);
        MENU_SPACE = getResources().getDimensionPixelSize(R.dimen.width_8px);
        MENU_WIDTH = getResources().getDimensionPixelSize(R.dimen.width_416px);
        init();
    }

    private void init(){
        scroller = new Scroller(getContext());
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // Index 0 is treated as the menu pane, whatever its type.
        int index = this.indexOfChild(child);
        if (index == 0) {
            switchView(MENU_VIEW);
        } else {
            switchView(MAIN_VIEW);
        }
    }

    private void dispatchMenuAction() {
        View child = getChildAt(0);
        if (child instanceof ISlide) {
            // A currentView of 1 is MENU_VIEW.
            if (currentView == 1) {
                ((ISlide)child).open();
            } else {
                ((ISlide)child).close();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int mcount = getChildCount();
        for (int i = 0; i < mcount; i++) {
            View view = getChildAt(i);
            if (view instanceof ISlide) {
                // Children are sized exactly in width, while height uses the parent's spec.
                measureChild(view, View.MeasureSpec.makeMeasureSpec(MENU_WIDTH, View.MeasureSpec.EXACTLY), heightMeasureSpec);
            } else {
                measureChild(view, View.MeasureSpec.makeMeasureSpec(ScreenUtils.getScreenW() - DISTANCE, View.MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        }
        // The reported size is always the full screen, whatever the incoming specs.
        setMeasuredDimension(ScreenUtils.getScreenW(), ScreenUtils.getScreenH());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom){
        // super.onLayout runs first; its child positions are then overwritten by the loop below.
        super.onLayout(changed, left, top, right, bottom);

        final int mcount = getChildCount();
        for (int i = 0; i < mcount; i++) {
            View view = getChildAt(i);
            if (view instanceof ISlide) {
                // For example, a width of 416 and DISTANCE of 80 place the menu from -336 to 80,
                // so 80 px stay visible.
                view.layout(-view.getMeasuredWidth() + DISTANCE, 0, DISTANCE, bottom - top);
            } else {
                // The main pane starts MENU_SPACE left of DISTANCE, overlapping the visible menu
                // strip by that amount.
                view.layout(DISTANCE - MENU_SPACE, 0, ScreenUtils.getScreenW() + MENU_SPACE, bottom-top);
            }
        }
    }

    private void switchView(int view) {
        // Repeated focus moves inside the same pane return early, so they don't restart the
        // animation.
        if (view == currentView)
            return;
        currentView = view;

        dispatchMenuAction();

        // destinationXPosition below is a delta for startScroll, not an absolute position.
        int currentXPosition = getScrollX();
        int destinationXPosition;
        if (currentView == MAIN_VIEW) {
            destinationXPosition = 0 - currentXPosition;
        } else {
            // For example, from scrollX 0 with a menu width of 416 and DISTANCE of 80, the delta
            // is -336. The duration is then 3360 ms, capped to 1000.
            destinationXPosition = -(getChildAt(0).getMeasuredWidth() - DISTANCE) - currentXPosition;
        }
        // 10 ms per pixel, capped at one second
        int duration = (int) (10 * Math.abs(destinationXPosition));
        duration = duration > 1000 ? 1000 : duration;
        scroller.startScroll(currentXPosition, 0, destinationXPosition, 0, duration);

        // invalidate starts the redraw cycle that calls computeScroll.
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Each frame applies the next Scroller offset and requests another frame until the
        // animation ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            invalidate();
        }
    }


    public boolean isMenuShow() {
        return currentView == MENU_VIEW;
    }
}
