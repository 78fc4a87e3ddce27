/*
 * Linear layout manager that smooth-scrolls the target item flush with the start of the list area,
 * creating a new scroller on each call paced by mSpeed. It extends LinearLayoutManager directly,
 * so it has no ILayoutManager scroll switches.
 */
package tv.newtv.cboxtv.v2.lib.recycleview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;

public class StartLayoutManager extends LinearLayoutManager {

    private float mSpeed = 60f; //设置平滑移动的速度系数，数字越大，滚动速度越慢

    public StartLayoutManager(Context context, int orientation, boolean reverseLayout, float speed) {
        super(context, orientation, reverseLayout);
        mSpeed = speed;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {

        LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                Log.d("LayoutManager", "vs="+viewStart+" vd="+viewEnd + " bs="+boxStart+" bd="+boxEnd);
                // Moves the view's start onto the box start: a view at 400..600 in a box of
                // 0..1000 gives -400 and lands at 0..200.
                return boxStart - viewStart;
            }
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return mSpeed / displayMetrics.densityDpi;
            }
            // Both snap preferences ask for the start, but calculateDtToFit above ignores the
            // preference it is passed, so the result is the same either way.
            @Override
            protected int getHorizontalSnapPreference() {
                return SNAP_TO_START;
            }

            @Override
            protected int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }
        };
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }

}
