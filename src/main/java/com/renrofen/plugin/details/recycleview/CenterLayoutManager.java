/*
 * Linear layout manager whose smooth scrolls centre the target item in the list, and which returns
 * null from focus interception unless the focused item is the last fully visible one. Each
 * smoothScrollToPosition call builds a fresh centring scroller.
 */
package com.renrofen.plugin.details.recycleview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;

public class CenterLayoutManager extends LinearLayoutManager {

    public CenterLayoutManager(Context context, @RecyclerView.Orientation int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        CenterSmoothScroller smallSmoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        smallSmoothScroller.setTargetPosition(position);
        startSmoothScroll(smallSmoothScroller);
    }

    @Nullable
    @Override
    public View onInterceptFocusSearch(@NonNull View focused, int direction) {
        try {
            int position = getPosition(focused);
            // Null lets the normal focus search run; only the last fully visible item defers to
            // the base class, as does any lookup error, which is logged.
            if (position != findLastCompletelyVisibleItemPosition()) {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onInterceptFocusSearch(focused, direction);
    }

    private static class CenterSmoothScroller extends LinearSmoothScroller {

        CenterSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Offset from the view centre to the box centre: box 0..1000 and view 100..300 give
            // 500 - 200 = 300, which moves the view to 400..600.
            return boxStart + (boxEnd - boxStart) / 2 - (viewStart + (viewEnd - viewStart) / 2);
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Milliseconds per pixel: 0.25 ms at 320 dpi, so a 1000 px scroll takes about 250 ms.
            return 80f / displayMetrics.densityDpi;
        }
    }

}
