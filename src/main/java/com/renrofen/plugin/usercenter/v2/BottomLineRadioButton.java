/*
 * A radio button for focus-driven TV tabs that draws a solid bar of height_4px along its bottom
 * edge while shown as selected. By default focus sets the checked state, and the checked state
 * sets the bar. After outerControlSelect, setChecked no longer touches the bar, and only
 * updateSelected decides it. onDraw paints the bar when either flag is true.
 */
package com.renrofen.plugin.usercenter.v2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.RadioButton;

import tv.newtv.plugin.mainpage.R;

@SuppressLint("AppCompatCustomView")
public class BottomLineRadioButton extends RadioButton {
    private boolean mSelected = false;
    private boolean isOuterControl = false;
    private int height;
    private Rect mRect;
    private Paint mPaint;
    private boolean updateShow;

    public BottomLineRadioButton(Context context) {
        this(context,null);
    }

    public BottomLineRadioButton(Context context, AttributeSet attrs) {
        // Defaults to the platform button style, so the view looks like a button and not a
        // standard radio button.
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public BottomLineRadioButton(Context context, AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Gaining focus checks the button and losing focus unchecks it, so the bar follows D-pad
        // focus.
        setChecked(focused);
    }

    private void initialize(){
        setBackgroundColor(0);
        setFocusable(true);
        setTextColor(Color.parseColor("#FFFFFFFF"));
        setGravity(Gravity.CENTER);
        height = getResources().getDimensionPixelOffset(R.dimen.height_4px);

        mPaint = new Paint();
        mPaint.setColor(Color.parseColor("#1A8BFF"));
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // Under outer control the checked state still changes, but the bar is left to
        // updateSelected.
        if(!isOuterControl){
            this.updateShow = checked;
            invalidate();
        }
    }

    public void outerControlSelect(){
        isOuterControl = true;
    }

    public void updateSelected(boolean select){
        Log.d("BottomLineRationBtn", "update is Selected=" + select + " " + getText().toString());
        // Sets both flags, so the bar stays drawn even if a later setChecked(false) clears
        // updateShow.
        updateShow = select;
        mSelected = select;
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getHeight() may still be 0 on the first measure; onDraw recomputes the bounds from the
        // measured size before drawing, so those first values are replaced.
        if (mRect == null) {
            mRect = new Rect(0, getHeight() - height, getWidth(), getHeight());
        } else {
            mRect.right = getMeasuredWidth();
            mRect.top = getMeasuredHeight() - height;
            mRect.bottom = getMeasuredHeight();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if ((this.updateShow || mSelected) && mRect != null) {
            mRect.right = getMeasuredWidth();
            mRect.top = getMeasuredHeight() - height;
            mRect.bottom = getMeasuredHeight();
            canvas.drawRect(mRect, mPaint);
        }
    }
}
