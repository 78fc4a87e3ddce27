/*
 * Item decoration that gives each item half the configured gap on every side, minus the matching
 * side of a drawable padding rectangle, and reports the full gaps for scroll sizing. Only the
 * first non-null rectangle is kept, and needUpdateRect stays true until then.
 */
package com.renrofen.libs.widget;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class NewTvSpaceDecoration extends RecyclerView.ItemDecoration implements ISpaceDecoration {
    private int topBottom;
    private int leftRight;
    private Rect mDrawableRect;

    NewTvSpaceDecoration(int topBottom, int leftRight) {
        this.topBottom = topBottom;
        this.leftRight = leftRight;
    }

    @Override
    public boolean needUpdateRect() {
        return mDrawableRect == null;
    }

    @Override
    public void setDrawableRect(Rect rect) {
        if (mDrawableRect == null) {
            if (rect != null) {
                mDrawableRect = rect;
            }
        }
    }

    @Override
    public int getHorizontalSpace() {
        return leftRight;
    }

    @Override
    public int getVerticalSpace() {
        return topBottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        LinearLayoutManager manager = (LinearLayoutManager) parent.getLayoutManager();
        // Example: leftRight 20 with left padding 4 gives a left offset of 10 - 4 = 6. Padding
        // above half the gap yields a negative offset.
        outRect.left = (leftRight >> 1) - mDrawableRect.left;
        outRect.right = (leftRight >> 1) - mDrawableRect.right;
        outRect.top = (topBottom >> 1) - mDrawableRect.top;
        outRect.bottom = (topBottom >> 1) - mDrawableRect.bottom;
    }
}
