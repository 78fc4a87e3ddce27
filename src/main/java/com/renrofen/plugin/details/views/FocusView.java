/*
 * Draws a focus frame around this FrameLayout's content. The frame is a drawable, named in XML
 * attributes, placed in a child ImageView that stays hidden until the layout gains focus. The
 * constructor reads the attributes first. buildUI then sizes and offsets the frame from the
 * drawable's padding and registers MyFocusListener. That listener shows or hides the frame and
 * passes each focus event on to any listener set from outside.
 */
package com.renrofen.plugin.details.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import tv.newtv.plugin.mainpage.R;

public class FocusView extends FrameLayout {

    private static final String TAG = "FocusView";

    private MyFocusListener focusListener;
    /**
     * Listener set from outside; MyFocusListener forwards every focus event to it after updating
     * the frame.
     */
    private OnFocusChangeListener listener;

    /**
     * Frame child; it stays null unless a drawable resource and a positive width and height were
     * given in XML.
     */
    private ImageView focusView;
    private int mFocusResource = 0;
    /**
     * Content size in pixels, without the drawable's padding.
     */
    private int mFocusWidth;
    private int mFocusHeight;

    /**
     * The drawable's padding, which is how far the frame reaches past the content on each side; it
     * stays empty when no frame is built.
     */
    private Rect mPaddingRect;
    /**
     * Explicit left and top margins; zero means the negative padding offset is used instead.
     */
    private int mFocusLeft;
    private int mFocusTop;

    public FocusView(@NonNull Context context) {
        this(context, null);
    }

    public FocusView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes must be read first, because buildUI decides everything from them.
        initialized(context, attrs);
        buildUI(context);
    }

    /**
     * Resizes the frame for a new content size, adding padding as buildUI does; margins are left
     * as they were. This needs focusView, so it works only when the XML set a drawable and a
     * positive size.
     */
    public void changeFocusRect(int focusWidth, int focusHeight) {
        FrameLayout.LayoutParams params = (LayoutParams) focusView.getLayoutParams();
        params.width = focusWidth + mPaddingRect.left + mPaddingRect.right;
        params.height = focusHeight + mPaddingRect.top + mPaddingRect.bottom;
        focusView.setLayoutParams(params);
    }

    private void buildUI(Context context) {
        // Created before the check so the padding is a non-null empty rect even when no frame is
        // built.
        mPaddingRect = new Rect();
        if (mFocusResource > 0 && mFocusHeight > 0 && mFocusWidth > 0) {
            Drawable focus = ContextCompat.getDrawable(getContext(), mFocusResource);
            focus.getPadding(mPaddingRect);
            Log.e(TAG, "buildUI: " + mPaddingRect);
            focusView = new ImageView(getContext());
            focusView.setBackground(focus);
            // Example: content 200 wide with drawable padding 10 left and 12 right gives an image
            // 222 wide.
            LayoutParams params = new LayoutParams(
                    mFocusWidth + mPaddingRect.left + mPaddingRect.right,
                    mFocusHeight + mPaddingRect.top + mPaddingRect.bottom);
            // Without an explicit left offset, the image shifts left by its padding. With padding
            // 10, the drawable's content area then starts at this layout's own left edge.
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
            // With every margin negative, the frame adds 222 - 10 - 12 = 200 to a wrap_content
            // parent's width, so the padding does not enlarge this layout.
            params.rightMargin = -mPaddingRect.right;
            params.bottomMargin = -mPaddingRect.bottom;

            focusView.setLayoutParams(params);
            addView(focusView, params);
            // INVISIBLE keeps the child in layout until focus arrives; after a focus loss,
            // MyFocusListener sets GONE instead.
            focusView.setVisibility(View.INVISIBLE);

            focusListener = new MyFocusListener();
            // Goes through the override below, which hands this listener to the base View.
            setOnFocusChangeListener(focusListener);
        }
        // Layout-editor preview only: shows the configured size as text, such as "200x120".
        if (isInEditMode()) {
            TextView focus = new TextView(context);
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            focus.setText(String.format(Locale.getDefault(), "%dx%d", mFocusWidth, mFocusHeight));
            focus.setLayoutParams(params);
            addView(focus, params);
        }
    }

    protected void initialized(Context context, AttributeSet attrs) {
        // With no attributes, as when built from code, every value stays zero, so buildUI adds no
        // frame.
        TypedArray typedArray = attrs == null ? null
                : context.getResources().obtainAttributes(attrs, R.styleable.FocusView);
        if (typedArray != null) {
            mFocusResource = typedArray.getResourceId(R.styleable.FocusView_focus_drawable2, 0);
            // Pixel offsets are truncated to whole pixels.
            mFocusWidth = typedArray.getDimensionPixelOffset(R.styleable.FocusView_focus_width, 0);
            mFocusHeight = typedArray.getDimensionPixelOffset(R.styleable.FocusView_focus_height, 0);

            mFocusLeft = typedArray.getDimensionPixelOffset(R.styleable.FocusView_focus_left, 0);
            mFocusTop = typedArray.getDimensionPixelOffset(R.styleable.FocusView_focus_top, 0);
            // Values are copied into fields first, so the array can be released here.
            typedArray.recycle();
        }
    }

    // Only the internal listener is registered; external listeners are kept and called from it.
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        if (l == focusListener) {
            super.setOnFocusChangeListener(l);
        } else {
            listener = l;
            // With no frame there is no internal listener, so the outside listener is registered
            // directly.
            if (focusListener == null) {
                super.setOnFocusChangeListener(l);
            }
        }
    }

    class MyFocusListener implements OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (focusView != null) {
                if (hasFocus) {
                    focusView.setVisibility(View.VISIBLE);
                } else {
                    focusView.setVisibility(View.GONE);
                }
            }
            if (listener != null) {
                listener.onFocusChange(v, hasFocus);
            }
        }
    }
}
