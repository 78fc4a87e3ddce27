/*
 * A single shared object holds the player view now registered and passes play requests, key events
 * and state queries on to it. Each pass-through first checks for a view. With none, requests are
 * dropped and queries answer 0, false or null. A view registers with setPlayerView, and
 * clearPlayerView removes it only when that same view asks. The carousel path is asynchronous: the
 * programme list is requested from the content server, parsed from JSON, and given to whichever
 * view is registered when the answer arrives.
 */
package com.renrofen.plugin.player.player.view;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;

import com.google.gson.reflect.TypeToken;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.Alternate;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.libs.callback.LiveListener;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.player.DefaultPlayerConfig;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.plugin.player.player.tencent.TencentVod;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_NetVideoInfo;

import java.util.List;

/**
 * The player now on screen, for the callers that have no view at hand: the full-window activity
 * (its keys and the content factories' play requests), the engines and the logs. The newest
 * player view registers itself here and leaves on release.
 */
public class NewTVLauncherPlayerViewManager {
    private static final String TAG = "PlayerViewManager";
    /**
     * Built when the class loads, so getInstance has no lazy setup and never returns null.
     */
    private static final NewTVLauncherPlayerViewManager INSTANCE = new NewTVLauncherPlayerViewManager();

    /**
     * Null while no view is registered; every method below tests it before use.
     */
    private NewTVLauncherPlayerView playerView;
    /**
     * Set separately from the view, and clearPlayerView leaves it as it is.
     */
    private Activity playerContext;
    /**
     * Menu marker set by setShowingView and put back to 0 by clearPlayerView and dismissChildView.
     */
    private int showingView;

    public static NewTVLauncherPlayerViewManager getInstance() {
        return INSTANCE;
    }

    /**
     * A second registration replaces the first without telling it.
     */
    void setPlayerView(NewTVLauncherPlayerView view) {
        playerView = view;
    }

    void clearPlayerView(NewTVLauncherPlayerView view) {
        // Compared by identity, so an old view released after a newer one registered leaves the
        // newer view in place. Order A set, B set, A cleared still holds B.
        if (playerView == view) {
            playerView = null;
            showingView = 0;
        }
    }

    public NewTVLauncherPlayerView getPlayerView() {
        return playerView;
    }

    public void setPlayerContext(Activity activity) {
        playerContext = activity;
    }

    public Activity getPlayerContext() {
        return playerContext;
    }

    // ------------------------------------------------------------------ keys

    public boolean dispatchKeyEvent(KeyEvent event) {
        // With no view this returns false, so the caller sees the key as not handled.
        return playerView != null && playerView.handleKeyEvent(event);
    }

    /**
     * Only logs the key code; nothing reaches the view.
     */
    public void onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyDown " + keyCode);
    }

    public void onKeyUp(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyUp " + keyCode);
    }

    // ------------------------------------------------------------------ requests

    public void playVod(Context context, Content content, int index, int position) {
        // Without a view the request is dropped. The context argument is not passed on.
        if (playerView != null) {
            playerView.playVod(content, index, position);
        }
    }

    /**
     * A carousel: its programme list comes from the content server, then plays in turn.
     */
    public void changeAlternate(final String alternateId, String alternateNumber, final String title, String vipFlag) {
        // The view is read when the answer arrives, not when the request is made, so the list may
        // reach a different view than the one shown at call time.
        CmsRequests.getAlternate(alternateId, new CmsResultCallback() {
            @Override
            public void onCmsResult(String result, long reqId) {
                ModelResult<List<Alternate>> model = GsonUtil.fromjson(result,
                        new TypeToken<ModelResult<List<Alternate>>>() {
                        }.getType());
                // Checked before the error branch, so a failed answer is also dropped once the
                // view has gone.
                if (playerView == null) {
                    return;
                }
                // Covers a missing model and a server answer that is not ok; the view then gets a
                // fixed error code and message.
                if (model == null || !model.isOk()) {
                    playerView.onError("61003", "获取轮播节目单失败");
                    return;
                }
                playerView.playAlternate(alternateId, title, model.getData());
            }

            @Override
            public void onCmsError(long reqId, String code, String desc) {
                // The server's code and description are passed through unchanged.
                if (playerView != null) {
                    playerView.onError(code, desc);
                }
            }
        });
    }

    public void playLive(LiveInfo liveInfo, LiveListener listener) {
        if (playerView == null) {
            return;
        }
        // Paid channels take the view's paid-live path; all others play directly.
        if (liveInfo.isPay()) {
            playerView.playPayLive(liveInfo, listener);
        } else {
            playerView.playLive(liveInfo, listener);
        }
    }

    public void playTencentVideo(TencentContent content, int index, int position, boolean firstAlternate,
                                 PlayerCallback callback) {
        if (playerView != null) {
            playerView.playTencentVideo(content, index, position, firstAlternate, callback);
        }
    }

    public void playTencentTidbits(TencentContent content, int index, PlayerCallback callback) {
        if (playerView != null) {
            playerView.playTencentTidbits(content, index, callback);
        }
    }

    public void playTencentProgram(TencentProgram program) {
        // Same as the two-argument form with position 0.
        playTencentProgram(program, 0);
    }

    public void playTencentProgram(TencentProgram program, int position) {
        if (playerView != null) {
            playerView.playTencentProgram(program, position);
        }
    }

    // ------------------------------------------------------------------ state

    public int getCurrentPosition() {
        // Also 0 with no view, so 0 alone does not tell a missing player from a start position.
        return playerView != null ? playerView.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return playerView != null ? playerView.getDuration() : 0;
    }

    public int getIndex() {
        return playerView != null ? playerView.getIndex() : 0;
    }

    public boolean isFullScreen() {
        return playerView != null && playerView.isFullScreen();
    }

    public boolean isLiving() {
        return playerView != null && playerView.isLiving();
    }

    public boolean isPrepared() {
        return playerView != null && playerView.isPrepared();
    }

    public void setVideoSilent(boolean silent) {
        if (playerView != null) {
            playerView.setVideoSilent(silent);
        }
    }

    /**
     * Null with no view, so callers must check before reading the config.
     */
    public DefaultPlayerConfig getDefaultConfig() {
        return playerView != null ? playerView.getDefaultConfig() : null;
    }

    public Content getProgramSeriesInfo() {
        return playerView != null ? playerView.getProgramSeriesInfo() : null;
    }

    public LiveInfo getLiveInfo() {
        return playerView != null ? playerView.getLiveInfo() : null;
    }

    public TencentVod getTencentVod() {
        return playerView != null ? playerView.getTencentVod() : null;
    }

    public Alternate getCurrentAlternate() {
        return playerView != null ? playerView.getCurrentAlternate() : null;
    }

    // ------------------------------------------------------------------ menus

    public void setTencentVideoInfo(KTTV_NetVideoInfo info) {
        // Going through getTencentVod makes this a no-op both when there is no view and when the
        // view has no Tencent vod.
        TencentVod vod = getTencentVod();
        if (vod != null) {
            vod.setTencentVideoInfo(info);
        }
    }

    /**
     * Closes the Tencent menus.
     */
    public void dismissChildView() {
        TencentVod vod = getTencentVod();
        if (vod != null) {
            vod.gone(false);
        }
        // Reset even when there was no vod to hide.
        showingView = 0;
    }

    /**
     * @param view the menu now shown (0 none, 10 a popup)
     */
    public void setShowingView(int view) {
        // Stored as given, with no check against the documented values.
        showingView = view;
    }

    public int getShowingView() {
        // Reads 0 after clearPlayerView or dismissChildView.
        return showingView;
    }
}
