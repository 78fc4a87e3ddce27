/*
 * Picks and builds the player object for a playback request from the request's play type and
 * whether TvDeviceInfo reports support. Callers get one shared wrapper through getInstance and
 * call getPlayer for each new playback. The AI-recognition flag set on the wrapper is passed to
 * every exo-based player it builds. getAIPlayer skips the routing and always returns a concat
 * player.
 */
package tv.pelbevex.icntvplayersdk.wrapper;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.util.Log;

import tv.pelbevex.icntvplayersdk.BasePlayer;
import tv.pelbevex.icntvplayersdk.Constants;
import tv.pelbevex.icntvplayersdk.ImageAdShower;
import tv.pelbevex.icntvplayersdk.NewTVConcatPlayer;
import tv.pelbevex.icntvplayersdk.NewTVLivePlayer;
import tv.pelbevex.icntvplayersdk.NewTVPlayer;
import tv.pelbevex.icntvplayersdk.NewTVPlayerInfo;
import tv.pelbevex.icntvplayersdk.NewTVPlayerInterface;
import tv.pelbevex.icntvplayersdk.NewTVVodToLivePlayer;
import tv.pelbevex.icntvplayersdk.TvDeviceInfo;
import tv.pelbevex.icntvplayersdk.mediaplayer.PelbevexLive;
import tv.pelbevex.icntvplayersdk.mediaplayer.PelbevexPlayer;

public class NewTvPlayerWrapper {
    private static final String TAG = "NewTvPlayerWrapper";

    //是否使用AI视频识别
    private boolean useAIRecognition = true;
    private static NewTvPlayerWrapper playerWrapper;

    public void setUseAIRecognition(boolean use) {
        this.useAIRecognition = use;
    }

    public static NewTvPlayerWrapper getInstance() {
        if (null == playerWrapper) {
            synchronized (NewTvPlayerWrapper.class) {
                if (null == playerWrapper) {
                    playerWrapper = new NewTvPlayerWrapper();
                }
            }
        }
        return playerWrapper;
    }

    /**
     * Routing when TvDeviceInfo.isSupport() is true: types 0 and 3 get NewTVPlayer, 4 gets
     * NewTVVodToLivePlayer, and any other value gets NewTVLivePlayer. Otherwise 0 and unknown
     * types use PelbevexPlayer and 1 uses PelbevexLive, while 2, 3 and 4 still go to the exo-based
     * players. mediaButton must not be null.
     */
    public BasePlayer getPlayer(Context context, FrameLayout playView,
                                NewTVPlayerInfo mediaButton, NewTVPlayerInterface newPlayListener, ImageAdShower.CustomAdCounterListener pauseListener) {
        // On supported devices only exo-based players are built: VOD and CCTV VOD, vod-to-live,
        // and everything else (live included) as live.
        if (TvDeviceInfo.isSupport()) {
            if (mediaButton.getPlayType() == Constants.PLAY_MODEL_VOD || mediaButton.getPlayType() == Constants.PLAY_MODEL_CCTV_VOD) {
                return new NewTVPlayer(context, playView, mediaButton, newPlayListener, useAIRecognition, pauseListener);
            } else if (mediaButton.getPlayType() == Constants.PLAY_MODE_VOD_TO_LIVE) {
                return new NewTVVodToLivePlayer(context, playView, mediaButton, newPlayListener, useAIRecognition);
            }
            return new NewTVLivePlayer(context, playView, mediaButton, newPlayListener,
                    useAIRecognition, pauseListener);
        } else {
            // On unsupported devices, plain VOD and live go to the media-player classes, while the
            // types they cannot handle fall back to exo-based players.
            if (mediaButton.getPlayType() == Constants.PLAY_MODEL_VOD) {
                return new PelbevexPlayer(context, playView, mediaButton, newPlayListener);
            } else if (mediaButton.getPlayType() == Constants.PLAY_MODEL_CCTV_VOD) {
                // CCTV VOD uses the exo-based player even here, unlike plain VOD.
                return new NewTVPlayer(context, playView, mediaButton, newPlayListener, useAIRecognition, pauseListener);
            } else if (mediaButton.getPlayType() == Constants.PLAY_MODEL_LIVE) {
                return new PelbevexLive(context, playView, mediaButton, newPlayListener);
            } else if (mediaButton.getPlayType() == Constants.PLAY_MODEL_CCTV_DRM_LIVE) {
                Log.w(TAG, "mediaPlayer can not support drm, so use exo player to play drm live");
                return new NewTVLivePlayer(context,
                        playView,
                        mediaButton,
                        newPlayListener,
                        useAIRecognition, pauseListener);
            } else if (mediaButton.getPlayType() == Constants.PLAY_MODE_VOD_TO_LIVE) {
                Log.w(TAG, "mediaPlayer can not support vod-to-live, so use exo player to play vod-to-live");
                return new NewTVVodToLivePlayer(context,
                        playView,
                        mediaButton,
                        newPlayListener,
                        useAIRecognition);
            } else {
                // Any play type not matched above is treated as plain VOD on the media player.
                return new PelbevexPlayer(context, playView, mediaButton, newPlayListener);
            }
        }
    }

    /**
     * Same routing with no pause listener, which is passed on as null.
     */
    public BasePlayer getPlayer(Context context, FrameLayout playView,
                                NewTVPlayerInfo mediaButton, NewTVPlayerInterface newPlayListener) {
        return getPlayer(context, playView, mediaButton, newPlayListener, null);
    }

    /**
     * Ignores TvDeviceInfo support and the AI flag, and always builds a new concat player.
     */
    public NewTVConcatPlayer getAIPlayer(Context context, FrameLayout playView, NewTVPlayerInfo mediaButton,
                                         NewTVPlayerInterface newPlayListener) {
        //AI模式，采用此种方式
        Log.w(TAG, "It's a temporary interface, Just for AI TV to use...");
        return new NewTVConcatPlayer(context, playView, mediaButton, newPlayListener);
    }


}
