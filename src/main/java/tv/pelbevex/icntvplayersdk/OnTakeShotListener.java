package tv.pelbevex.icntvplayersdk;

import android.graphics.Bitmap;

/**
 * Result of a screenshot of the playing video.
 */
public interface OnTakeShotListener {
    void onTakeShotSuccess(Bitmap bitmap);

    void onTakeShotFailed();
}
