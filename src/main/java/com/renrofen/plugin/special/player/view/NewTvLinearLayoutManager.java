/*
 * A LinearLayoutManager, vertical by default, that adjusts how focus moves through a list. When a
 * focused child sits at the edge of the fully visible range, the scroll request rectangle grows by
 * half the free space, so the list scrolls further. Focus search stops at the first and last
 * items, and it scrolls ahead when the next item lies past the visible range. The RecyclerView is
 * captured on attach, so focus search needs the manager to be attached first.
 */
package com.renrofen.plugin.special.player.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

public class NewTvLinearLayoutManager extends LinearLayoutManager {

    /**
     * Set in onAttachedToWindow and read during focus search to find the focused child.
     */
    private RecyclerView mRecyclerView;

    public NewTvLinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public NewTvLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        mRecyclerView = view;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
    }


    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate, boolean focusedChildVisible) {
        final int childPositon = parent.getChildAdapterPosition(child);
        // Half the height left around the child; for example, a parent of 600 and a child of 200
        // give 200.
        int space = (parent.getMeasuredHeight() - child.getMeasuredHeight()) >> 1;
        int lastVisibleItemPosition = findLastCompletelyVisibleItemPosition();
        int firstVisibleItemPosition = findFirstCompletelyVisibleItemPosition();
        // At or past the last fully visible item, the rect grows downward, so the scroll moves the
        // child up by that much more; the mirror case grows it upward. If no item is fully
        // visible, both find calls return -1 and only the downward growth applies.
        if (childPositon >= lastVisibleItemPosition) {
            rect.bottom += space;
        }
        if (childPositon <= firstVisibleItemPosition) {
            rect.top -= space;
        }
        return super.requestChildRectangleOnScreen(parent, child, rect, immediate, focusedChildVisible);
    }

    @Override
    public View onInterceptFocusSearch(View focused, int direction) {

        final int count = getItemCount();
        // Position of the focused child; the step below turns it into the neighbour the key press
        // aims at.
        int fromPos =  getPosition(mRecyclerView.getFocusedChild());

        int lastVisibleItemPos = findLastVisibleItemPosition();

        switch (direction) {
            // Left and up both step back, and right and down step forward, whatever the
            // orientation; other directions keep the current position.
            case View.FOCUS_LEFT:
            case View.FOCUS_UP:
                fromPos --;
                break;
            case View.FOCUS_RIGHT:
            case View.FOCUS_DOWN:
                fromPos ++;
                break;
            default:
                break;
        }

        Log.i("zzz","onInterceptFocusSearch , fromPos = "+fromPos+" , count = "+count+" , lastVisibleItemPos = "+lastVisibleItemPos);

        // Example: with 10 items, pressing down on position 9 gives 10, so focus stays put. A
        // valid target beyond the last visible item is scrolled to first, so its view exists for
        // the normal search.
        if (fromPos < 0 || fromPos >= count) {
            return focused;
        } else if (fromPos > lastVisibleItemPos) {
            this.scrollToPosition(fromPos);
        }


        return super.onInterceptFocusSearch(focused, direction);
    }


}
