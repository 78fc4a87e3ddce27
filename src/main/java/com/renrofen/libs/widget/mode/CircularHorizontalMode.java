/*
 * Shifts each RecyclerView child down by an amount that grows with its horizontal distance from
 * the list's center, placing the items along a curve.
 */
package com.renrofen.libs.widget.mode;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CircularHorizontalMode implements IViewMode {
    private int mCircleOffset = 500;
    private float mDegToRad = 0.017453294F;
    private float mTranslationRatio = 0.05f;

    public CircularHorizontalMode() {
    }

    public CircularHorizontalMode(int circleOffset, float toRad, float translationRatio) {
        mCircleOffset = circleOffset;
        // toRad is read as degrees and converted to radians, so passing 1 reproduces the default
        // factor.
        mDegToRad = toRad / 180 * (float) Math.PI;
        mTranslationRatio = translationRatio;
    }

    @Override
    public void applyToView(View view, RecyclerView recycleView) {
        float centerOfScreen = 0.5f * view.getWidth();
        float rotation = 0.5f * recycleView.getWidth() - centerOfScreen - view.getX();

        ViewCompat.setPivotY(view, 0);
        ViewCompat.setPivotX(view, centerOfScreen);
        // The offset is (1 - cos(distance × ratio × degToRad)) × mCircleOffset. With the defaults,
        // a child 200 px from center gives 10°, so about 0.0152 × 500 ≈ 7.6 px.
        ViewCompat.setTranslationY(view, (float) (-Math.cos(rotation * mTranslationRatio * mDegToRad) + 1) * mCircleOffset);
    }

}
