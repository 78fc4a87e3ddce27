/*
 * Makes a FrameLayout whose margins, whenever it gets margin-capable layout params while it has a
 * background, are replaced by the negatives of the background drawable's padding.
 */
package com.renrofen.plugin.aitv.panel.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class FocusContainer extends FrameLayout {

    public FocusContainer(Context context) {
        this(context, null);
    }

    public FocusContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Any margins set by the caller are overwritten. For example, 12px of background padding on
     * each side gives margins of -12, so the padded rim extends outside the parent's slot. A
     * background set after this call does not update the margins.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        Drawable drawable = getBackground();
        if (layoutParams instanceof MarginLayoutParams && drawable != null) {
            Rect rect = new Rect();
            drawable.getPadding(rect);
            ((MarginLayoutParams) layoutParams).leftMargin = -rect.left;
            ((MarginLayoutParams) layoutParams).rightMargin = -rect.right;
            ((MarginLayoutParams) layoutParams).topMargin = -rect.top;
            ((MarginLayoutParams) layoutParams).bottomMargin = -rect.bottom;
        }
        super.setLayoutParams(layoutParams);
    }
}
