/*
 * Plays a live stream through the NewTV player SDK as a lazily created singleton behind
 * ILiveVideoPlayerInterface. playVideo checks its arguments, stamps a new play id on the video
 * data, builds the player info and asks the SDK wrapper for a player bound to an internal SDK
 * callback. That callback forwards prepare, buffering, error and timeout events to the caller's
 * iPlayCallBackEvent, sends a play event plus screening and error notices on prepare, and records
 * when playback began. releaseVideo reports a stop with the watched time, releases the SDK player
 * and clears the singleton, callbacks and video data.
 */
package com.renrofen.plugin.player.player.newtv;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import com.renrofen.cms.BootGuide;
import com.renrofen.libs.util.DeviceUtil;
import com.renrofen.libs.util.LogUtils;
import com.renrofen.plugin.player.player.ILiveVideoPlayerInterface;
import com.renrofen.plugin.player.player.iPlayCallBackEvent;
import com.renrofen.plugin.player.player.invoker.CntvSensorsPlayerInvoker;
import com.renrofen.plugin.player.player.model.VideoDataStruct;
import com.renrofen.plugin.player.player.util.PlayIdUtils;
import com.renrofen.plugin.player.screening.CntvErrorUtil;

import java.util.LinkedHashMap;
import java.util.List;

import tv.pelbevex.icntvplayersdk.BasePlayer;
import tv.pelbevex.icntvplayersdk.NewTVPlayerInfo;
import tv.pelbevex.icntvplayersdk.NewTVPlayerInterface;
import tv.pelbevex.icntvplayersdk.wrapper.NewTvPlayerWrapper;
import tv.newtv.screening.ScreeningTVService;

public class CntvLiveVideoPlayer implements ILiveVideoPlayerInterface {

    private static final String TAG = "CntvLiveVideoPlayer";
    private BasePlayer mCntvLive;
    /**
     * Cleared by releaseVideo, so the next getInstance() builds a fresh instance.
     */
    private static CntvLiveVideoPlayer mNewTVLiveVideoPlayer;

    private iPlayCallBackEvent mPlayCallBackEvent;//自定义的播放回调

    /**
     * Zero until onPrepared stamps the clock after the latest playVideo; releaseVideo reads it to
     * compute watched time.
     */
    private long startTime = 0;

    /**
     * Handed to the SDK by every playVideo call; releaseVideo sets it to null.
     */
    private NewTVPlayerInterface mCntvPlayerCallback = new NewTVPlayerInterface(){

        @Override
        public void onPrepared(LinkedHashMap<String, String> bandWidths) {
            Log.i(TAG, "onPrepared: " );

            if (mPlayCallBackEvent != null) {
                mPlayCallBackEvent.onPrepared(bandWidths);
            }

            // Reports against mVideoDataStruct, the struct stored by the most recent playVideo.
            CntvSensorsPlayerInvoker.playInvoker("playTure", mVideoDataStruct, true, 0);
            ScreeningTVService.getInstance("com.neulion.android.cntv.tv")
                    .getPublisher().onStart();

            CntvErrorUtil.publishOnInfo();

            startTime = System.currentTimeMillis();
        }

        @Override
        public void onCompletion(final int playState) {
            Log.i(TAG, "onCompletion: " + playState);
        }

        // This int overload is only logged; the String overload below is the one forwarded to the
        // caller.
        @Override
        public void onBufferStart(int type) {
            Log.i(TAG, "onBufferStart: " + type);
        }

        @Override
        public void onBufferStart(String event) {
            Log.i(TAG, "onBufferStart: " +event);
            if (mPlayCallBackEvent != null) {
                mPlayCallBackEvent.onVideoBufferStart(event);
            }
        }

        @Override
        public void onBufferEnd(String event) {
            Log.i(TAG, "onBufferEnd: " + event);
            if (mPlayCallBackEvent != null) {
                mPlayCallBackEvent.onVideoBufferEnd(event);
            }
        }

        @Override
        public void onError(int errorId, int type, String message) {
            Log.i(TAG, "onError: ");

            if (mPlayCallBackEvent != null) {
                mPlayCallBackEvent.onError(errorId, type, message);
            }

            CntvErrorUtil.publishPlayerErrorEvent(message);
        }

        @Override
        public void onTimeout(int type) {
            Log.i(TAG, "onTimeout: " + type);
            if (mPlayCallBackEvent != null) {
                mPlayCallBackEvent.onTimeout(type);
            }
        }

        @Override
        public void onBandWidthUpdate(List<Integer> bandWidths) {

        }

    };

    private VideoDataStruct mVideoDataStruct;

