/*
 * Linear layout manager that smooth-scrolls a target item to the centre of the list and steers
 * left and right focus moves. One scroller is built on first use and reused for every smooth
 * scroll. A focus move that would go past either end keeps focus on the current item.
 */
package tv.newtv.cboxtv.v2.lib.recycleview;

import android.content.Context;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

public class CenterLayoutManager extends BaseLayoutManager {

    private float mSpeed = 60f; //设置平滑移动的速度系数，数字越大，滚动速度越慢

    public CenterLayoutManager(Context context, int orientation, boolean reverseLayout, float speed) {
        super(context, orientation, reverseLayout);
        mSpeed = speed;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {

        // Negative positions are ignored, and any exception while starting the scroll is caught
        // and printed.
        if(position < 0) return;
        try {
            if (mSmoothScroller == null) {
                mSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                        // Ignores snapPreference and centres the item: a view at 100..300 (centre
                        // 200) in a box of 0..1000 (centre 500) moves by 300.
                        int viewCenter = viewStart + (viewEnd - viewStart) / 2;
                        int boxCenter = boxStart + (boxEnd - boxStart) / 2;
                        return boxCenter - viewCenter;
                    }

                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // Milliseconds per pixel: a speed of 60 at 320 dpi gives 0.1875.
                        return mSpeed / displayMetrics.densityDpi;
                    }

                };
            }
            mSmoothScroller.setTargetPosition(position);
            startSmoothScroll(mSmoothScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onInterceptFocusSearch(View focused, int direction) {
        int count = getItemCount();
        int fromPos = getPosition(focused);
        switch (direction) {
            case View.FOCUS_DOWN: break;
            case View.FOCUS_UP: break;
            case View.FOCUS_LEFT:
                fromPos --; break;
            case View.FOCUS_RIGHT:
                fromPos ++; break;
        }
        int lastVisibleItemPos = findLastVisibleItemPosition();
        Log.i("zzz", "onInterceptFocusSearch , fromPos = " + fromPos + " , count = " + count + " , lastVisibleItemPos = " + lastVisibleItemPos);
        // Returning the focused view keeps focus in place: with 10 items, RIGHT from item 9 gives
        // 10, which is out of range. A neighbour past the last visible item is scrolled to first,
        // so the default search can find it.
        if (fromPos < 0 || fromPos >= count) {
            return focused;
        }
        if(fromPos > lastVisibleItemPos) {
            scrollToPosition(fromPos);
        }
        return super.onInterceptFocusSearch(focused, direction);
    }

    private RecyclerView.SmoothScroller mSmoothScroller;
}
