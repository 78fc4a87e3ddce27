/*
 * Supplies item spacing for grid, staggered-grid and linear RecyclerView layouts while offsetting
 * a padding rect around each item. For both grid kinds it sets each item's margins to the negated
 * rect and splits the horizontal spacing across columns. For a linear layout it gives half the
 * spacing to each side along the scroll axis minus the matching padding. The edge flag decides
 * whether outer columns and the first row also get spacing.
 */
package com.renrofen.plugin.details.views.tencent;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class SearchItemDecoration extends RecyclerView.ItemDecoration {

    private int mHorizontalSpacing = 0;
    private int mVerticalSpacing = 0;
    private boolean mIncludeEdge = false;
    /**
     * Read on every offset pass for every layout type, so it must not be null.
     */
    private Rect mPaddingRect;
    public SearchItemDecoration(Context context, int horizontalSpacing, int verticalSpacing, boolean includeEdge,Rect rect) {
        mHorizontalSpacing = horizontalSpacing;
        mVerticalSpacing = verticalSpacing;
        mIncludeEdge = includeEdge;
        mPaddingRect = rect;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager manager = (GridLayoutManager) parent.getLayoutManager();
            GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            // Margins are set again on each offset pass; the outRect values for grids below do not
            // subtract the padding.
            layoutParams.setMargins(-mPaddingRect.left,-mPaddingRect.top, -mPaddingRect.right,-mPaddingRect.bottom);
            int spanCount = manager.getSpanCount();
            // The column is taken as position % spanCount, which matches the layout only when
            // every item spans one column; the staggered branch reads the real span index instead.
            getGridItemOffsets(outRect, position, position % spanCount, spanCount);
        } else if (parent.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) parent.getLayoutManager();
            int spanCount = manager.getSpanCount();
            StaggeredGridLayoutManager.LayoutParams layoutParams =
                    (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            layoutParams.setMargins(-mPaddingRect.left,-mPaddingRect.top, -mPaddingRect.right,-mPaddingRect.bottom);
            getGridItemOffsets(outRect, position, layoutParams.getSpanIndex(), spanCount);
        } else if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager manager = (LinearLayoutManager) parent.getLayoutManager();
            if (manager.getOrientation() == LinearLayoutManager.HORIZONTAL) {
                // Half the spacing per side, so two neighbours together make one full gap: spacing
                // 24 with left padding 8 gives a left offset of 12 - 8 = 4.
                outRect.left = (mHorizontalSpacing >> 1)-mPaddingRect.left;
                outRect.right = (mHorizontalSpacing >> 1) -mPaddingRect.right;
            } else {
                outRect.top = (mVerticalSpacing >> 1)-mPaddingRect.top;
                outRect.bottom = (mVerticalSpacing >> 1)-mPaddingRect.bottom;
            }
        }
    }

    /**
     * With the edge flag and 3 columns at spacing 30, columns get left/right 30/10, 20/20 and
     * 10/30; without it they get 0/20, 10/10 and 20/0. Either way each gap between neighbours adds
     * up to 30.
     */
    private void getGridItemOffsets(Rect outRect, int position, int spanIndex, int spanCount) {
        if (mIncludeEdge) {
            outRect.left = mHorizontalSpacing * (spanCount - spanIndex) / spanCount ;
            outRect.right = mHorizontalSpacing * (spanIndex + 1) / spanCount;

            // Only the first row gets top spacing, while every row gets bottom spacing, so
            // vertical gaps also equal the spacing.
            if (position < spanCount) {
                outRect.top = mVerticalSpacing;
            }
            outRect.bottom = mVerticalSpacing;
        } else {
            outRect.left = mHorizontalSpacing * spanIndex / spanCount;
            outRect.right = mHorizontalSpacing * (spanCount - 1 - spanIndex) / spanCount;
            // Without the edge flag, top spacing starts from the second row and nothing is added
            // at the top or bottom edges.
            if (position >= spanCount) {
                outRect.top = mVerticalSpacing;
            }
        }
    }
}
