/*
 * Adds a focus frame around its children: a drawable frame image that shows only while this view
 * holds focus. The constructor reads the frame drawable, size and offsets from XML attributes,
 * then buildUI uses them. buildUI creates the frame ImageView only when the drawable id, width and
 * height are all positive. It sizes the frame to the requested area plus the drawable's own
 * padding. A MyFocusListener installed on this view shows and hides the frame. The overridden
 * setOnFocusChangeListener stores any outside listener so that MyFocusListener calls it after the
 * toggle.
 */
package com.renrofen.plugin.filter.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import tv.newtv.plugin.mainpage.R;

public class FocusView extends FrameLayout {

    private static final String TAG = "FocusView";
    private MyFocusListener focusListener;
    /**
     * Outside listener that MyFocusListener calls after it toggles the frame; it stays null until
     * someone sets one while a frame exists.
     */
    private View.OnFocusChangeListener listener;
    /**
     * A value of 0 means no drawable was given, and buildUI then skips the frame entirely.
     */
    private int mFocusResource = 0;
    private int mFocusWidth;
    private int mFocusHeight;
    private int mFocusTop;
    private int mFocusLeft;

    private ImageView focusView;
    /**
     * Holds the drawable's padding; it stays empty when no frame is built.
     */
    private Rect mPaddingRect;

    public FocusView(Context context) {
        this(context, null);
    }

    public FocusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initialized must run first because buildUI reads the fields it fills.
        initialized(context, attrs);
        buildUI(context);
    }

    /**
     * Grows the frame by the drawable padding on each side; for example, width 200 with 10 px left
     * and right padding gives 220. It only works once buildUI has created the frame.
     */
    public void changeFocusRect(int width, int height) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) focusView.getLayoutParams();
        lp.width = width + mPaddingRect.left + mPaddingRect.right;
        lp.height = height + mPaddingRect.top + mPaddingRect.bottom;
        focusView.setLayoutParams(lp);
    }

    private void buildUI(Context context) {
        mPaddingRect = new Rect();
        if (mFocusResource > 0 && mFocusHeight > 0 && mFocusWidth > 0) {
            Drawable d = ContextCompat.getDrawable(getContext(), mFocusResource);
            // The drawable's padding is added to the frame size below, so the padded inner area
            // matches mFocusWidth by mFocusHeight.
            d.getPadding(mPaddingRect);

            focusView = new ImageView(getContext());
            focusView.setBackground(d);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mFocusWidth + mPaddingRect.left + mPaddingRect.right, mFocusHeight + mPaddingRect.top + mPaddingRect.bottom);

            // An offset attribute of 0 counts as unset. The default negative margin shifts the
            // frame by its padding so the inner area lines up with this view's top-left corner.
            if (mFocusLeft != 0) {
                params.leftMargin = mFocusLeft;
            } else {
                params.leftMargin = -mPaddingRect.left;
            }
            if (mFocusTop != 0) {
                params.topMargin = mFocusTop;
            } else {
                params.topMargin = -mPaddingRect.top;
            }

            // The right and bottom always use negative padding and have no attribute override.
            params.rightMargin = -mPaddingRect.right;
            params.bottomMargin = -mPaddingRect.bottom;

            focusView.setLayoutParams(params);
            addView(focusView, params);

            // The frame starts INVISIBLE; after focus is lost, MyFocusListener sets it GONE.
            focusView.setVisibility(INVISIBLE);

            focusListener = new MyFocusListener();
            // This goes through the overridden setter, and because the argument equals
            // focusListener it reaches super.
            this.setOnFocusChangeListener(focusListener);
        }

        // The layout editor shows a centred "WxH" label of the configured size, for example
        // "200x120".
        if (isInEditMode()) {
            TextView textView = new TextView(context);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            textView.setText(String.format(Locale.getDefault(), "%dx%d", mFocusWidth, mFocusHeight));
            textView.setLayoutParams(params);
            this.addView(textView, params);
        }
    }

    protected void initialized(Context context, AttributeSet attrs) {
        // With null attrs, as from the one-argument constructor, every field stays 0 and no frame
        // is built.
        TypedArray array = attrs == null ? null : context.getResources().obtainAttributes(attrs,
                R.styleable.FocusView);
        if (array != null) {
            mFocusResource = array.getResourceId(R.styleable.FocusView_focus_drawable2, 0);
            mFocusWidth = array.getDimensionPixelOffset(R.styleable.FocusView_focus_width, 0);
            mFocusHeight = array.getDimensionPixelOffset(R.styleable.FocusView_focus_height, 0);
            mFocusLeft = array.getDimensionPixelOffset(R.styleable.FocusView_focus_left, 0);
            mFocusTop = array.getDimensionPixelOffset(R.styleable.FocusView_focus_top, 0);
            array.recycle();
        }
    }

    /**
     * Calls made before buildUI installs focusListener, such as during super construction, pass
     * straight through. A later outside listener replaces the one stored earlier.
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        // When a frame exists, any other listener is kept and chained by MyFocusListener, so
        // outside callers never replace the frame toggling.
        if (listener == focusListener || focusListener == null) {
            super.setOnFocusChangeListener(listener);
        } else {
            this.listener = listener;
        }
    }

    class MyFocusListener implements OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // The null check covers the case where MyFocusListener runs but no frame was built.
            if (focusView != null) {
                if (hasFocus) {
                    focusView.setVisibility(VISIBLE);
                } else {
                    focusView.setVisibility(GONE);
                }
            }

            // The chained listener runs after the visibility change, with the same arguments.
            if (listener != null) {
                listener.onFocusChange(v, hasFocus);
            }
        }
    }
}
