/*
 * Embeddable player host. It puts one NewTVLauncherPlayerView in a frame inside the given
 * container and fetches the player's settings from PlayerLibrary for that container, so the host
 * and the player view read and write one config object. Most IVideoPlayer calls pass straight
 * through to the player view. The host itself handles full-screen growth through a ScreenHelper
 * that it creates on entry and destroys on exit or release. It also handles a click that opens
 * buying when needed, BACK leaving full screen, and a fan-out of focus listeners. destroy also
 * clears the container's config, and after it a new host is built, as LivePlayView does.
 */
package com.renrofen.plugin.player.player.videoview;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.RaceContent;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.libs.callback.AlternateCallback;
import com.renrofen.libs.callback.FreeDurationListener;
import com.renrofen.libs.callback.IPlayProgramsCallBackEvent;
import com.renrofen.libs.callback.LifeCallback;
import com.renrofen.libs.callback.LiveListener;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.callback.ScreenListener;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.plugin.player.ScreenHelper;
import com.renrofen.plugin.player.menu.PlayerLibrary;
import com.renrofen.plugin.player.player.PlayerUrlConfig;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The player as other screens embed it (details, topics, the full-window activity): a frame in
 * the given container holding a NewTVLauncherPlayerView built from the container's settings
 * (PlayerLibrary). It passes the IVideoPlayer calls on and grows to the screen and back.
 */
public class VideoPlayerView extends com.renrofen.VideoPlayerView {
    /**
     * Key under which PlayerLibrary keeps this player's config; it is cleared in destroy.
     */
    private final View container;
    /**
     * The same object the player view holds, so full-screen state, the default size and the
     * prepared flag are seen by both.
     */
    private final NewTVLauncherPlayerView.PlayerViewConfig config;
    private final NewTVLauncherPlayerView playerView;
    private Content seriesInfo;
    /**
     * Set only while full screen was entered on a measured view; null otherwise.
     */
    private ScreenHelper screenHelper;
    private PlayerCallback playerCallback;
    /**
     * Listeners added through addOnFocusChangeListener; the view's own single listener slot is
     * taken by the fan-out set in the constructor.
     */
    private final List<OnFocusChangeListener> focusListeners = new ArrayList<>();

