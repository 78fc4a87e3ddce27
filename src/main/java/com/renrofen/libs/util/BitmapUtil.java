/*
 * Scales bitmaps through a Matrix, either to a target size or by explicit factors.
 */
package com.renrofen.libs.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapUtil {

    /**
     * bitmap scaled to width x height.
     */
    public static Bitmap zoomImg(Bitmap bitmap, int width, int height) {
        // A 1280 x 720 bitmap scaled to 1920 x 1080 gets factors of 1.5 and 1.5.
        return zoomImg(bitmap, (float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
    }

    public static Bitmap zoomImg(Bitmap bitmap, float scaleX, float scaleY) {
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
