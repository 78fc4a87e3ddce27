/*
 * Linear layout manager whose smooth scroll brings the target item's leading edge onto the list's
 * start edge at a fixed speed per pixel. Each smoothScrollToPosition call builds a new
 * CenterSmoothScroller, points it at the target and hands it to startSmoothScroll.
 */
package com.renrofen.plugin.usercenter.recycleview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;

public class StartLayoutManager extends LinearLayoutManager {

  public StartLayoutManager(Context context, int orientation, boolean reverseLayout) {
    super(context, orientation, reverseLayout);
  }

  private static class CenterSmoothScroller extends LinearSmoothScroller {

    CenterSmoothScroller(Context context) {
      super(context);
    }

    //直接滚动到指定位置
    @Override
    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd,
        int snapPreference) {
      Log.d("LayoutManager", "vs=" + viewStart
          + " vd=" + viewEnd
          + " bs=" + boxStart
          + " bd=" + boxEnd
      );
      // Ignores the item's size and the snap preference: with viewStart 300 and boxStart 40 it
      // returns -260, which moves the item 260 px toward the start.
      return  boxStart - viewStart;
    }

    @Override
    protected int getVerticalSnapPreference() {
        return -1;
    }

    @Override
    protected int getHorizontalSnapPreference() {
        return -1;
    }


    //每寸移动速度
    @Override
    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
      // The result is milliseconds per pixel; at 320 dpi that is 0.25 ms, so 1000 px takes about
      // 250 ms.
      return 80 / (float) displayMetrics.densityDpi;
    }
  }

  @Override
  public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
      int position) {
    try {
      LinearSmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
      smoothScroller.setTargetPosition(position);
      startSmoothScroll(smoothScroller);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
