/*
 * Frames child content with a selector background that draws a focus border, and grows the frame
 * by that background's padding so the border sits outside the requested content box. The
 * constructor reads the padding before any layout params arrive, and setLayoutParams applies it
 * once.
 */
package com.renrofen.plugin.special.views;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import tv.newtv.plugin.mainpage.R;

public class FocusContainer extends FrameLayout {

    public FocusContainer(Context context) {
        this(context, null);
    }

    public FocusContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Drawable background = ContextCompat.getDrawable(getContext(), R.drawable.selector_pos_background);
        if (background != null) {
            background.getPadding(mPaddingRect);
        }
        setBackgroundResource(R.drawable.selector_pos_background);
    }

    private ViewGroup.LayoutParams mLayoutParams;
    /**
     * Filled from the background drawable's padding. It stays all zero if the drawable cannot be
     * loaded.
     */
    private Rect mPaddingRect = new Rect();

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Only the first params are adjusted and cached. Every later call reapplies that cached
        // object and ignores its argument, so padding is never added twice.
        if (mLayoutParams == null) {
            if (params instanceof MarginLayoutParams) {
                // Only explicit sizes grow, because MATCH_PARENT and WRAP_CONTENT are negative.
                // With 10 pixels of padding per side, a width of 200 becomes 220 and a left margin
                // of 30 becomes 20, which keeps the content where it was.
                if (params.width >= 0) {
                    params.width += mPaddingRect.left + mPaddingRect.right;
                }
                if (params.height >= 0) {
                    params.height += mPaddingRect.top + mPaddingRect.bottom;
                }
                MarginLayoutParams layoutParams = (MarginLayoutParams) params;
                layoutParams.leftMargin -= mPaddingRect.left;
                layoutParams.topMargin -= mPaddingRect.top;
            }
            mLayoutParams = params;
        }
        super.setLayoutParams(mLayoutParams);
    }
}
