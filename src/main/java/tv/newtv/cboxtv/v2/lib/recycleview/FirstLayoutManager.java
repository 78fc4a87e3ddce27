/*
 * Linear layout manager whose smooth scroll builds a new scroller on each call, paced by mSpeed.
 * It places the target so that its start lies one view length past the start of the list area.
 */
package tv.newtv.cboxtv.v2.lib.recycleview;

import android.content.Context;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;

public class FirstLayoutManager extends BaseLayoutManager {

    private float mSpeed = 60f; //设置平滑移动的速度系数，数字越大，滚动速度越慢

    public FirstLayoutManager(Context context, int orientation, boolean reverseLayout, float speed) {
        super(context, orientation, reverseLayout);
        mSpeed = speed;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {

        LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                Log.d("LayoutManager", "vs="+viewStart+" vd="+viewEnd + " bs="+boxStart+" bd="+boxEnd);
                // Start alignment plus the view's own size: a view at 300..500 with box start 0
                // gets -300 + 200 = -100 and ends at 200..400. snapPreference is not used.
                return (boxStart - viewStart) + (viewEnd - viewStart);
            }
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return mSpeed / displayMetrics.densityDpi;
            }
        };
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }
}
