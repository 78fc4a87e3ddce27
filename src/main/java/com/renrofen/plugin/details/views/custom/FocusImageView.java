/*
 * An ImageView that is focusable and clickable and takes its background from the focus_background
 * attribute or a default drawable. When its focus-change callback fires, it scales itself up or
 * down through the shared ScaleUtils instance.
 */
package com.renrofen.plugin.details.views.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.renrofen.pub.utils.ScaleUtils;

import tv.newtv.plugin.mainpage.R;

public class FocusImageView extends ImageView implements View.OnFocusChangeListener {
    private Paint mPaint;

    private final static int DEFAULT_BACKGROUND_RESOURCE_ID = R.drawable.pos_zui_27px;

    public FocusImageView(Context context) {
        this(context, null);
    }

    public FocusImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Attributes are resolved with defStyleAttr as the default style, and the TypedArray is
        // recycled right after its single read.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FocusImageView, defStyleAttr, 0);
        int backgroundResID = ta.getResourceId(R.styleable.FocusImageView_focus_background, DEFAULT_BACKGROUND_RESOURCE_ID);
        setBackgroundResource(backgroundResID);
        ta.recycle();
        // These are set in code, so the view takes focus and clicks without being declared
        // focusable or clickable in XML.
        setFocusable(true);
        setClickable(true);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            ScaleUtils.getInstance().onItemGetFocus(FocusImageView.this);
        } else {

            ScaleUtils.getInstance().onItemLoseFocus(FocusImageView.this);
        }
    }
}
