/*
 * Scroll view that reports a zero scroll delta when asked how far to move to bring a child
 * rectangle on screen. Because ScrollView uses this when a child takes focus or requests a
 * rectangle, neither of those moves this view.
 */
package com.renrofen.plugin.special;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ForbidAutoMoveScrollView extends ScrollView {
    public ForbidAutoMoveScrollView(Context context) {
        super(context);
    }

    public ForbidAutoMoveScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ForbidAutoMoveScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        return 0;
    }
}