    private CntvLiveVideoPlayer() {

    }

    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public static synchronized CntvLiveVideoPlayer getInstance() {
        if (mNewTVLiveVideoPlayer == null) {
            mNewTVLiveVideoPlayer = new CntvLiveVideoPlayer();
        }
        return mNewTVLiveVideoPlayer;
    }

    @Override
    public boolean playVideo(Context context, FrameLayout frameLayout, iPlayCallBackEvent callBackEvent, VideoDataStruct videoDataStruct) {
        Log.i(TAG, "playVideo: ");
        if (context == null) {
            Log.i(TAG, "playVideo: context==null");
            return false;
        }

        if (frameLayout == null) {
            Log.i(TAG, "playVideo: frameLayout==null");
            return false;
        }
        // A null callBackEvent keeps whatever callback an earlier call stored instead of clearing
        // it.
        if (callBackEvent != null) {
            this.mPlayCallBackEvent = callBackEvent;
        }

        // This check runs after the callback is stored, so a call with null video data returns
        // false yet has already replaced the callback.
        if (videoDataStruct == null) {
            Log.i(TAG, "playVideo: videoDataStruct==null");
            return false;
        }

        Log.d("ThreadPlayInvoker", "getInstance: 1 CntvLiveVideoPlayer->"+ PlayIdUtils.lastPlayId);
        // The id stamped on the struct is PlayIdUtils.lastPlayId as read after getRandomPlayId()
        // runs.
        PlayIdUtils.getRandomPlayId();
        Log.d("ThreadPlayInvoker", "getInstance: 3 CntvLiveVideoPlayer->"+ PlayIdUtils.lastPlayId);
        videoDataStruct.setPlayId(PlayIdUtils.lastPlayId);
        // Reset so that releasing before the new stream is prepared reports a duration of 0.
        startTime = 0;
        NewTVPlayerInfo playerInfo = new NewTVPlayerInfo();
        playerInfo.setPlayUrl(videoDataStruct.getPlayUrl());
        playerInfo.setDrmUrl(BootGuide.getBaseUrl("DRM_URL"));
        playerInfo.setAppVersion(DeviceUtil.getAppVersion(context));
        playerInfo.setPlayType(2);

        mCntvLive = NewTvPlayerWrapper.getInstance().getPlayer(
                context, frameLayout, playerInfo, mCntvPlayerCallback);
        mVideoDataStruct = videoDataStruct;

        return true;
    }

    @Override
    public boolean isADPlaying() {
        Log.i(TAG, "isADPlaying: ");
        if(mCntvLive != null){
            return mCntvLive.isADPlaying();
        }
        return false;
    }

    /**
     * Always false here; only isADPlaying asks the SDK player.
     */
    @Override
    public boolean isTencentADPlaying() {
        return false;
    }

    @Override
    public boolean isPlaying() {
        if(mCntvLive != null){
            return mCntvLive.isPlaying();
        }
        return false;
    }

    @Override
    public void setDataSource(String url) {
        Log.i(TAG, "setDataSource: ");
        if(mCntvLive != null){
            mCntvLive.setDataSource(url);
        }
    }

    @Override
    public void releaseVideo() {

        Log.i(TAG, "releaseVideo------------->start!");
        // Watched time is now minus startTime once prepared, clamped at 0 if the clock went
        // backwards, otherwise 0; prepared at 10,000 and released at 25,000 reports 15,000 ms.
        CntvSensorsPlayerInvoker.playInvoker("stop", mVideoDataStruct, true,
                startTime != 0 ? Math.max(System.currentTimeMillis() - startTime, 0) : 0);

        if (mCntvLive != null) {
            // A throwing release is logged rather than propagated, and finally still drops the
            // reference.
            try {
                mCntvLive.release();
                mCntvLive = null;
            } catch (Exception e) {
                LogUtils.e(e.toString());
            }finally {
                mCntvLive = null;
            }

        }
        // Dropping the singleton means a later getInstance() returns a new object with a new SDK
        // callback, while references held elsewhere still point at this cleared one.
        mNewTVLiveVideoPlayer = null;
        mCntvPlayerCallback = null;
        mPlayCallBackEvent = null;
        mVideoDataStruct = null;
    }

    @Override
    public void setVideoSilent(boolean mute) {
        Log.i(TAG, "setVideoSilent:"+mute);
        if(mCntvLive != null){
            mCntvLive.setVideoSilent(mute);
        }
    }

    /**
     * No-op for the live player; the layout id is ignored.
     */
    @Override
    public void setXYaxis(int layoutId) {

    }
}
