package com.renrofen.libs.widget.mode;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Restyles an item view from its place in the list (applied on scroll and layout).
 */
public interface IViewMode {

    void applyToView(View view, RecyclerView parent);
}
