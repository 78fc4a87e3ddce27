/*
 * Reports screen size and density from the system-wide display metrics, read fresh on every call.
 */
package com.renrofen.libs.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * The screen's size and density, read from the display metrics.
 */
public class ScreenUtils {

    /**
     * Resources.getSystem() gives the system's metrics, not ones adjusted by the app's own
     * configuration.
     */
    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int getScreenW() {
        return metrics().widthPixels;
    }

    public static int getScreenH() {
        return metrics().heightPixels;
    }

    public static int getDensityDpi() {
        return metrics().densityDpi;
    }

    /**
     * The scale factor densityDpi/160, e.g. 320 dpi gives 2.0.
     */
    public static float getScreenDensity() {
        return metrics().density;
    }

    public static float getXDpi() {
        return metrics().xdpi;
    }

    public static float getYDpi() {
        return metrics().ydpi;
    }
}
