/*
 * Sets RecyclerView item offsets that cancel each child's own padding and pull neighbouring items
 * together by the divide space, adding extra right margin after the last item only.
 */
package com.renrofen.plugin.details.views;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecycleItemDecoration extends RecyclerView.ItemDecoration {
    private int mSpace;
    private int mHeadFoot;

    public RecycleItemDecoration(int divideSpace, int headAndFootSpace) {
        mSpace = divideSpace;
        mHeadFoot = headAndFootSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The cast requires a LinearLayoutManager; any other layout manager throws here.
        LinearLayoutManager manager = (LinearLayoutManager) parent.getLayoutManager();
        int position = parent.getChildAdapterPosition(view);
        // With mSpace 8, mHeadFoot 20 and right padding 4, the last item gets right -4-8+20 = 8,
        // and every other item gets -12.
        if (position == (manager.getItemCount() - 1)) {
            //最后一个 右侧偏移量额外加上首尾间距
            outRect.right = -view.getPaddingRight() - mSpace + mHeadFoot;
        } else {
            outRect.right = -view.getPaddingRight() - mSpace;
        }
        outRect.left = -view.getPaddingLeft() - mSpace;
        outRect.top = -view.getPaddingTop();
        outRect.bottom = -view.getPaddingBottom();
    }
}
