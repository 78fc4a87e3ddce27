/*
 * Gives every RecyclerView item the same fixed offsets, except for one adapter position that can
 * be given its own offsets. Calling any of the chained special setters switches the special
 * handling on, and the special values fall back to 0 where they are not set.
 */
package com.renrofen.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpecialCommonItemDecoration extends RecyclerView.ItemDecoration {
    private int left;
    /**
     * Set by any special setter and never cleared, so one call is enough to enable the special
     * position.
     */
    private boolean hasSpecialItem;
    private int top;
    private int right;
    private int bottom;
    private int specialLeft;
    private int specialTop;
    private int specialRight;
    private int specialBotoom;
    /**
     * Defaults to 0, so calling only setSpecialLeft gives the first item the special offsets. For
     * example, new SpecialCommonItemDecoration(8, 8, 8, 8).setSpecialLeft(40) gives position 0 the
     * offsets 40, 0, 0, 0 and every other item 8 on each side.
     */
    private int specialIndex;

    public SpecialCommonItemDecoration(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public SpecialCommonItemDecoration setSpecialTop(int specialTop) {
        hasSpecialItem = true;
        this.specialTop = specialTop;
        return this;
    }

    public SpecialCommonItemDecoration setSpecialLeft(int specialLeft) {
        hasSpecialItem = true;
        this.specialLeft = specialLeft;
        return this;
    }

    public SpecialCommonItemDecoration setSpecialRight(int specialRight) {
        hasSpecialItem = true;
        this.specialRight = specialRight;
        return this;
    }

    public SpecialCommonItemDecoration setSpecialBotoom(int specialBotoom) {
        hasSpecialItem = true;
        this.specialBotoom = specialBotoom;
        return this;
    }

    public SpecialCommonItemDecoration setSpecialIndex(int specialIndex) {
        hasSpecialItem = true;
        this.specialIndex = specialIndex;

        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The super call clears outRect first, but every branch below overwrites all four sides
        // anyway.
        super.getItemOffsets(outRect, view, parent, state);
        if (hasSpecialItem) {
            // getChildAdapterPosition returns -1 for a view with no adapter position. Such a view
            // gets the normal offsets unless specialIndex was set to -1.
            if (parent.getChildAdapterPosition(view) == specialIndex) {
                setRect(outRect, specialLeft, specialTop, specialRight, specialBotoom);
            }else {
                setRect(outRect, left, top, right, bottom);
            }
        }else {
            setRect(outRect, left, top, right, bottom);
        }
    }


    /**
     * Writes all four sides, so no value from an earlier use of the same Rect carries over.
     */
    private void setRect(Rect rect, int left, int top, int right, int bottom) {
        rect.left = left;
        rect.top = top;
        rect.right = right;
        rect.bottom = bottom;
    }
}
