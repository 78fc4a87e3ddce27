package com.renrofen.pub.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * Zooms a focused item to 1.1x about its centre in 150 ms and back to 1x when it loses focus;
 * fillAfter keeps the end scale.
 */
public class ScaleUtils {

    private static final float FOCUS_SCALE = 1.1f;
    private static final int DURATION = 150;

    private static ScaleUtils instance;

    public static synchronized ScaleUtils getInstance() {
        if (instance == null) {
            instance = new ScaleUtils();
        }
        return instance;
    }

    public void onItemGetFocus(View view) {
        scale(view, FOCUS_SCALE);
    }

    public void onItemLoseFocus(View view) {
        scale(view, 1f);
    }

    private void scale(View view, float to) {
        if (view == null) {
            return;
        }
        ScaleAnimation animation = new ScaleAnimation(view.getScaleX(), to, view.getScaleY(), to,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setFillAfter(true);
        animation.setDuration(DURATION);
        view.startAnimation(animation);
    }
}
