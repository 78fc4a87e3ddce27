package com.renrofen.plugin.player.player.newtv;

import android.util.Log;
import android.widget.FrameLayout;

import com.renrofen.plugin.player.player.ad.CountDownComponent;
import com.renrofen.plugin.player.player.ad.CountDownComponentImpl;

import tv.pelbevex.icntvplayersdk.ImageAdShower;

/**
 * 视频播放器基类
 */

public abstract class NewTVBaseVideoPlayer {

    /**
     * Countdown overlay for image ads. It is created lazily by setFrameLayout and dropped by
     * releaseVideo.
     */
    private CountDownComponent countDownComponent = null;
    private static final String TAG = "NewTVBaseVideoPlayer";

    public void releaseVideo() {
        if (countDownComponent != null) {
            countDownComponent.gone();
        }
        countDownComponent = null;
    }

    /**
     * Reuses an existing component and only rebinds it to the new layout.
     */
    public void setFrameLayout(FrameLayout frameLayout) {
        if (countDownComponent == null) {
            countDownComponent = new CountDownComponentImpl();
        }
        countDownComponent.setViewGroup(frameLayout);
    }

    protected ImageAdShower.CustomAdCounterListener adCounterListener = new ImageAdShower.CustomAdCounterListener() {

        @Override
        public void onUpdateAdCounter(boolean showTimeCounter, boolean showCounter, int counter) {
            Log.e(TAG, "onUpdateAdCounter: " + showTimeCounter + "," + showCounter + "," + counter);
            // The SDK may still call back after releaseVideo or before setFrameLayout; such
            // updates are ignored.
            if (countDownComponent == null) {
                Log.e(TAG, "onUpdateAdCounter: == null");
                return;
            }
            // When showCounter is false the overlay is hidden and counter is not used.
            if (showCounter) {
                countDownComponent.setTimer(showTimeCounter, counter);
            } else {
                countDownComponent.gone();
            }
        }
    };
}
