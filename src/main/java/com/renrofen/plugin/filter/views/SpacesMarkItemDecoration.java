/*
 * Gives every item a gap of space pixels on its right; the other sides get no offset.
 */
package com.renrofen.plugin.filter.views;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacesMarkItemDecoration extends RecyclerView.ItemDecoration {

    private int space;
    private int wtop;

    public SpacesMarkItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The same gap is applied to every item, including the last one.
        outRect.right = space;

    }
}
