/*
 * Supplies one shared builder for scale animations that run for a given number of milliseconds and
 * keep their end scale once finished.
 */
package com.renrofen.libs;

import android.view.animation.ScaleAnimation;

public class AnimationBuilder {

    private static AnimationBuilder mInstance;

    private AnimationBuilder() {

    }

    /**
     * Synchronized so that concurrent first calls cannot each create an instance; later calls
     * return the cached one.
     */
    public synchronized static AnimationBuilder getInstance() {
        if (mInstance == null) {
            mInstance = new AnimationBuilder();
        }

        return mInstance;
    }

    public ScaleAnimation getScaleAnimation(float fromX, float toX,
                                            float fromY, float toY,
                                            int pivotXType, float pivotXValue,
                                            int pivotYType, float pivotYValue,
                                            int duration
    ) {

        ScaleAnimation scaleAnimation = new ScaleAnimation(fromX, toX,
                fromY, toY, pivotXType, pivotXValue, pivotYType, pivotYValue);
        scaleAnimation.setDuration(duration);
        // Fill-after holds the view at the final scale instead of restoring its original size when
        // the animation ends.
        scaleAnimation.setFillAfter(true);

        return scaleAnimation;
    }
}
