/*
 * A LinearLayoutManager whose smooth scroll moves the target item to the centre of the list, at a
 * speed scaled by screen density. It lets focus search run normally unless the focused item is the
 * last fully visible one.
 */
package com.renrofen.plugin.usercenter.recycleview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;

public class CenterLayoutManager extends LinearLayoutManager {

    public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        //吧当前view和要滚动到的位置 居中
        try {
            // A new scroller is built for each call. If starting it throws, the exception is
            // printed and the scroll simply doesn't happen.
            RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onInterceptFocusSearch(@NonNull View focused, int direction) {
        try {
            //拦截焦点从recyclerView自己给自己
            int position = getPosition(focused);
            int endX = findLastCompletelyVisibleItemPosition();
            // Returning null means no interception. findLastCompletelyVisibleItemPosition gives -1
            // when no item fits fully, so any real position differs from it.
            if (position != endX) {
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

        /**
         * 计算view要滚动到的位置
         */
        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Centre of the box minus centre of the view. For a box of 0–1000 and a view of
            // 100–300: 500 − 200 = 300, so the view moves 300 px and its centre lands at 500.
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }

        private static final float SPEED = 80f;

        /**
         * 计算滚动的速度
         */
        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Milliseconds per pixel. At 320 dpi, 80 / 320 = 0.25 ms, so a 1000 px scroll takes
            // about 250 ms.
            return SPEED / displayMetrics.densityDpi;
        }
    }
}
