/*
 * Linear layout manager whose smooth scrolls align the target item's leading edge with the start
 * of the list, and each fit calculation is logged. Its private scroller shares a name with the one
 * in CenterLayoutManager but is a separate class.
 */
package com.renrofen.plugin.details.recycleview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;

public class StartLayoutManager extends LinearLayoutManager {

    public StartLayoutManager(Context context, @RecyclerView.Orientation int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        CenterSmoothScroller smallSmoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        smallSmoothScroller.setTargetPosition(position);
        startSmoothScroll(smallSmoothScroller);
    }



    private static class CenterSmoothScroller extends LinearSmoothScroller {

        CenterSmoothScroller(Context context) {
            super(context);
        }


        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            Log.d("LayoutManager", "vs=" + viewStart + " vd=" + viewEnd + " bs=" + boxStart + " bd=" + boxEnd);
            // Box 0..1000 and view 500..700 give 0 - 500 = -500, so the view ends at 0..200
            // whatever snapPreference is.
            return (boxStart - viewStart);
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Same pace as the centring scroller: 0.25 ms per pixel at 320 dpi.
            return 80f / displayMetrics.densityDpi;
        }

        @Override
        protected int getHorizontalSnapPreference() {
            // Start snapping on both axes, matching the alignment above.
            return SNAP_TO_START;
        }

        @Override
        protected int getVerticalSnapPreference() {
            return SNAP_TO_START;
        }
    }

}
