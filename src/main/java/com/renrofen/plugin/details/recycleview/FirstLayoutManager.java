/*
 * Linear layout manager whose smooth scrolls stop with the target item one of its own lengths past
 * the start of the list. Each fit calculation is logged.
 */
package com.renrofen.plugin.details.recycleview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

public class FirstLayoutManager extends LinearLayoutManager {

    public FirstLayoutManager(Context context, @RecyclerView.Orientation int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        FirstSmoothScroller smallSmoothScroller = new FirstSmoothScroller(recyclerView.getContext());
        smallSmoothScroller.setTargetPosition(position);
        startSmoothScroll(smallSmoothScroller);
    }

    private static class FirstSmoothScroller extends LinearSmoothScroller {

        FirstSmoothScroller(Context context) {
            super(context);
        }


        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            Log.d("LayoutManager", "vs=" + viewStart + " vd=" + viewEnd + " bs=" + boxStart + " bd=" + boxEnd);
            // Box 0..1000 and view 500..700 give 0 - 500 + 200 = -300, so the view ends at
            // 200..400; snapPreference is ignored.
            return boxStart - viewStart + (viewEnd - viewStart);
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Slower than the centring scroller: about 0.47 ms per pixel at 320 dpi.
            return 150f / displayMetrics.densityDpi;
        }


        @Override
        public int calculateDyToMakeVisible(View view, int snapPreference) {

            // Delegates to the base class, which in turn calls the calculateDtToFit above.
            return super.calculateDyToMakeVisible(view, snapPreference);
        }
    }
}
