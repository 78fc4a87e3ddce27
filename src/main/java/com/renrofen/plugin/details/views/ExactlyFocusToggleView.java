/*
 * Measures like FocusToggleView2, except that a positive width or height in its layout params
 * replaces the size in the incoming measure spec while that spec's mode is kept. Without layout
 * params, or when a value is MATCH_PARENT or WRAP_CONTENT (both negative), the spec passes through
 * unchanged.
 */
package com.renrofen.plugin.details.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * 当在xml 中指定了大小的时候,强制使用指定的大小
 */
public class ExactlyFocusToggleView extends FocusToggleView2 {

    public ExactlyFocusToggleView(Context context) {
        this(context, null);
    }

    public ExactlyFocusToggleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExactlyFocusToggleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 当在 xml 中声明了 size 时,使用声明的值
        if (getLayoutParams() == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        ViewGroup.LayoutParams lp = getLayoutParams();

        // Example: lp.width 200 with an AT_MOST 500 spec becomes AT_MOST 200, while lp.width
        // MATCH_PARENT (-1) keeps 500.
        widthSize = (lp.width > 0 ? lp.width : widthSize);
        heightSize = (lp.height > 0 ? lp.height : heightSize);

        widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, widthMode);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, heightMode);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
