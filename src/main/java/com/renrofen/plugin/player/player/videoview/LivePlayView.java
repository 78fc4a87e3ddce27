/*
 * Main-page live cell. setProgramInfo parses a programme's JSON and decides whether it carries a
 * playable live video. If it does, the cell lazily builds a VideoPlayerView child that fills it
 * and starts the stream. The callback, screen listener and live listener handed in before the
 * child exists are kept in fields and applied when it is created, so their order relative to
 * setProgramInfo does not matter. A click grows the child to full screen, and releasing removes
 * and drops the child so that the next setProgramInfo builds a new one.
 */
package com.renrofen.plugin.player.player.videoview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.renrofen.LivePlayerView;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.Program;
import com.renrofen.libs.callback.ChangeAlternateListener;
import com.renrofen.libs.callback.LiveListener;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.callback.ScreenListener;
import com.renrofen.libs.util.GsonUtil;

/**
 * The main page's live block: a block cell whose programme carries a live video (a URL, and
 * optionally its live windows) plays it in the cell; a click grows it to the screen.
 */
public class LivePlayView extends LivePlayerView {
    private VideoPlayerView player;
    private Program program;
    /**
     * Whether the last parsed programme was accepted for playing; it is false after a missing URL
     * or outside the live windows.
     */
    private boolean video;
    private PlayerCallback playerCallback;
    private ScreenListener screenListener;
    private LiveListener liveListener;

    public LivePlayView(Context context) {
        super(context);
    }

    @Override
    public boolean setProgramInfo(String json) {
        return setProgramInfo(json, false, false);
    }

    @Override
    public boolean setProgramInfo(String json, boolean secondPlay, boolean exitFullScreen) {
        program = GsonUtil.fromjson(json, Program.class);
        // A missing programme, a missing video or an empty live URL each return false, and any
        // existing child is left as it was.
        video = program != null && program.getVideo() != null && !TextUtils.isEmpty(program.getVideo().getLiveUrl());
        if (!video) {
            return false;
        }
        LiveInfo info = new LiveInfo(program.getTitle(), program.getVideo());
        // Only a programme that has live windows is checked against the time: a non-empty param
        // list outside live time is refused, while an absent or empty list always plays.
        if (info.getLiveParamList() != null && !info.getLiveParamList().isEmpty() && !info.isLiveTime()) {
            video = false;
            return false;
        }
        // The programme's content id is used both as the content UUID and as the channel id.
        info.setContentUUID(program.getContentId());
        info.setChannelID(program.getContentId());
        // A child that has been released is replaced and not reused, because its player view
        // ignores play requests once released.
        if (player == null || player.isReleased()) {
            player = new VideoPlayerView(this, getContext());
            addView(player, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // The stored callback and screen listener are applied to the new child here;
            // attachScreenListener and setPlayerCallback cover a child that already exists.
            player.setPlayerCallback(playerCallback);
            if (screenListener != null) {
                player.registerScreenListener(screenListener);
            }
        }
        // realTime is passed as false, and VideoPlayerView.playLive chooses the paid or the free
        // path from liveInfo.isPay alone.
        player.playLive(info, false, liveListener);
        return true;
    }

    @Override
    public boolean isVideoType() {
        return video;
    }

    @Override
    public void dispatchClick(Activity activity) {
        // Only a windowed child grows; a click while it is in full screen does nothing here.
        if (player != null && !player.isFullScreen()) {
            player.enterFullScreen(activity);
        }
    }

    @Override
    public void exitFullScreen(boolean rollBack) {
        if (player != null) {
            player.exitFullScreen();
        }
    }

    @Override
    public void onError(Context context, String errCode, String msg) {
        if (player != null) {
            player.onError(context, errCode, msg);
        }
    }

    @Override
    public void stop() {
        if (player != null) {
            player.stopPlay();
        }
    }

    @Override
    public void releaseVideoPlayer() {
        if (player != null) {
            // destroy releases the player and clears the container's config before the child is
            // detached; nulling player makes the next setProgramInfo build a fresh one.
            player.destroy();
            removeView(player);
            player = null;
        }
    }

    @Override
    public void destroy() {
        releaseVideoPlayer();
    }

    @Override
    public void setPlayerCallback(PlayerCallback callback) {
        playerCallback = callback;
        // The callback is stored for a child built later and applied at once to the current one.
        if (player != null) {
            player.setPlayerCallback(callback);
        }
    }

    @Override
    public void attachScreenListener(ScreenListener listener) {
        screenListener = listener;
        if (player != null) {
            player.registerScreenListener(listener);
        }
    }

    @Override
    public void attachListener(LiveListener listener) {
        // Only stored here; it is handed over with each playLive call in setProgramInfo.
        liveListener = listener;
    }

    @Override
    public void setAlternateChange(ChangeAlternateListener listener) {
    }

    public VideoPlayerView getPlayer() {
        return player;
    }
}
