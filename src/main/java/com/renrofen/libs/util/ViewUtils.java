/*
 * Helpers for RecyclerView items. One checks whether an adapter position is in the visible range.
 * The other moves focus to a position, first scrolling to it when its item view is not laid out.
 */
package com.renrofen.libs.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renrofen.libs.MainLooper;

public class ViewUtils {
    /**
     * 给定坐标点是否在RecyclerView中的显示列表中
     */
    public static boolean isPositionShow(RecyclerView recyclerView, int position) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only LinearLayoutManager and its subclasses report visible ranges, so any other manager
        // gives false. With no visible items both bounds are -1, so a non-negative position gives
        // false.
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int first = linearLayoutManager.findFirstVisibleItemPosition();
            int last = linearLayoutManager.findLastVisibleItemPosition();
            return (first <= position) && (position <= last);
        }
        return false;
    }

    public static void requestFocusInRecyclerView(final RecyclerView recyclerView, final int position) {
        if (recyclerView == null || (recyclerView.getLayoutManager() == null) || position < 0)
            return;

        View v = recyclerView.getLayoutManager().findViewByPosition(position);
        if (v != null) {
            v.requestFocus();
        } else {
            // The item view exists only after the scroll is laid out, so focus is retried once
            // after 100 ms. If the view is still absent, nothing gets focus.
            recyclerView.scrollToPosition(position);
            MainLooper.get().postDelayed(new Runnable() {
                @Override
                public void run() {
                    View v = recyclerView.getLayoutManager().findViewByPosition(position);
                    if (v != null) v.requestFocus();
                }
            }, 100);
        }
    }
}
