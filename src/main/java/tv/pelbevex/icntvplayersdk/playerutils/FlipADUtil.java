/*
 * Setting the callback triggers the display: unless a video ad is playing or there is no picture,
 * it adds an ImageView to the parent, positions it, loads the first picture URL with Glide and
 * reports the ad with localCached 0. refreshFlipADPosition recomputes the view's size and margins
 * for a new frame size. removeFlipADFrameLayout takes the view out, and release also drops the
 * parent and callback, after which show returns at once.
 */
package tv.pelbevex.icntvplayersdk.playerutils;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import tv.pelbevex.icntvplayersdk.been.FlipADInfo;

/**
 * Shows a flip image ad in the player frame at the ad's 1080p position, scaled to the frame, and
 * reports it once it shows; hidden while a video ad plays.
 */
public class FlipADUtil {

    public interface FlipADCallback {
        void reportADLog(String mid, String aid, String mtid, int localCached);

        boolean isADPlaying();
    }

    private final Context context;
    private FrameLayout parent;
    private final FlipADInfo info;
    private ImageView imageView;
    private FlipADCallback callback;

    public FlipADUtil(Context context, FrameLayout parent, FlipADInfo info) {
        this.context = context;
        this.parent = parent;
        this.info = info;
    }

    public void setFlipADCallback(FlipADCallback callback) {
        this.callback = callback;
        show();
    }

    private void show() {
        if (parent == null || info == null || info.getmPicUrl() == null || info.getmPicUrl().isEmpty()
                || (callback != null && callback.isADPlaying())) {
            return;
        }
        imageView = new ImageView(context);
        parent.addView(imageView);
        // Uses the parent's current size. Before the parent is laid out both sizes are 0, so the
        // view stays 0x0 until refreshFlipADPosition is called with real sizes.
        refreshFlipADPosition(parent.getWidth(), parent.getHeight());
        // Only the first picture of the list is loaded.
        Glide.with(context).load(info.getmPicUrl().get(0)).into(imageView);
        if (callback != null) {
            callback.reportADLog(info.getMid(), info.getAid(), info.getMtid(), 0);
        }
    }

    public void refreshFlipADPosition(int width, int height) {
        if (imageView == null) {
            return;
        }
        // For w = 480 and x = 1440 in a 1280x720 frame, the width is 480 * 1280 / 1920 = 320 and
        // the left margin is 1440 * 1280 / 1920 = 960.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(info.getW() * width / 1920,
                info.getH() * height / 1080);
        lp.leftMargin = info.getX() * width / 1920;
        lp.topMargin = info.getY() * height / 1080;
        imageView.setLayoutParams(lp);
    }

    public void removeFlipADFrameLayout() {
        if (imageView != null && parent != null) {
            parent.removeView(imageView);
        }
        // Clearing the view makes later refresh calls do nothing.
        imageView = null;
    }

    public void release() {
        removeFlipADFrameLayout();
        parent = null;
        callback = null;
    }
}
