/*
 * A focusable tab radio button that changes its background and text colour by focus and checked
 * state on each draw. When it is checked but not focused it adds a short coloured underline.
 * Gaining focus checks the tab, and every checked change redraws it so the underline follows.
 */
package com.renrofen.plugin.usercenter.v2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;
import android.util.Log;

import tv.newtv.plugin.mainpage.R;

public class UserCenterTabRadioButton extends AppCompatRadioButton {

    private static final String TAG = "UserCenterTabRadioButton";

    /**
     * Created in onAttachedToWindow, so it exists before onDraw paints the underline.
     */
    private Paint mPaint;

    private Rect drawRect;

    public UserCenterTabRadioButton(Context context) {
        this(context, null);
    }

    public UserCenterTabRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserCenterTabRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialized(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private int mLineHeight = 0;

    private void initialized(Context context, AttributeSet attrs) {
        Log.d(TAG, "initialized: --------------------");
        setFocusable(true);
        // The underline's thickness in pixels.
        mLineHeight = getResources().getDimensionPixelOffset(R.dimen.height_4px);
        drawRect = new Rect();
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // Redraws right away, because onDraw is what adds or removes the underline for the new
        // checked state.
        invalidate();
        Log.d(TAG, "checked=" + checked + " " + getText().toString());
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            setChecked(true);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Focus takes priority over checked state: a focused tab always uses the focus background,
        // whether checked or not.
        if (hasFocus()) {
            setTextColor(Color.parseColor("#e5e5e5"));
            setBackgroundResource(R.drawable.key_tab_bg_focus);
        } else if (isChecked() && !hasFocus()) {
            setBackgroundResource(R.drawable.key_tab_bg_normal);
            setTextColor(Color.parseColor("#6FD0FE"));
            if (drawRect != null) {
                // The underline covers the middle third of the width: for a width of 300 it runs
                // from 100 to 200, sitting mLineHeight pixels high at the bottom edge.
                drawRect.left = (getMeasuredWidth() / 3);
                drawRect.right = (getMeasuredWidth() / 3 * 2);
                drawRect.top = (getMeasuredHeight() - mLineHeight);
                drawRect.bottom = (getMeasuredHeight());
                mPaint.setColor(Color.parseColor("#6FD0FE"));
                canvas.drawRect(drawRect, mPaint);
            }
        } else {
            setTextColor(getResources().getColor(R.color.color_e5e5e5_40));
            // An unchecked, unfocused tab drops its background and shows dimmed text.
            setBackground(null);
        }
        super.onDraw(canvas);
    }
}
