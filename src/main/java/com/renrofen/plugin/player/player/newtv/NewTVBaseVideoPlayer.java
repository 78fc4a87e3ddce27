/*
 * Abstract base class for SDK-backed players that subclasses specialize only through isLive.
 * playVideo stores the callback and data, creates a fresh play id, attaches the ad countdown view,
 * builds the player info and gets an SDK player. Player events reach mPlayerCallback, which
 * forwards them using the current mPlayerState and mCallBackEvent. Ad countdown updates go to the
 * countdown component. releaseVideo hides the countdown, destroys the state, releases the player
 * and clears the stored references.
 */
package com.renrofen.plugin.player.player.newtv;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import com.renrofen.plugin.player.player.ad.CountDownComponent;
import com.renrofen.plugin.player.player.ad.CountDownComponentImpl;
import com.renrofen.plugin.player.player.iPlayCallBackEvent;
import com.renrofen.plugin.player.player.model.VideoDataStruct;
import com.renrofen.plugin.player.player.util.PlayIdUtils;

import tv.pelbevex.icntvplayersdk.BasePlayer;
import tv.pelbevex.icntvplayersdk.ImageAdShower;
import tv.pelbevex.icntvplayersdk.NewTVPlayerInfo;
import tv.pelbevex.icntvplayersdk.NewTVPlayerInterface;
import tv.pelbevex.icntvplayersdk.wrapper.NewTvPlayerWrapper;

/**
 * 视频播放器基类
 */

public abstract class NewTVBaseVideoPlayer {

    /**
     * Created lazily by setFrameLayout and reused across plays; adCounterListener and releaseVideo
     * act on it.
     */
    private CountDownComponent countDownComponent = null;
    private static final String TAG = "NewTVBaseVideoPlayer";

    protected BasePlayer mPlayer;
    protected iPlayCallBackEvent mCallBackEvent;
    protected VideoDataStruct mVideoDataStruct;
    protected PlayerState mPlayerState;

    /**
     * Whether this engine plays live channels; an on-demand engine also gives the SDK the duration.
     */
    protected abstract boolean isLive();

    public boolean playVideo(Context context, FrameLayout frameLayout, iPlayCallBackEvent callBackEvent,
                             VideoDataStruct videoDataStruct) {
        // Any missing argument fails before any field is changed.
        if (context == null || frameLayout == null || videoDataStruct == null) {
            Log.i(TAG, "playVideo: missing context, frame or data");
            return false;
        }
        // Unlike a null check, a null callback here replaces the one stored earlier.
        mCallBackEvent = callBackEvent;
        mVideoDataStruct = videoDataStruct;
        PlayIdUtils.getRandomPlayId();
        videoDataStruct.setPlayId(PlayIdUtils.lastPlayId);
        setFrameLayout(frameLayout);

        NewTVPlayerInfo playerInfo = new NewTVPlayerInfo();
        playerInfo.setPlayType(videoDataStruct.getPlayType());
        playerInfo.setPlayUrl(videoDataStruct.getPlayUrl());
        playerInfo.setStartPosition(videoDataStruct.getHistoryPosition());
        playerInfo.setSeriesContentID(videoDataStruct.getContentUUID());
        playerInfo.setProgramContentID(videoDataStruct.getProgramId());
        playerInfo.setBandWidth(videoDataStruct.getBitrate());
        if (!isLive()) {
            // The data holds duration in seconds while the SDK takes millis; 120 becomes 120,000.
            // Live engines leave it unset.
            playerInfo.setDuration(videoDataStruct.getDuration() * 1000);
        }
        mPlayer = NewTvPlayerWrapper.getInstance().getPlayer(context, frameLayout, playerInfo, mPlayerCallback,
                adCounterListener);
        // Built after getPlayer, so it wraps whatever player came back, even null.
        mPlayerState = new PlayerState(isLive(), mPlayer, videoDataStruct.getProgramId(), videoDataStruct.getTitle(),
                videoDataStruct.getPlayUrl(), videoDataStruct);
        // Reports success only when the SDK returned a player.
        return mPlayer != null;
    }

    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    public void setDataSource(String defn) {
        if (mPlayer != null) {
            mPlayer.setDataSource(defn);
        }
    }

    public boolean isADPlaying() {
        return mPlayer != null && mPlayer.isADPlaying();
    }

    public boolean isTencentADPlaying() {
        return false;
    }

    public void setVideoSilent(boolean silent) {
        if (mPlayer != null) {
            mPlayer.setVideoSilent(silent);
        }
    }

    public void releaseVideo() {
        // Hides the countdown before dropping it so no ad timer stays on the frame after release.
        if (countDownComponent != null) {
            countDownComponent.gone();
        }
        countDownComponent = null;
        if (mPlayerState != null) {
            // The state is destroyed before the player it wraps is released.
            mPlayerState.destroy();
            mPlayerState = null;
        }
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mCallBackEvent = null;
        mVideoDataStruct = null;
    }

    public void setFrameLayout(FrameLayout frameLayout) {
        // Reuses one countdown component and only moves it to the new frame.
        if (countDownComponent == null) {
            countDownComponent = new CountDownComponentImpl();
        }
        countDownComponent.setViewGroup(frameLayout);
    }

    protected ImageAdShower.CustomAdCounterListener adCounterListener = new ImageAdShower.CustomAdCounterListener() {

        @Override
        public void onUpdateAdCounter(boolean showTimeCounter, boolean showCounter, int counter) {
            Log.e(TAG, "onUpdateAdCounter: " + showTimeCounter + "," + showCounter + "," + counter);
            if (countDownComponent == null) {
                Log.e(TAG, "onUpdateAdCounter: == null");
                return;
            }
            // Shows the timer while the SDK asks for a counter and hides it otherwise;
            // showTimeCounter and counter are passed through unchanged.
            if (showCounter) {
                countDownComponent.setTimer(showTimeCounter, counter);
            } else {
                countDownComponent.gone();
            }
        }
    };

    private final NewTVPlayerInterface mPlayerCallback = new PlayerEventForwarder() {
        // These overrides read the fields on each call, so events after releaseVideo see null
        // state and callback.
        @Override
        PlayerState state() {
            return mPlayerState;
        }

        @Override
        iPlayCallBackEvent event() {
            return mCallBackEvent;
        }
    };
}
