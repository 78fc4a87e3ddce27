package com.renrofen.libs.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Scales sizes given for the 1920 x 1080 design to the real screen.
 */
public class DisplayUtils {

    private static final float DESIGN_WIDTH = 1920f;
    private static final float DESIGN_HEIGHT = 1080f;

    private static int screenWidth;
    private static int screenHeight;

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    private static int width() {
        return screenWidth > 0 ? screenWidth : ScreenUtils.getScreenW();
    }

    private static int height() {
        return screenHeight > 0 ? screenHeight : ScreenUtils.getScreenH();
    }

    /**
     * A horizontal design size in screen pixels, e.g. 960 gives 640 on a 1280 px wide screen.
     */
    public static float adjustSize(Context context, int px) {
        return adjustSize(context, px, false);
    }

    public static float adjustSize(Context context, int px, boolean isHeight) {
        if (isHeight) {
            return px * height() / DESIGN_HEIGHT;
        }
        return px * width() / DESIGN_WIDTH;
    }

    /**
     * axis 0 scales by the width, 1 by the height.
     */
    public static int translate(int px, int axis) {
        return (int) (axis == 1 ? px * height() / DESIGN_HEIGHT : px * width() / DESIGN_WIDTH);
    }

    public static void adjustTextSize(Context context, TextView textView, int px) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, adjustSize(context, px));
    }

    /**
     * Sizes the focus frame to the poster plus the given horizontal and vertical margins on each
     * side.
     */
    public static void adjustView(Context context, View poster, View focus, int dimenResW, int dimenResH) {
        ViewGroup.LayoutParams posterParams = poster.getLayoutParams();
        ViewGroup.LayoutParams focusParams = focus.getLayoutParams();
        if (posterParams == null || focusParams == null
                || posterParams.width <= 0 || posterParams.height <= 0) {
            return;
        }
        focusParams.width = posterParams.width + 2 * context.getResources().getDimensionPixelOffset(dimenResW);
        focusParams.height = posterParams.height + 2 * context.getResources().getDimensionPixelOffset(dimenResH);
        focus.setLayoutParams(focusParams);
    }
}
