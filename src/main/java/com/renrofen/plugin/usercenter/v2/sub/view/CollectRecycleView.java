/*
 * A RecyclerView subclass whose three constructors only pass their arguments to RecyclerView. It
 * behaves like a plain RecyclerView and can be named in layout XML.
 */
package com.renrofen.plugin.usercenter.v2.sub.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The grid of the user's records (history, collections, subscriptions, follows).
 */
public class CollectRecycleView extends RecyclerView {

    public CollectRecycleView(Context context) {
        super(context);
    }

    /**
     * The constructor that layout inflation calls when the view is declared in XML.
     */
    public CollectRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CollectRecycleView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
