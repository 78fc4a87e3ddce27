package com.renrofen.plugin.player.player.newtv;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import com.renrofen.plugin.player.player.IVodVideoPlayerInterface;
import com.renrofen.plugin.player.player.iPlayCallBackEvent;
import com.renrofen.plugin.player.player.model.VideoDataStruct;
import com.renrofen.plugin.player.player.util.PlayIdUtils;

import tv.pelbevex.icntvplayersdk.BasePlayer;
import tv.pelbevex.icntvplayersdk.NewTVPlayerInfo;
import tv.pelbevex.icntvplayersdk.NewTVPlayerInterface;
import tv.pelbevex.icntvplayersdk.wrapper.NewTvPlayerWrapper;

/**
 * The on-demand engine for the maker's own streams: hands the checked URL (play type 0 through
 * VDS, 3 direct, 4 VOD-to-live) to the player SDK and reports its events to the player view and
 * to the play-state trackers.
 */
public class NewTVVodVideoPlayer extends NewTVBaseVideoPlayer implements IVodVideoPlayerInterface {
    private static final String TAG = "NewTVVodVideoPlayer";
    private static NewTVVodVideoPlayer instance;

    private BasePlayer mPlayer;
    private iPlayCallBackEvent mCallBackEvent;
    private VideoDataStruct mVideoDataStruct;
    private PlayerState mPlayerState;

    public static synchronized NewTVVodVideoPlayer getInstance() {
        if (instance == null) {
            instance = new NewTVVodVideoPlayer();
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
        playerInfo.setDuration(videoDataStruct.getDuration() * 1000);
        mPlayer = NewTvPlayerWrapper.getInstance().getPlayer(context, frameLayout, playerInfo, mPlayerCallback,
                adCounterListener);
        mPlayerState = new PlayerState(false, mPlayer, videoDataStruct.getProgramId(), videoDataStruct.getTitle(),
                videoDataStruct.getPlayUrl(), videoDataStruct);
        return mPlayer != null;
    }

    @Override
    public boolean stopVideo() {
        if (mPlayer == null) {
            return false;
        }
        if (mPlayerState != null) {
            mPlayerState.stop();
        }
        mPlayer.release();
        return true;
    }

    @Override
    public boolean pauseVideo() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pauseVideo();
            if (mPlayerState != null) {
                mPlayerState.pause();
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean start() {
        if (mPlayer != null && !mPlayer.isPlaying()) {
            mPlayer.startVideo();
            if (mPlayerState != null) {
                mPlayerState.start();
            }
            if (mVideoDataStruct != null) {
                mVideoDataStruct.isResume = true;
            }
            return true;
        }
        return false;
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
    public int getDuration() {
        return mPlayer != null ? mPlayer.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return mPlayer != null ? mPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int position) {
        if (mPlayer != null) {
            mPlayer.seekTo(position);
            if (mPlayerState != null) {
                mPlayerState.seek(position);
            }
        }
    }

    @Override
    public void setXYaxis(int type) {
        setVideoSize(type);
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
    public void setVideoSize(int size) {
        if (mPlayer != null) {
            mPlayer.setVideoSize(size);
        }
    }

    @Override
    public void setVideoSilent(boolean silent) {
        if (mPlayer != null) {
            mPlayer.setVideoSilent(silent);
        }
    }

    @Override
    public void setBandWidth(int bandWidth) {
        if (mPlayer != null) {
            mPlayer.setBandWidth(bandWidth);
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
