/*
 * LinearLayoutManager whose smoothScrollToPosition uses a slower LinearSmoothScroller. The default
 * constructor is horizontal and not reversed.
 */
package com.renrofen.libs.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

public class NewTvSpeedLinearLayoutManager extends LinearLayoutManager {
    public NewTvSpeedLinearLayoutManager(Context context) {
        this(context, HORIZONTAL, false);
    }

    public NewTvSpeedLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {

        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // 150 ms per inch of scroll. Example: at 320 dpi each pixel takes about 0.47 ms,
                // so a 640-pixel scroll lasts about 300 ms.
                return 150f / (float) displayMetrics.densityDpi;
            }
        };
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
