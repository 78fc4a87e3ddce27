/*
 * A LinearLayoutManager whose smooth scroll places the target item one item-length past the start
 * of the list, logs each fit calculation and scrolls more slowly than CenterLayoutManager.
 */
package com.renrofen.plugin.usercenter.recycleview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

public class FirstLayoutManager extends LinearLayoutManager {

    public FirstLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        try {
            RecyclerView.SmoothScroller smoothScroller = new FirstSmoothScroller(recyclerView.getContext());
            smoothScroller.setTargetPosition(position);
            // If building or starting the scroller throws, the exception is printed and the scroll
            // is skipped.
            startSmoothScroll(smoothScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static class FirstSmoothScroller extends LinearSmoothScroller {

        FirstSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            Log.d("LayoutManager", "vs=" + viewStart + " vd=" + viewEnd + " bs=" + boxStart + " bd=" + boxEnd);
            // For a box of 0–1000 and a view of 400–600: (0 − 400) + 200 = −200. The view moves to
            // 200–400, its start one view-length past boxStart. snapPreference is ignored.
            return (boxStart - viewStart) + (viewEnd - viewStart);
        }

        private static final float SPEED = 150f;

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // At 320 dpi, 150 / 320 ≈ 0.47 ms per pixel, nearly twice the 80-based value in
            // CenterLayoutManager.
            return SPEED / displayMetrics.densityDpi;
        }

        @Override
        public int calculateDyToMakeVisible(View view, int snapPreference) {
            return super.calculateDyToMakeVisible(view, snapPreference);
        }
    }
}
