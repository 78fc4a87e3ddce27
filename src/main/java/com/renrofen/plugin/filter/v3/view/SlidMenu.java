/*
 * A FrameLayout that slides child 0, the menu, into view when focus enters it and back out when
 * focus moves to another child. The slide is done by scrolling the whole layout horizontally with
 * a Scroller. ISlide children are MENU_WIDTH wide and sit mostly off-screen to the left, with only
 * DISTANCE showing. Other children lie to the right of that strip. requestChildFocus drives
 * switchView, which tells the menu to open or close and starts the scroll; computeScroll then
 * advances it each frame.
 */
package com.renrofen.plugin.filter.v3.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.renrofen.libs.util.ScreenUtils;
import com.renrofen.plugin.filter.v3.ISlide;

import tv.newtv.plugin.mainpage.R;

public class SlidMenu extends FrameLayout {

    private final int MAIN_VIEW = 0;
    private final int MENU_VIEW = 1;
    private int currentView = MAIN_VIEW;

    /**
     * These static values are overwritten from dimension resources in every construction, so all
     * instances share the last values read.
     */
    private static int DISTANCE = 60;
    private static int MENU_SPACE = 8;
    private static int MENU_WIDTH = 416;
    private Scroller scroller;

    private int downX;

    public SlidMenu(Context context) {
        this(context, null);
    }

    public SlidMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        DISTANCE = getResources().getDimensionPixelSize(R.dimen.width_75px);
        MENU_SPACE = getResources().getDimensionPixelSize(R.dimen.width_8px);
        MENU_WIDTH = getResources().getDimensionPixelSize(R.dimen.width_335px);
        init();
    }

    private void init() {
        scroller = new Scroller(getContext(),new DecelerateInterpolator(5));
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // Only index 0 counts as the menu. Focus moving into it opens the menu, and focus in any
        // other child closes it.
        if (indexOfChild(child) == 0) {
            switchView(MENU_VIEW);
        } else {
            switchView(MAIN_VIEW);
        }
    }

    private void dispatchMenuAction() {
        View menu = getChildAt(0);
        if (menu instanceof ISlide) {
            if (currentView == MENU_VIEW) {
                ((ISlide) menu).open();
            } else {
                ((ISlide) menu).close();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (view instanceof ISlide) {
                // The incoming width spec is ignored: menus get exactly MENU_WIDTH, other children
                // get the screen width minus DISTANCE, and the layout itself takes the full
                // screen.
                measureChild(view, View.MeasureSpec.makeMeasureSpec(MENU_WIDTH, View.MeasureSpec.EXACTLY), heightMeasureSpec);
            } else {
                measureChild(view, View.MeasureSpec.makeMeasureSpec(ScreenUtils.getScreenW() - DISTANCE, View.MeasureSpec.EXACTLY), heightMeasureSpec);
            }

        }

        setMeasuredDimension(ScreenUtils.getScreenW(), ScreenUtils.getScreenH());
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int rightNow, int bottom) {
        super.onLayout(changed, l, t, rightNow, bottom);
        final int count = getChildCount();
        for (int i = 0; i < count; i ++) {
            View view = getChildAt(i);
            if (view instanceof ISlide) {
                // The menu spans from -(width - DISTANCE) to DISTANCE, so only DISTANCE pixels
                // show at scroll 0. For example, width 335 and DISTANCE 75 give -260 to 75.
                view.layout(-view.getMeasuredWidth() + DISTANCE,0,DISTANCE,bottom - t);
            } else {
                view.layout(DISTANCE - MENU_SPACE, 0, ScreenUtils.getScreenW() + MENU_SPACE, bottom - t);
            }

        }
    }



    private void switchView(int view) {
        // Repeated focus changes within the same side do nothing, so no scroll is restarted.
        if (view == currentView) {
            return;
        }
        currentView = view;
        dispatchMenuAction();
        int startX = getScrollX();
        // endX is a delta for startScroll. Going to the main view returns the scroll to 0; going
        // to the menu scrolls to -(menuWidth - DISTANCE), which brings the whole menu into view.
        // For example, menu width 335, DISTANCE 75 and startX 0 give endX -260, and 10 ms per
        // pixel gives 2600 ms, capped at 1000.
        int endX = currentView == MAIN_VIEW ? -startX : -(getChildAt(0).getMeasuredWidth() - DISTANCE) - startX;
        int duration = Math.abs(endX) * 10;
        if (duration > 1000) {
            duration = 1000;
        }
        scroller.startScroll(startX,0,endX,0,duration);

        invalidate();
    }

    @Override
    public void computeScroll() {
        // Called on each draw; invalidating again keeps frames coming until the Scroller finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(),0);
            invalidate();
        }
    }

    public boolean isMenuShow() {
        return currentView == MENU_VIEW;
    }
}
