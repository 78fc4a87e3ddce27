/*
 * A frame that wears a padded background and grows its own layout box so the padding lies outside
 * the area the caller asked for. The constructor reads the background drawable's padding once. The
 * first MarginLayoutParams passed to setLayoutParams is enlarged by that padding and shifted up
 * and left by it, and that adjusted object is reused for all later calls.
 */
package tv.newtv.cboxtv.v2.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import tv.newtv.plugin.mainpage.R;

public class FocusContainer extends FrameLayout {

    private Rect mPaddingRect;

    private ViewGroup.LayoutParams mLayoutParams;

    public FocusContainer(Context context) {
        this(context, null);
    }

    public FocusContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusContainer(Context context, AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaddingRect = new Rect();
        Drawable padding = ContextCompat.getDrawable(getContext(), R.drawable.layout_pos_background);
        if (padding != null) {
            // If the drawable is missing, mPaddingRect stays empty and the size adjustment adds
            // nothing.
            padding.getPadding(mPaddingRect);
        }
        setBackgroundResource(R.drawable.layout_pos_background);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        if (mLayoutParams == null && params instanceof ViewGroup.MarginLayoutParams) {
            // Example: with padding 10 on each side, a width of 200 and a leftMargin of 30 become
            // 220 and 20, which keeps the inner area in place. This assumes exact pixel sizes,
            // since MATCH_PARENT or WRAP_CONTENT values would be shifted by the same arithmetic.
            params.width = params.width + mPaddingRect.left + mPaddingRect.right;
            params.height = params.height + mPaddingRect.top + mPaddingRect.bottom;
            ((MarginLayoutParams) params).leftMargin -= mPaddingRect.left;
            ((MarginLayoutParams) params).topMargin -= mPaddingRect.top;
            mLayoutParams = params;
        }
        // Once the first adjustment is stored, every later argument is ignored in favour of it;
        // params that are not MarginLayoutParams pass through unchanged while nothing is stored
        // yet.
        super.setLayoutParams(mLayoutParams != null ? mLayoutParams : params);
    }

}
