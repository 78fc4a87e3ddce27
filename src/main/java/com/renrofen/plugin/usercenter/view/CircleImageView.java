/*
 * Clips the ImageView's own drawing to a circle. Each draw rebuilds a circular path and applies it
 * to the canvas around the normal ImageView draw.
 */
package com.renrofen.plugin.usercenter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The user's avatar: an ImageView whose picture is clipped to the largest circle that fits.
 */
public class CircleImageView extends ImageView {

    /**
     * One Path is reused on every draw, so onDraw allocates nothing.
     */
    private final Path mClipPath = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        mClipPath.reset();
        // The circle is centred on the view, with a radius of half the shorter side. For example,
        // a 200x100 view gets a circle of radius 50 centred at (100, 50).
        mClipPath.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
        // save and restore confine the clip to this draw. Without them, later drawing on the same
        // canvas would stay clipped.
        canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
