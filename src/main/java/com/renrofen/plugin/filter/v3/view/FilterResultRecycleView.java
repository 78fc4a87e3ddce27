/*
 * A RecyclerView for D-pad navigation that moves focus itself with FocusFinder. After each move it
 * scrolls so the newly focused child's top sits at the vertical spacing. When no child lies above
 * or below, it scrolls by about one item and consumes the key. Back scrolls to the first position
 * unless the list is already at the top. onDraw records the focused child's index so
 * getChildDrawingOrder can draw that child last.
 */
package com.renrofen.plugin.filter.v3.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

public class FilterResultRecycleView extends RecyclerView {
    private int searchDirection;
    private View currentChild;
    private int mVSpace;
    private int mSelectedPosition;

    public FilterResultRecycleView(Context context) {
        this(context,null);
    }

    public FilterResultRecycleView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public FilterResultRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only this constructor sets mVSpace and enables custom drawing order. The other constructors
     * leave mVSpace at 0, so a focus move aligns the child's top to 0.
     */
    public FilterResultRecycleView(Context context, int color, int vSpace) {
        super(context, null);
        setChildrenDrawingOrderEnabled(true);
        mVSpace = vSpace;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
    }


    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        postInvalidate();
        requestLayout();
    }

    @Override
    public void onDraw(Canvas c) {
        // indexOfChild returns -1 when no child has focus, and getChildDrawingOrder then keeps the
        // default order.
        mSelectedPosition = indexOfChild(this.getFocusedChild());
        super.onDraw(c);
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        View focus = findFocus();
        if (focus == null) return super.dispatchKeyEvent(event);
        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            int keyCode = event.getKeyCode();
            View next = null;
            switch (keyCode) {

                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    next = FocusFinder.getInstance().findNextFocus(this, focus, View.FOCUS_RIGHT);
                    // At the right edge the press is consumed, so focus stays in the list. Left
                    // has no such guard and falls through to default handling.
                    if (next == null) return true;
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    next = FocusFinder.getInstance().findNextFocus(this, focus, View.FOCUS_LEFT);
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    searchDirection = View.FOCUS_UP;
                    next = FocusFinder.getInstance().findNextFocus(this, focus, searchDirection);
                    if (next == null) {
                        if (canScrollVertically(-1)) {
                            // Scrolls up by the item height plus twice the spacing: a 300 px item
                            // with 20 px spacing gives -340. The key is consumed even when the
                            // list is already at the top.
                            int offsetHeight = -(focus.getMeasuredHeight() + mVSpace * 2);
                            smoothScrollBy(0, offsetHeight);
                        }
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    searchDirection = View.FOCUS_DOWN;
                    next = FocusFinder.getInstance().findNextFocus(this, focus, searchDirection);
                    if (next == null) {
                        if (canScrollVertically(1)) {
                            // Scrolling down uses only the item height, without the spacing.
                            int offsetHeight = focus.getMeasuredHeight();
                            smoothScrollBy(0, offsetHeight);
                            return true;
                        }
                        return true;
                    }
                    break;
                //返回键
                case KeyEvent.KEYCODE_BACK:
                    if (this.canScrollVertically(-1)) {
                        scrollToPosition(0);
                        return true;
                    }
                    break;

            }
            // Aligns the new child's top with mVSpace. A top of 500 with spacing 20 gives i =
            // -480, so the list scrolls down by 480.
            if (next != null) {
                next.requestFocus();
                int top = next.getTop();
                if (top != mVSpace) {
                    int i = mVSpace - top;
                    smoothScrollBy(0, -i);
                }

                return true;
            }

        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Swaps the focused child with the last draw slot. With 5 children and focus on 1, slot 1
        // draws child 4 and slot 4 draws child 1, so the focused child is painted over its
        // neighbours.
        if (this.mSelectedPosition < 0) {
            return i;
        } else if (i == childCount - 1) {
            int selected = this.mSelectedPosition;
            return selected <= i ? selected : i;
        } else {
            return i == this.mSelectedPosition ? childCount - 1 : i;
        }
    }

}
