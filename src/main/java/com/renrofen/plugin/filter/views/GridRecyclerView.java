/*
 * Handles D-pad arrow presses in the list itself instead of relying on the default focus search.
 * On key down it asks FocusFinder for the nearest focusable view in that direction inside this
 * list and moves focus there. If nothing is found, it scrolls by one child's measured size in that
 * direction and keeps focus on the current child. When no child is focused and the list lacks
 * focus, requestDefaultFocus gets a chance to consume the key. All other events go to
 * RecyclerView.
 */
package com.renrofen.plugin.filter.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

public class GridRecyclerView extends RecyclerView {

    public GridRecyclerView(Context context) {
        this(context, null);
    }

    public GridRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initalized(context, attrs);
    }

    private void initalized(Context context, AttributeSet attrs) {

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        View focusedChild = getFocusedChild();
        if (focusedChild == null) {
            // A focused child that is not a direct child cannot occur here; this branch covers the
            // list having no focus at all.
            if (!hasFocus()) {
                // requestDefaultFocus returns false here, so the event continues to super.
                if (requestDefaultFocus())
                    return true;
            }
        } else {
            // Only key-down is intercepted; key-up and repeats of other keys reach super
            // unchanged.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // The value -1 marks a non-arrow key, which falls through to super.
                int move_direction = -1;
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        move_direction = View.FOCUS_LEFT;
                        break;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        move_direction = View.FOCUS_UP;
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        move_direction = View.FOCUS_RIGHT;
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        move_direction = View.FOCUS_DOWN;
                        break;
                }

                if (move_direction != -1) {
                    // The search is rooted at this list, so focus never leaves it through this
                    // path.
                    View nextFocus = FocusFinder.getInstance().findNextFocus(this, focusedChild, move_direction);
                    if (nextFocus == null) {
                        // No focusable neighbour: scroll on by one item and keep focus where it is
                        int dx = move_direction == View.FOCUS_LEFT ? -focusedChild.getMeasuredWidth()
                                : move_direction == View.FOCUS_RIGHT ? focusedChild.getMeasuredWidth() : 0;
                        int dy = move_direction == View.FOCUS_UP ? -focusedChild.getMeasuredHeight()
                                : move_direction == View.FOCUS_DOWN ? focusedChild.getMeasuredHeight() : 0;
                        this.smoothScrollBy(dx, dy);
                        // Focus is re-requested on the same child so it stays put while the list
                        // scrolls.
                        focusedChild.requestFocus();
                        return true;
                    } else if (nextFocus.requestFocus()){
                        return true;
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * This public hook returns false, so an unfocused list passes the key to super; subclasses may
     * override it.
     */
    public boolean requestDefaultFocus() {
        return false;
    }
}
