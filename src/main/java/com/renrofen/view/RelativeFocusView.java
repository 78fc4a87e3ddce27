/*
 * Builds a RelativeLayout that can show a drawable frame around itself while it has focus. Size,
 * offset and drawable are read from XML attributes; the overlay ImageView is created only when all
 * three of drawable, width and height are set. In that case the view registers its own focus
 * listener and chains to any listener set later.
 */
package com.renrofen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renrofen.lib_single.R;

public class RelativeFocusView extends RelativeLayout {

    /**
     * Defaults of 0 for the resource, width and height mean no overlay is built. Left and top set
     * to 0 mean the offset is derived from the drawable padding.
     */
    private int mFocusResource = 0;
    private int mFocusWidth;
    private int mFocusHeight;
    private int mFocusLeft;
    private int mFocusTop;

    private ImageView focusView;
    private OnFocusChangeListener listener;
    private MyFocusListener focusListener;
    /**
     * Filled by the drawable padding so the frame can be sized and offset to extend outside the
     * content area by exactly that padding.
     */
    private Rect mPaddingRect;

    public RelativeFocusView(Context context) {
        this(context, null);
    }

    public RelativeFocusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * initialized must run before buildUI, because buildUI decides whether to build the overlay
     * from the attribute values initialized reads.
     */
    public RelativeFocusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialized(context, attrs);
        buildUI(context);
    }

    private void buildUI(Context context) {
        mPaddingRect = new Rect();

        // When any of the three values is missing or zero, no overlay is built and focusListener
        // stays null. Focus listeners are then registered on the view directly.
        if (mFocusResource > 0 && mFocusHeight > 0 && mFocusWidth > 0) {
            Drawable drawable = ContextCompat.getDrawable(getContext(), mFocusResource);
            drawable.getPadding(mPaddingRect);
            focusView = new ImageView(getContext());
            focusView.setBackground(drawable);
            // The frame is the requested size plus padding on each side. For example, focus_width
            // 200 with a drawable padding of 10 left and 10 right gives a width of 220.
            LayoutParams params = new LayoutParams(mFocusWidth+mPaddingRect.left+mPaddingRect.right, mFocusHeight+mPaddingRect.top+mPaddingRect.bottom);
            // A non-zero focus_left replaces the negative padding offset entirely rather than
            // adding to it. With padding 10 and focus_left 0, the margin is -10, so the frame's
            // border sits 10 px left of the content.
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
            // Right and bottom always use the negative padding, with no attribute override.
            params.rightMargin = -mPaddingRect.right;
            params.bottomMargin = -mPaddingRect.bottom;
            focusView.setLayoutParams(params);
            addView(focusView, params);
            // The frame starts hidden and is shown only when the view itself gains focus.
            focusView.setVisibility(INVISIBLE);
            focusListener = new MyFocusListener();
            // This call reaches the override with listener equal to focusListener, so it is
            // registered with the framework. Listeners set after this point are stored and called
            // from MyFocusListener instead.
            setOnFocusChangeListener(focusListener);
        }
    }

    /**
     * With null attrs nothing is read and every dimension stays 0, which rules out the overlay.
     */
    protected void initialized(Context context, AttributeSet attrs) {
        // Values missing from the XML come back as 0. Sizes are converted with
        // getDimensionPixelOffset.
        TypedArray array = attrs != null ? context.getResources().obtainAttributes(attrs, R.styleable.RelativeFocusView) : null;
        if (array != null) {
            mFocusResource = array.getResourceId(R.styleable.RelativeFocusView_focus_drawable, 0);
            mFocusWidth = array.getDimensionPixelOffset(R.styleable.RelativeFocusView_focus_width, 0);
            mFocusHeight = array.getDimensionPixelOffset(R.styleable.RelativeFocusView_focus_height, 0);
            mFocusLeft = array.getDimensionPixelOffset(R.styleable.RelativeFocusView_focus_left, 0);
            mFocusTop = array.getDimensionPixelOffset(R.styleable.RelativeFocusView_focus_top, 0);

            array.recycle();
        }


    }

    /**
     * When the overlay exists, only the internal listener is registered with the view and any
     * other listener is stored and called from MyFocusListener. Otherwise it is registered directly.
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        if (focusListener == null || listener == focusListener){
            super.setOnFocusChangeListener(listener);
        }else {
            this.listener = listener;
        }
    }

    /**
     * Inner class, so it reads the enclosing view's focusView and its stored listener field.
     */
    class MyFocusListener implements OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (focusView != null) {
                if (hasFocus) {
                    focusView.setVisibility(VISIBLE);
                }else {
                    // Losing focus sets the frame to GONE, while the initial state is INVISIBLE.
                    // Both hide it, and because the frame is sized through negative margins it
                    // does not reflow siblings in either state.
                    focusView.setVisibility(GONE);
                }
            }

            // The caller's listener runs after the overlay has been updated, and receives the same
            // view and focus flag.
            if (listener != null) {
                listener.onFocusChange(v,hasFocus);
            }
        }
    }


}