    public VideoPlayerView(View container, Context context) {
        super(context);
        this.container = container;
        // The config is fetched for this container and handed to the player view, so both refer to
        // it.
        config = PlayerLibrary.getConfig(container, null);
        playerView = new NewTVLauncherPlayerView(context, config);
        addView(playerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Focusable so that remote keys reach dispatchKeyEvent.
        setFocusable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the content must be bought, a click opens buying and is still reported to
                // the host callback.
                if (playerView.isNeedBuy()) {
                    playerView.goToVip();
                }
                if (playerCallback != null) {
                    playerCallback.onPlayerClick(VideoPlayerView.this);
                }
            }
        });
        super.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The list is copied first, so a listener may add others during the callback
                // without upsetting the iteration.
                for (OnFocusChangeListener l : new ArrayList<>(focusListeners)) {
                    l.onFocusChange(v, hasFocus);
                }
            }
        });
    }

    /**
     * The full-window activity's player: full screen from the start.
     */
    public void setFromFullScreen() {
        config.isFullScreen = true;
        // startIsFullScreen also keeps BACK from leaving full screen in dispatchKeyEvent.
        config.startIsFullScreen = true;
    }

    public NewTVLauncherPlayerView getPlayerView() {
        return playerView;
    }

    @Override
    public NewTVLauncherPlayerView.PlayerViewConfig getDefaultConfig() {
        return config;
    }

    public void setVideoSilent(boolean silent) {
        playerView.setVideoSilent(silent);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The player view sees keys first, and it handles them only in full screen.
        if (playerView.handleKeyEvent(event)) {
            return true;
        }
        // BACK leaves only a full screen that began in a window. Both the down and the up are
        // consumed, and the exit runs on the up.
        if (isFullScreen() && !config.startIsFullScreen && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                exitFullScreen();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    // ------------------------------------------------------------------ play requests

    @Override
    public void setSeriesInfo(String json) {
        // Only stored; nothing plays until playSingleOrSeries.
        seriesInfo = GsonUtil.fromjson(json, Content.class);
    }

    @Override
    public void playSingleOrSeries(int index, int position) {
        // Without series info set earlier the call does nothing.
        if (seriesInfo != null) {
            playerView.playVod(seriesInfo, index, position);
        }
    }

    @Override
    public void playTencentVideo(String vid) {
        // A bare vid is wrapped in a programme with only vid set and played from position 0; the
        // title, duration and other fields stay unset.
        TencentSubContent sub = new TencentSubContent();
        sub.vid = vid;
        TencentProgram program = new TencentProgram();
        program.data = sub;
        playerView.playTencentProgram(program, 0);
    }

    @Override
    public void playTencentVideo(TencentContent content, int index, int position, boolean firstAlternate,
                                 PlayerCallback callback) {
        playerView.playTencentVideo(content, index, position, firstAlternate, callback);
    }

    @Override
    public void playTencentTidbits(TencentContent content, int index, PlayerCallback callback) {
        playerView.playTencentTidbits(content, index, callback);
    }

    @Override
    public void playTencentProgram(TencentProgram program, int position) {
        playerView.playTencentProgram(program, position);
    }

    @Override
    public void playMultiProgram(RaceContent content, int index, int position, PlayerCallback callback) {
        playerView.playMultiProgram(content, index, position, callback);
    }

    @Override
    public void playLive(LiveInfo liveInfo, boolean realTime, LiveListener listener) {
        // realTime is not read; isPay alone chooses between the permission-checked path and the
        // free path.
        if (liveInfo.isPay()) {
            playerView.playPayLive(liveInfo, listener);
        } else {
            playerView.playLive(liveInfo, listener);
        }
    }

    @Override
    public void playLive(String url, String title, String epgServer, boolean realTime, LiveListener listener) {
        // A LiveInfo is built from the URL and title only; epgServer and realTime are not read,
        // and the free path is always taken.
        LiveInfo info = new LiveInfo();
        info.setLiveUrl(url);
        info.setmTitle(title);
        playerView.playLive(info, listener);
    }

    @Override
    public void playPayLive(LiveInfo liveInfo, LiveListener listener) {
        playerView.playPayLive(liveInfo, listener);
    }

    @Override
    public void playAlternate(String id, String title, String epgServer, String liveId) {
        // Handled by NewTVLauncherPlayerViewManager rather than by this host's player view.
        com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager.getInstance()
                .changeAlternate(id, liveId, title, "");
    }

    @Override
    public boolean willGoToBuy() {
        return playerView.isNeedBuy();
    }

    // ------------------------------------------------------------------ control

    @Override
    public void seekTo(int position) {
        playerView.seekTo(position);
    }

    @Override
    public void start() {
        playerView.start();
    }

    @Override
    public void pause() {
        playerView.pause();
    }

    public boolean isPaused() {
        return playerView.isPaused();
    }

    @Override
    public void stopPlay() {
        playerView.stopPlay();
    }

    @Override
    public boolean isPlaying() {
        return playerView.isPlaying();
    }

    @Override
    public boolean isADPlaying() {
        return playerView.isADPlaying();
    }

    @Override
    public int getCurrentPosition() {
        return playerView.getCurrentPosition();
    }

    @Override
    public int getIndex() {
        return playerView.getIndex();
    }

    @Override
    public boolean isReady() {
        // Reports the player view's prepared flag, which is set by the engine's onPrepared and
        // cleared on each play.
        return playerView.isPrepared();
    }

    @Override
    public boolean isReleased() {
        return playerView.isReleased();
    }

    @Override
    public void release() {
        // The full-screen helper is destroyed first, then the player view is released for good.
        if (screenHelper != null) {
            screenHelper.destroy();
            screenHelper = null;
        }
        playerView.release();
    }

    @Override
    public void destroy() {
        release();
        // Runs after release; a later host for the same container gets its config from
        // PlayerLibrary again.
        PlayerLibrary.clearConfig(container);
    }

    @Override
    public void onComplete() {
        // 1 is the only completion type the player view acts on; it ignores any other value.
        playerView.onCompletion(1);
    }

    @Override
    public void onError(Context context, String errorCode, String errorMessage) {
        playerView.onError(errorCode, errorMessage);
    }

    @Override
    public void allComplete(boolean isError, String msg) {
        playerView.allComplete(isError, msg);
    }

    @Override
    public void setHintText(String text) {
        playerView.setHintText(text);
    }

    @Override
    public void setHintTextVisible(int visible) {
        // Only hiding has an effect: any value other than VISIBLE empties the hint, which hides
        // it, and VISIBLE changes nothing.
        if (visible != View.VISIBLE) {
            playerView.setHintText("");
        }
    }

    @Override
    public void setTipText(String text) {
        // Tip text goes to the same hint line as setHintText.
        playerView.setHintText(text);
    }

    @Override
    public void showProgramError() {
        playerView.setHintText("节目信息错误，无法播放");
    }

    @Override
    public void setVideoPlayNext(boolean videoPlayNext) {
        playerView.setVideoPlayNext(videoPlayNext);
    }

    @Override
    public void beginChange() {
        // Playback stops with history saved before the change.
        playerView.stop(true);
    }

    @Override
    public void outerControl() {
        playerView.setHintText("");
    }

    // ------------------------------------------------------------------ screen

    @Override
    public void enterFullScreen(Activity activity) {
        enterFullScreen(activity, false);
    }

    @Override
    public void enterFullScreen(Activity activity, boolean isStartofDealH5) {
        // A repeat call while in full screen does nothing.
        if (isFullScreen()) {
            return;
        }
        // Only a measured view is grown: its size is saved as the default and the helper enlarges
        // it. With a width or height of 0 the view is only marked full screen and keeps its size.
        if (getWidth() > 0 && getHeight() > 0) {
            config.defaultWidth = getWidth();
            config.defaultHeight = getHeight();
            screenHelper = new ScreenHelper(this, config.defaultWidth, config.defaultHeight);
            screenHelper.fullScreen();
            requestLayout();
        }
        // The global flag is set here and cleared on exit; the player view then sets
        // config.isFullScreen and tells its screen listeners.
        PlayerUrlConfig.getInstance().setFromDetailPage(true);
        playerView.setFullScreen(true);
        // Focus is taken so that the remote's keys reach this view while it is in full screen.
        requestFocus();
    }

    @Override
    public void delayEnterFullScreen(final Activity activity, final boolean isStartofDealH5, int delay) {
        // A negative delay is treated as 0.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                enterFullScreen(activity, isStartofDealH5);
            }
        }, Math.max(delay, 0));
    }

    @Override
    public void exitFullScreen() {
        // It acts only in full screen; the helper exists only when entry grew the view, so after
        // an unmeasured entry only the flags are cleared.
        if (!isFullScreen()) {
            return;
        }
        if (screenHelper != null) {
            screenHelper.exitFullScreen();
            screenHelper.destroy();
            screenHelper = null;
            requestLayout();
        }
        PlayerUrlConfig.getInstance().setFromDetailPage(false);
        playerView.setFullScreen(false);
    }

    @Override
    public boolean isFullScreen() {
        // Read from the shared config, which setFromFullScreen and the player view both set.
        return config.isFullScreen;
    }

    // ------------------------------------------------------------------ callbacks

    @Override
    public void setPlayerCallback(PlayerCallback callback) {
        // Kept here for clicks and also passed to the player view.
        playerCallback = callback;
        playerView.setPlayerCallback(callback);
    }

    @Override
    public void setLifeCallback(LifeCallback lifeCallback) {
        playerView.setLifeCallback(lifeCallback);
    }

    @Override
    public void setAlternateCallback(AlternateCallback callback) {
        playerView.setAlternateCallback(callback);
    }

    @Override
    public void registerFreeDurationListener(FreeDurationListener listener) {
        playerView.registerFreeDurationListener(listener);
    }

    @Override
    public void registerScreenListener(ScreenListener listener) {
        playerView.registerScreenListener(listener);
    }

    @Override
    public void unregisterScreenListener(ScreenListener listener) {
        playerView.unregisterScreenListener(listener);
    }

    @Override
    public void addListener(IPlayProgramsCallBackEvent listener) {
        // A null listener is ignored.
        if (listener != null) {
            playerView.addListener(listener);
        }
    }

    @Override
    public void addOnFocusChangeListener(OnFocusChangeListener l) {
        // A null listener is ignored, but a listener added twice is called twice.
        if (l != null) {
            focusListeners.add(l);
        }
    }

    // ------------------------------------------------------------------ cast (screening)

    public void playCntvVideo(String programId, int startSec, String extra, int bitrate, PlayerCallback callback) {
        // Cast video passes through to the player view, which hands it to CntvVod.
        playerView.playCntvVideo(programId, startSec, extra, bitrate, callback);
    }

    public void playCntvLive(String url, String locale, String channelId) {
        playerView.playCntvLive(url, locale, channelId);
    }

    public void setBitrate(int bitrate) {
        // Applied both to the cast resolver and to the on-demand engine now running.
        playerView.setBitrate(bitrate);
    }
}
