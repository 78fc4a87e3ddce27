/*
 * A RecyclerView that limits how often held-down keys are handled and logs each
 * requestRectangleOnScreen call; everything else passes straight to the base class.
 */
package com.renrofen.plugin.special.player.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

public class CusRecycleView extends RecyclerView {
    /**
     * Time of the last repeat key event let through; starting at 0 lets the first repeat always
     * pass.
     */
    private long timeStamp = 0;

    public CusRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CusRecycleView(Context context) {
        this(context, null);
    }

    public CusRecycleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
    }

    @Override
    public boolean requestRectangleOnScreen(Rect rectangle) {
        Log.d("CusRecyclerView", "requestRectangleOnScreen() rect=" + rectangle);
        return super.requestRectangleOnScreen(rectangle);
    }

    @Override
    public boolean requestRectangleOnScreen(Rect rectangle, boolean immediate) {
        Log.d("CusRecyclerView", "requestRectangleOnScreen() rect=" + rectangle + " immediate=" + immediate);
        return super.requestRectangleOnScreen(rectangle, immediate);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //长按时限制按键事件的处理频率
        if (event.getRepeatCount() > 0) {
            long time = System.currentTimeMillis();
            // Example: a repeat at 1000 ms passes and is stored, one at 1050 ms is consumed
            // without reaching children, and one at 1100 ms passes. The first press of a key has
            // repeat count 0 and is never throttled.
            if (time - timeStamp < 100) {
                return true;
            }
            this.timeStamp = time;
        }
        return super.dispatchKeyEvent(event);
    }
}
