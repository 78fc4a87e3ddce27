/*
 * Gives every RecyclerView item fixed spacing on all four sides, with an optional separate left
 * gap for the item at adapter position 0. The four-argument constructor passes 0 for that gap,
 * which makes the first item use the normal left spacing.
 */
package com.renrofen.plugin.player.player.tencent;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public
class CommonItemDecoration extends RecyclerView.ItemDecoration {

    private int left;
    private int top;
    private int right;
    private int bottom;
    private int firstLeft;

    public CommonItemDecoration(int left, int top, int right, int bottom) {
        this(left, top, right, bottom, 0);
    }

    public CommonItemDecoration(int left, int top, int right, int bottom, int firstLeft) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.firstLeft = firstLeft;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if(parent.getChildAdapterPosition(view) == 0){
            // A firstLeft of 0 means unset. With left=10: firstLeft=0 gives 10, and firstLeft=30
            // gives 30.
            outRect.left = firstLeft == 0? left: firstLeft;
        } else {
            outRect.left = left;
        }
        outRect.top = top;
        outRect.right = right;
        outRect.bottom = bottom;
    }
}
