package com.renrofen.plugin.player.player.newtv;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import com.renrofen.plugin.player.player.ILiveVideoPlayerInterface;
import com.renrofen.plugin.player.player.iPlayCallBackEvent;
import com.renrofen.plugin.player.player.model.VideoDataStruct;
import com.renrofen.plugin.player.player.util.PlayIdUtils;

import tv.pelbevex.icntvplayersdk.BasePlayer;
import tv.pelbevex.icntvplayersdk.NewTVPlayerInfo;
import tv.pelbevex.icntvplayersdk.NewTVPlayerInterface;
import tv.pelbevex.icntvplayersdk.wrapper.NewTvPlayerWrapper;

/**
 * The live engine for the maker's own channels: hands the live URL (play type 1 through VDS,
 * 2 DRM, 3 direct) to the player SDK and reports its events to the player view and
 * to the play-state trackers.
 */
public class NewTVLiveVideoPlayer extends NewTVBaseVideoPlayer implements ILiveVideoPlayerInterface {
    private static final String TAG = "NewTVLiveVideoPlayer";
    private static NewTVLiveVideoPlayer instance;

    private BasePlayer mPlayer;
    private iPlayCallBackEvent mCallBackEvent;
    private VideoDataStruct mVideoDataStruct;
    private PlayerState mPlayerState;

    public static synchronized NewTVLiveVideoPlayer getInstance() {
        if (instance == null) {
            instance = new NewTVLiveVideoPlayer();
        }
        return instance;
    }

    @Override
    public boolean playVideo(Context context, FrameLayout frameLayout, iPlayCallBackEvent callBackEvent,
                             VideoDataStruct videoDataStruct) {
        if (context == null || frameLayout == null || videoDataStruct == null) {
            Log.i(TAG, "playVideo: missing context, frame or data");
            return false;
        }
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
        mPlayer = NewTvPlayerWrapper.getInstance().getPlayer(context, frameLayout, playerInfo, mPlayerCallback,
                adCounterListener);
        mPlayerState = new PlayerState(true, mPlayer, videoDataStruct.getProgramId(), videoDataStruct.getTitle(),
                videoDataStruct.getPlayUrl(), videoDataStruct);
        return mPlayer != null;
    }

    @Override
    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    @Override
    public void setDataSource(String defn) {
        if (mPlayer != null) {
            mPlayer.setDataSource(defn);
        }
    }

    @Override
    public boolean isADPlaying() {
        return mPlayer != null && mPlayer.isADPlaying();
    }

    @Override
    public boolean isTencentADPlaying() {
        return false;
    }

    @Override
    public void setXYaxis(int type) {
        if (mPlayer != null) {
            mPlayer.setVideoSize(type);
        }
    }

    @Override
    public void releaseVideo() {
        super.releaseVideo();
        if (mPlayerState != null) {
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

    @Override
    public void setVideoSilent(boolean silent) {
        if (mPlayer != null) {
            mPlayer.setVideoSilent(silent);
        }
    }

    private final NewTVPlayerInterface mPlayerCallback = new PlayerEventForwarder() {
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
