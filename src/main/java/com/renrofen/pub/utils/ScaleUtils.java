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
        scale(view, FOCUS_SCALE, DURATION);
    }

    public void onItemLoseFocus(View view) {
        scale(view, FOCUS_SCALE, 1f, DURATION);
    }

    /** Every caller passes false: no effect beyond the zoom is asked for. */
    public void onItemGetFocus(View view, boolean extra) {
        onItemGetFocus(view);
    }

    public void onItemLoseFocus(View view, boolean extra) {
        onItemLoseFocus(view);
    }

    /** Zooms the item and shows its focus frame. */
    public void onItemGetFocus(View view, View focusView) {
        onItemGetFocus(view);
        if (focusView != null) {
            focusView.setVisibility(View.VISIBLE);
        }
    }

    public void onItemLoseFocus(View view, View focusView) {
        onItemLoseFocus(view);
        if (focusView != null) {
            focusView.setVisibility(View.INVISIBLE);
        }
    }

    public void onItemGetFocus(View view, float scale) {
        scale(view, scale, DURATION);
    }

    /** The zoom back to 1x from the given scale. */
    public void onItemLoseFocus(View view, float scale) {
        scale(view, scale, 1f, DURATION);
    }

    public void onItemGetFocus(View view, long duration, float scale) {
        scale(view, scale, duration);
    }

    public void onItemLoseFocus(View view, long duration, float scale) {
        scale(view, scale, 1f, duration);
    }

    private void scale(View view, float to, long duration) {
        if (view == null) {
            return;
        }
        scale(view, view.getScaleX(), to, duration);
    }

    /** The view animation leaves the view's scale property at 1, so a zoom back names its start. */
    private void scale(View view, float from, float to, long duration) {
        if (view == null) {
            return;
        }
        ScaleAnimation animation = new ScaleAnimation(from, to, from, to,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setFillAfter(true);
        animation.setDuration(duration);
        view.startAnimation(animation);
    }
}
