/*
 * Extends the user centre's scroll view with two notifications. Each scroll change goes to an
 * optional ScrollListener, and each arrival at the top also calls the top listener kept here.
 * setTencentScrollTopListener still passes its listener to the parent class while keeping its own
 * reference for the check in onScrollChanged.
 */
package com.renrofen.plugin.details.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The detail pages' scrolling column: the user centre's SmoothScrollView, which also tells a
 * ScrollListener each scroll change and its TencentScrollTopListener each return to the top.
 */
public class SmoothScrollView extends com.renrofen.plugin.usercenter.v2.view.SmoothScrollView {

    public interface ScrollListener {
        void scroll(int l, int t);
    }

    private ScrollListener scrollListener;
    private TencentScrollTopListener topListener;

    public SmoothScrollView(Context context) {
        super(context);
    }

    public SmoothScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmoothScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public void setTencentScrollTopListener(TencentScrollTopListener tencentScrollTopListener) {
        super.setTencentScrollTopListener(tencentScrollTopListener);
        this.topListener = tencentScrollTopListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.scroll(l, t);
        }
        // Fires only on arriving at the top from elsewhere, for example 120 to 0. Further changes
        // while already at 0, such as horizontal ones, do not fire it.
        if (t == 0 && oldt != 0 && topListener != null) {
            topListener.tencentScrollToTop();
        }
    }
}
