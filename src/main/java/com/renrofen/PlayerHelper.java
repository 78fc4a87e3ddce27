/*
 * Manages one video player view inside a given FrameLayout across the activity life cycle.
 * createMediaPlayer builds the player, attaches it full-size on a black background and re-applies
 * any stored screen, life and free-duration listeners. releasePlayer tears the player down and
 * clears the reference. onActivityStop releases the player and onActivityResume rebuilds it, also
 * replacing a player that reports itself released. A click on the player either opens full screen
 * or, when a purchase flow is about to start, sets a flag so focus returns to the player on the
 * next resume.
 */
package com.renrofen;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renrofen.cms.bean.RaceContent;
import com.renrofen.invoker.VideoPlayer;
import com.renrofen.libs.callback.FreeDurationListener;
import com.renrofen.libs.callback.LifeCallback;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.callback.ScreenListener;

/**
 * frameLayout播放器封装
 */
public class PlayerHelper {
    private Context context;
    /**
     * Null before the first createMediaPlayer and after every releasePlayer; it is public, so
     * outside code can reach the current player.
     */
    public VideoPlayerView playerView;
    private FrameLayout videoContainer;
    /**
     * Listeners are kept here as well as passed to the player, so a player created later gets them
     * too.
     */
    private ScreenListener screenListener;
    private LifeCallback lifeCallback;
    private FreeDurationListener freeDurationListener;

    public PlayerHelper(Context mContext, FrameLayout view) {
        context = mContext;
        videoContainer = view;
    }

    public void releasePlayer() {
        // Order: stop playback, destroy, detach from the parent, then drop the reference so the
        // next createMediaPlayer builds a new player; with no player this does nothing.
        if (playerView != null) {
            playerView.release();
            playerView.destroy();
            ViewGroup group = (ViewGroup) playerView.getParent();
            if (group != null) {
                group.removeView(playerView);
            }
            playerView = null;
        }
    }

    private static final String TAG = "PlayerHelper";

    public void createMediaPlayer() {
        // Does nothing if a player already exists or no container was given, so repeated calls
        // keep a single player.
        if (playerView == null && videoContainer != null) {
            playerView = VideoPlayer.createVideoPlayer(videoContainer, videoContainer.getContext());
            // The factory receives the container and may already have added the view. Adding a
            // view that already has a parent throws IllegalStateException, hence this check.
            if (playerView.getParent() == null) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                playerView.setLayoutParams(params);
                playerView.setBackgroundColor(Color.parseColor("#000000"));
                videoContainer.addView(playerView, params);
            }
            if (screenListener != null) {
                playerView.registerScreenListener(screenListener);
            }
            if (lifeCallback != null) {
                playerView.setLifeCallback(lifeCallback);
            }

            if (freeDurationListener != null) {
                playerView.registerFreeDurationListener(freeDurationListener);
            }

            playerView.setPlayerCallback(new PlayerCallback() {
                @Override
                public void onPlayerClick(IVideoPlayer videoPlayer) {
                    // 将进入购买流程时，回到页面后再让播放器获取焦点
                    if (playerView.willGoToBuy()) {
                        mPlayViewAutoFocus = true;
                    } else {
                        enterFullScreen();
                    }
                }

                @Override
                public void allPlayComplete(boolean isAllComplete, String text, IVideoPlayer player) {

                }

                @Override
                public void onEpisodeChange(int episodeIndex, int album_episode) {

                }

                @Override
                public void programChange() {

                }

            });
        }
    }

    public void enterFullScreen() {
        // Full screen needs an Activity; with any other Context, or with no player, nothing
        // happens.
        if (context instanceof Activity && playerView != null) {
            playerView.enterFullScreen((Activity) context);
        }
    }

    public void onActivityResume() {
        if (playerView == null) {
            createMediaPlayer();
        }

        // A player that reports itself released is replaced. For example, after a release from
        // elsewhere the view is still held, so it is torn down and a new one is created.
        if (playerView != null && playerView.isReleased()) {
            releasePlayer();
            createMediaPlayer();
        }

        if (playerView != null) {
            // The focus flag is used once: a click that leads to purchase sets it, and the first
            // resume that can request focus clears it.
            if (mPlayViewAutoFocus) {
                playerView.requestFocus();
                mPlayViewAutoFocus = false;
            }
        }

    }

    private boolean mPlayViewAutoFocus = false;

    public void onActivityStop() {
        releasePlayer();
    }

    public void registerScreenListener(ScreenListener listener) {
        screenListener = listener;
        if (playerView != null) {
            playerView.registerScreenListener(listener);
        }
    }

    public void registerLifeCallBack(LifeCallback callBack) {
        this.lifeCallback = callBack;
        if (playerView != null) {
            playerView.setLifeCallback(callBack);
        }
    }

    public void registerFreeDurationListener(FreeDurationListener listener) {
        this.freeDurationListener = listener;
        if (playerView != null) {
            playerView.registerFreeDurationListener(listener);
        }
    }


    public void playRace(RaceContent content, int position, int autoPlay, PlayerCallback playerCallback) {
        Log.e(TAG, "playRace: ");
        if (playerView != null) {
            // Forwards its arguments unchanged; with no player the request is dropped.
            playerView.playMultiProgram(content, position, autoPlay, playerCallback);
        }
    }

    public boolean notEmpty() {
        return playerView != null;
    }

    /**
     * Assumes a player exists; notEmpty() reports whether one does.
     */
    public void requestFocus() {
        playerView.requestFocus();
    }

    public boolean playerHasFocus(){
        return playerView != null && playerView.hasFocus();
    }
}
