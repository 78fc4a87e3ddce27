/*
 * Fills the whole view with a vertical three-colour gradient taken from colour resources, running
 * from the start colour through the middle colour to the end colour.
 */
package com.renrofen.plugin.usercenter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import tv.newtv.plugin.mainpage.R;

public class ColorView extends View {
    public ColorView(Context context) {
        super(context);
    }

    public ColorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth(), h = getHeight();

        int startColor = getResources().getColor(R.color.color_00ffffff);
        int middleColor = getResources().getColor(R.color.color_30ffffff);
        int endColor = getResources().getColor(R.color.color_00ffffff);
        Paint paint = new Paint();
        // With null positions, the three colours are spread evenly: for h=200 they sit at 0, 100
        // and 200. The gradient is rebuilt on every draw because it depends on the current height.
        LinearGradient linearGradient = new LinearGradient(0, 0, 0, h,
                new int[]{startColor, middleColor, endColor},
                null, Shader.TileMode.CLAMP);
        paint.setShader(linearGradient);
        canvas.drawRect(0, 0, w, h, paint);
    }
}
