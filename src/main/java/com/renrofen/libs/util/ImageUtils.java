package com.renrofen.libs.util;

import android.graphics.Bitmap;

/**
 * Images shared between screens.
 */
public class ImageUtils {

    /**
     * The main page background to show behind a screen while it loads. No screen stores one yet,
     * so this is null (no background).
     */
    public static Bitmap getHomeBgImage() {
        return null;
    }
}
