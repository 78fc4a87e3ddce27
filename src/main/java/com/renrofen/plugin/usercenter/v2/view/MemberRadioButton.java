/*
 * A focusable radio button for a member tab whose look depends on two flags: the checked state,
 * and a separate selected flag that callers set. On each draw it picks a text colour from selected
 * and focused. When selected but not focused it paints a fixed-width gold bar. Gaining focus
 * checks the button. The paint and a decoded bitmap are made on attach, and the bitmap is released
 * on detach.
 */
package com.renrofen.plugin.usercenter.v2.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RadioButton;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import tv.newtv.plugin.mainpage.R;

@SuppressLint("AppCompatCustomView")
@NBSInstrumented
public class MemberRadioButton extends RadioButton {
    /**
     * Created in onAttachedToWindow, so onDraw relies on the view being attached before its gold
     * bar branch runs.
     */
    private Paint mPaint;
    private Bitmap bitmap;
    NinePatch ninePatch;
    private Rect drawRect;
    private int focusResource = R.drawable.vip_button_bg;
    private Rect ninePatchRect = new Rect();
    private Rect paddingRect = new Rect();

    /**
     * Separate from the checked state, and only changed through setSelectedTab.
     */
    private boolean mSelected = false;

    public MemberRadioButton(Context context) {
        this(context, null);
    }

    public MemberRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MemberRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialized(context, attrs);
        setBackgroundResource(R.drawable.vip_button_bg);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Drawable focusDrawable = ContextCompat.getDrawable(getContext(), R.drawable.search_result_tab_focus);
        // Decoded on every attach, with recycleBitmap releasing it on each detach, so attach and
        // detach cycles do not keep old bitmaps.
        bitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), focusResource);
        if (focusDrawable != null) {
            focusDrawable.getPadding(paddingRect);
        }
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        recycleBitmap();
    }

    private void recycleBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        // Cleared even if already recycled, so a later detach cannot recycle the same bitmap
        // twice.
        bitmap = null;
    }

    private int mLineHeight = 0;

    private void initialized(Context context, AttributeSet attrs) {
        setFocusable(true);
        // The thickness of the bar drawn under a selected, unfocused tab.
        mLineHeight = getResources().getDimensionPixelOffset(R.dimen.height_4px);
        drawRect = new Rect();
    }

    public void setSelectedTab(boolean selected) {
        // Only stores the flag, so the new look appears on the next draw.
        mSelected = selected;
    }


    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        Log.d("TopRadio", "checked=" + checked + " " + getText().toString());
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Moving focus onto the tab also checks it, so focus and checked state move together.
        if (gainFocus) {
            setChecked(true);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mSelected && hasFocus()) {
            setTextColor(Color.parseColor("#000621"));
            if (drawRect != null) {
                drawRect.right = getMeasuredWidth();
                drawRect.top = 0;
                drawRect.bottom = getMeasuredHeight();
            }
        } else if (mSelected && !hasFocus()) {
            setTextColor(Color.parseColor("#E6D38E"));
            if (drawRect != null) {
                // Centres a bar 120 pixels wide: for a width of 300, left is 90 and right is 210.
                drawRect.left = ((getMeasuredWidth() - 120) / 2);
                drawRect.right = ((getMeasuredWidth() - drawRect.left));
                // The bar spans from the view's bottom edge down by mLineHeight, outside the
                // measured height.
                drawRect.top = getMeasuredHeight();
                drawRect.bottom = (getMeasuredHeight() + mLineHeight);
                // Both gradient colours are equal, so the bar is a solid gold fill.
                mPaint.setShader(new LinearGradient(drawRect.left, drawRect.top, drawRect.right, drawRect.bottom, Color.parseColor("#E6D38E"), Color.parseColor("#E6D38E"), Shader.TileMode.REPEAT));
                canvas.drawRect(drawRect, mPaint);
            }
        } else {
            setTextColor(Color.parseColor("#CCE5E5E5"));
        }
        // Called last, so the text is drawn over anything painted above.
        super.onDraw(canvas);
    }

}
