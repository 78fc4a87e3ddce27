/*
 * Extends a FrameLayout so that its background drawable's padding hangs outside the space the
 * parent assigns, by turning that padding into negative margins. The margins are applied only when
 * new layout params are set, so a background set later takes effect at the next setLayoutParams
 * call.
 */
package com.renrofen.plugin.usercenter.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class FocusContainer extends FrameLayout {
    public FocusContainer(@NonNull Context context) {
        this(context, null);
    }

    public FocusContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {

        Drawable drawable = getBackground();
        // The margins are changed only for MarginLayoutParams with a non-null background. Any
        // margins the caller put in the params are overwritten. Example: a drawable padded 12 left
        // and 8 top gives leftMargin -12 and topMargin -8, so the padded edge extends past the
        // slot while the content area stays in place.
        if (params instanceof MarginLayoutParams) {
            if (drawable != null) {
                Rect rect = new Rect();
                drawable.getPadding(rect);
                final MarginLayoutParams p = (MarginLayoutParams) params;
                p.leftMargin = -rect.left;
                p.rightMargin = -rect.right;
                p.topMargin = -rect.top;
                p.bottomMargin = -rect.bottom;

            }
        }
        super.setLayoutParams(params);
    }


}
