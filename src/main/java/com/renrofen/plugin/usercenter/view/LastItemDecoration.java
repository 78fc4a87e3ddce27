/*
 * Adds space after only the last item of a list: below it when the LinearLayoutManager is
 * vertical, to its right when horizontal. Every other item gets 0 on that side.
 */
package com.renrofen.plugin.usercenter.view;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 描述：最后一项的时候，底部（横向时右侧）留出空间
 */

public class LastItemDecoration extends RecyclerView.ItemDecoration {

    private int mLastSpace;

    public LastItemDecoration(int lastSpace) {
        mLastSpace = lastSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The parent must use a LinearLayoutManager; the orientation it reports chooses the edge.
        LinearLayoutManager manager = (LinearLayoutManager) parent.getLayoutManager();

        if (manager.getOrientation() == LinearLayoutManager.VERTICAL) {
            // Example: lastSpace 40 and 5 items give item 4 a 40-pixel offset and items 0 to 3
            // none.
            if (parent.getChildAdapterPosition(view) == manager.getItemCount() - 1) {
                outRect.bottom = mLastSpace;
            } else {
                outRect.bottom = 0;
            }
        } else {
            if (parent.getChildAdapterPosition(view) == manager.getItemCount() - 1) {
                outRect.right = mLastSpace;
            } else {
                outRect.right = 0;
            }
        }
    }

}
