/*
 * An ImageView whose measuring honours fixed sizes from its layout params: a positive width or
 * height overrides the size carried by the parent's measure spec, and the spec's mode stays the
 * same. Missing layout params, or negative values such as WRAP_CONTENT, leave the spec as given.
 */
package com.renrofen.plugin.details.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 根据 xml 中指定的宽高,来设置默认的宽高
 */
public class ExactlyImageView extends ImageView {

    public ExactlyImageView(Context context) {
        this(context, null);
    }

    public ExactlyImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExactlyImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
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

        // Example: lp.height 120 with an EXACTLY 300 spec becomes EXACTLY 120, while lp.height
        // WRAP_CONTENT (-2) keeps 300.
        widthSize = (lp.width > 0 ? lp.width : widthSize);
        heightSize = (lp.height > 0 ? lp.height : heightSize);

        widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, widthMode);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, heightMode);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
