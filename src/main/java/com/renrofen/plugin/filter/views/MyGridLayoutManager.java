/*
 * Steers D-pad focus moves by adapter position. Right or down targets the next item, and left or
 * up targets the previous one. A target outside the adapter keeps the current focus. A target past
 * the last visible item is scrolled into view while focus stays put, and every other move uses
 * GridLayoutManager's own search. A failed focus search returns the focused view instead of null.
 * Predictive item animations are turned off.
 */
package com.renrofen.plugin.filter.views;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class MyGridLayoutManager extends GridLayoutManager {

    public MyGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public MyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public MyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public boolean onRequestChildFocus(RecyclerView parent, RecyclerView.State state, View child, View focused) {
        return super.onRequestChildFocus(parent, state, child, focused);
    }

    @Override
    public View onFocusSearchFailed(View focused, int focusDirection, RecyclerView.Recycler recycler, RecyclerView.State state) {
        Log.e("GridLayoutManager" ,"onFocusSearchFailed() " + focused);
        // A null result from super is replaced by the current view, so the focus search never
        // comes back empty.
        View superFocus = super.onFocusSearchFailed(focused, focusDirection, recycler, state);

        if (superFocus == null)
            return focused;
        return superFocus;
    }

    @Override
    public View onInterceptFocusSearch(View focused, int direction) {
        // This relies on a child being focused, since the position comes from getFocusedChild.
        int position = getPosition(getFocusedChild());
        int count = getItemCount();

        int lastPosition = findLastVisibleItemPosition();

        // Down moves one position, not one row; for example, focused item 5 with DPAD_DOWN targets
        // 6 even with several spans.
        if (direction == View.FOCUS_RIGHT || direction == View.FOCUS_DOWN) {
            position += 1;
        }

        if (direction == View.FOCUS_LEFT || direction == View.FOCUS_UP) {
            position -= 1;
        }

        Log.e("GridLayoutManager", "onInterceptFocusSearch() pos=" + position + " last=" + lastPosition);
        // For example, LEFT on item 0 gives -1, and focus stays where it is.
        if(position < 0 || position >= count) {
            return focused;
        }

        // Target not laid out yet: scroll it into view and keep the current focus
        if(position > lastPosition) {
            // For example, with the last visible item at 11, a target of 12 scrolls to 12.
            scrollToPosition(position);
            return focused;
        }

        return super.onInterceptFocusSearch(focused, direction);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
