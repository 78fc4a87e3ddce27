/*
 * A tab button that paints its own look. onAttachedToWindow decodes the focus image and, when the
 * image carries nine-patch data, builds a NinePatch and a rectangle pushed outward by the
 * drawable's padding; onDetachedFromWindow recycles that bitmap. onDraw picks one of three looks
 * from focus and from a selected flag set through setSelectedTab. It then lets RadioButton draw
 * the text on top. Gaining focus also checks the button.
 */
package com.renrofen.plugin.usercenter.v2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RadioButton;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import tv.newtv.plugin.mainpage.R;

@NBSInstrumented
public class TopRadioButton extends RadioButton {

    /**
     * Decoded into the bitmap on every attach, while the padding is always read from the fixed tab
     * focus drawable.
     */
    private int focusResource = R.drawable.search_result_tab_focus;
    private boolean isNinePatch = false;
    /**
     * Where the nine-patch is drawn: left and top are set on attach from the padding, right and
     * bottom are recomputed in each onDraw from the measured size.
     */
    private Rect ninePatchRect = new Rect();
    private Rect paddingRect = new Rect();
    /**
     * Selected state kept apart from the checked state; only setSelectedTab changes it and only
     * onDraw reads it.
     */
    private boolean mSelected = false;
    /**
     * Thickness in pixels of the bar drawn for a tab that is selected but not focused.
     */
    private int mLineHeight = 0;


    private Paint mPaint;
    private Rect drawRect;

    NinePatch ninePatch;

    private Bitmap bitmap;


    public TopRadioButton(Context context) {
        this(context, null);
    }

    public TopRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialized(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Drawable focusDrawable = ContextCompat.getDrawable(getContext(), R.drawable.search_result_tab_focus);

        // A fresh bitmap is decoded on each attach because detaching recycles the previous one.
        bitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), focusResource);
        if (focusDrawable != null) {
            focusDrawable.getPadding(paddingRect);
        }
        // A NinePatch is built only for a nine-patch image; the focused and selected branch of
        // onDraw draws through it.
        if (NinePatch.isNinePatchChunk(bitmap.getNinePatchChunk())) {
            isNinePatch = true;
            ninePatch = new NinePatch(bitmap, bitmap.getNinePatchChunk(), null);
            if (focusDrawable != null) {
                focusDrawable.getPadding(paddingRect);
            }
            // Negative left and top make the highlight start outside the view's top-left corner;
            // the right and bottom set here are replaced in onDraw.
            ninePatchRect = new Rect(-paddingRect.left, -paddingRect.top, paddingRect.right + paddingRect.left, paddingRect.bottom + paddingRect.top);
        }

        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Frees the bitmap's pixels when the view leaves the window; the next attach decodes it
        // again.
        recycleBitmap();
    }

    private void recycleBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }

    private void initialized(Context context, AttributeSet attrs) {
        setFocusable(true);
        mLineHeight = getResources().getDimensionPixelOffset(R.dimen.height_4px);
        drawRect = new Rect();
    }

    public void setSelectedTab(boolean selected) {
        mSelected = selected;
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        Log.d("TopRadio", "checked=" + checked + " " + getText().toString());
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Focus moving onto the tab checks it; losing focus leaves the checked state as it was.
        if (focused) {
            setChecked(true);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Selected and focused gets white text over the nine-patch, selected without focus gets
        // blue text and a bar, and anything else gets translucent grey text.
        if (mSelected && hasFocus()) {
            setTextColor(Color.WHITE);

            if (drawRect != null) {
                drawRect.right = getMeasuredWidth();
                drawRect.top = 0;
                drawRect.bottom = getMeasuredHeight();

                // Example: padding of 10 on every side of a 200 by 60 view gives the rectangle
                // (-10, -10, 210, 70), so the highlight spills 10 px past each edge.
                ninePatchRect.right = paddingRect.right + getMeasuredWidth();
                ninePatchRect.bottom = paddingRect.bottom + getMeasuredHeight();

                ninePatch.draw(canvas, ninePatchRect, mPaint);
            }

        } else if (mSelected && !hasFocus()) {
            setTextColor(Color.parseColor("#6FD0FE"));


            if (drawRect != null) {
                drawRect.right = getMeasuredWidth();
                // The bar starts at the view's bottom edge and reaches mLineHeight pixels below
                // it; left stays 0 from the new Rect.
                drawRect.top = getMeasuredHeight();
                drawRect.bottom = getMeasuredHeight() + mLineHeight;

                mPaint.setColor(Color.parseColor("#6FD0FE"));
                canvas.drawRect(drawRect, mPaint);
            }

        } else {
            setTextColor(Color.parseColor("#40E5E5E5"));
        }
        // Called last so the text is painted over the background or bar drawn above.
        super.onDraw(canvas);
    }
}
