/*
 * Base adapter that stores a focus position index for subclasses to read and write, and adds a
 * notifyDataSetChanged variant that catches any exception and prints it instead of letting it
 * propagate.
 */
package com.renrofen.plugin.special.adapter;

import android.support.v7.widget.RecyclerView;

public abstract class FocusBaseAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    protected int focusPosition;

    public int getFocusPosition() {
        return focusPosition;
    }

    public void setFocusPosition(int focusPosition) {
        this.focusPosition = focusPosition;
    }

    public void safeNotifyDataSetChanged() {
        try {
            super.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
