/*
 * RecyclerView subclass with only the three standard view constructors, each passing its arguments
 * straight to RecyclerView, so it behaves exactly like a plain RecyclerView, including when
 * inflated from XML.
 */
package com.renrofen.cboxtv.plugin.search.custom;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The result grid of the search page.
 */
public class SearchRecyclerView extends RecyclerView {
    public SearchRecyclerView(Context context) {
        super(context);
    }

    public SearchRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
