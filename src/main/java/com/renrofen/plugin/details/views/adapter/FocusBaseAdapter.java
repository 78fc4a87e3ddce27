/*
 * Holds a focused row index that subclasses update and callers can read or override through the
 * accessors.
 */
package com.renrofen.plugin.details.views.adapter;

import android.support.v7.widget.RecyclerView;

public abstract class FocusBaseAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {


    protected int focusPosition;

    public int getFocusPosition() {
        return focusPosition;
    }

    public void setFocusPosition(int focusPosition) {
        this.focusPosition = focusPosition;
    }
}
