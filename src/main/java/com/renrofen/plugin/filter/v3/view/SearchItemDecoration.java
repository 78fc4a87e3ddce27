/*
 * Spaces RecyclerView items, choosing the rule from the layout manager. Grid and staggered-grid
 * items share the horizontal spacing across columns through getGridItemOffsets, and their margins
 * are set to the negative of mPaddingRect. Linear lists get half-spacings with the padding rect
 * subtracted from each side. mIncludeEdge decides whether spacing also appears at the outer edges.
 */
package com.renrofen.plugin.filter.v3.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import tv.newtv.plugin.mainpage.R;

public class SearchItemDecoration extends RecyclerView.ItemDecoration {

    private int mHorizontalSpacing = 0; // item间的水平间隔
    private int mVerticalSpacing = 0; // item间垂直间隔
    private boolean mIncludeEdge = false; // 边缘间隔是否包含在间隔内
    /**
     * Read for every item under any of the three layout managers, so it must be non-null.
     */
    private Rect mPaddingRect;

    public SearchItemDecoration(Context context, int horizontalSpacing, int verticalSpacing,
                                boolean includeEdge, Rect paddingRect) {
        mHorizontalSpacing = horizontalSpacing;
        mVerticalSpacing = verticalSpacing;
        mIncludeEdge = includeEdge;
        mPaddingRect = paddingRect;

        Rect paddingRectChild = new Rect();
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.pos_focus_1);
        if (drawable != null) {
            drawable.getPadding(paddingRectChild);
        }

    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // NO_POSITION (-1) when the view is no longer bound to an adapter position.
        int positionChild = parent.getChildAdapterPosition(view);
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            // 设置间隔矩形
            GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();

            GridLayoutManager.LayoutParams layoutParams = ((GridLayoutManager.LayoutParams) view.getLayoutParams());
            // Reset on each offset pass, so each item extends outward by the padding rect on every
            // side.
            layoutParams.setMargins(-mPaddingRect.left, -mPaddingRect.top, -mPaddingRect.right, -mPaddingRect.bottom);
            int spanCount = layoutManager.getSpanCount();

            // item在每一行的索引
            int spanIndex = positionChild == RecyclerView.NO_POSITION
                    ? layoutParams.getSpanIndex() : positionChild % spanCount;
            getGridItemOffsets(outRect, positionChild, spanIndex, spanCount);

        } else if (parent.getLayoutManager() instanceof StaggeredGridLayoutManager) {

            // 设置间隔矩形
            int spanCount = ((StaggeredGridLayoutManager) parent.getLayoutManager()).getSpanCount();
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            layoutParams.setMargins(-mPaddingRect.left, -mPaddingRect.top, -mPaddingRect.right, -mPaddingRect.bottom);

            // item在每一行的索引
            int spanIndex = layoutParams.getSpanIndex();
            getGridItemOffsets(outRect, positionChild, spanIndex, spanCount);

        } else if (parent.getLayoutManager() instanceof LinearLayoutManager) {

            // 设置间隔矩形
            outRect.left = (mHorizontalSpacing >> 1) - mPaddingRect.left;
            outRect.right = (mHorizontalSpacing >> 1) - mPaddingRect.right;
            if (mIncludeEdge) {
                if (positionChild == 0) {
                    outRect.top = (mVerticalSpacing >> 1) - mPaddingRect.top;
                }

                outRect.bottom = (mVerticalSpacing >> 1) - mPaddingRect.bottom;
            } else {
                if (positionChild > 0) {
                    outRect.top = (mVerticalSpacing >> 1) - mPaddingRect.top;
                }
            }
        }

    }

    /**
     * Splits the horizontal spacing so that every gap between adjacent columns equals
     * mHorizontalSpacing. With edges, spacing 30 and 3 spans: left/right are 30/10, 20/20 and
     * 10/30. Without edges: 0/20, 10/10 and 20/0. positionChild < spanCount marks the first row,
     * and NO_POSITION (-1) also counts as first row.
     */
    private void getGridItemOffsets(Rect outRect, int positionChild, int spanIndex, int spanCount) {
        if (mIncludeEdge) {
            outRect.left = mHorizontalSpacing * (spanCount - spanIndex) / spanCount;
            outRect.right = mHorizontalSpacing * (spanIndex + 1) / spanCount;

            if (positionChild < spanCount) { // top edge
                outRect.top = mVerticalSpacing;
            }
            outRect.bottom = mVerticalSpacing; // spacing_bottom
        } else {
            outRect.left = mHorizontalSpacing * spanIndex / spanCount;
            outRect.right = mHorizontalSpacing * (spanCount - 1 - spanIndex) / spanCount;

            if (positionChild >= spanCount) {
                outRect.top = mVerticalSpacing; // item top
            }
        }
    }
}
