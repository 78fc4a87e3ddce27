/*
 * Wraps the SDK video player as a single shared on-demand player and relays playback state to the
 * screening service. playVideo builds the SDK player info, gets a player whose events go through
 * mPelbevexPlayerCallback, and starts a background loop that pushes position and duration each
 * second until stopVideo or releaseVideo sets the stop flag. Watched time is measured from
 * onPrepared, which sets startTime; pauseVideo and start add paused spans to pauseLength.
 * stopVideo and releaseVideo report that watched time with the stop event, and releaseVideo also
 * clears the shared instance so getInstance builds a new one.
 */
package com.renrofen.plugin.player.player.newtv;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import com.renrofen.libs.util.LogUtils;
import com.renrofen.plugin.player.player.IVodVideoPlayerInterface;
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

public class CntvVodVideoPlayer implements IVodVideoPlayerInterface {

    private static final String TAG = "CntvVodVideoPlayer";
    private BasePlayer mPelbevexPlayer;
    private iPlayCallBackEvent mIPlayCallBackEvent;
    /**
     * Shared instance created lazily by getInstance and cleared by releaseVideo.
     */
    private static CntvVodVideoPlayer mNewTVVodVideoPlayer;
    private VideoDataStruct mVideoDataStruct;
    /**
     * Read by the position loop on its own thread, so volatile makes a set from the caller's
     * thread visible to the loop.
     */
    private volatile boolean stop = false;
    private Thread thread;
    /**
     * Wall-clock millis at onPrepared; zero means playback never started, and the stop event then
     * reports zero watched time.
     */
    private long startTime = 0;
    /**
     * Millis when the current pause began, or zero when not paused; start folds it into
     * pauseLength and resets it.
     */
    private long pauseTime = 0;
    private long pauseLength = 0;

    private CntvVodVideoPlayer() {

    }


    /**
     * Synchronized so two first callers cannot each create an instance.
     */
    public synchronized static CntvVodVideoPlayer getInstance() {

        if (mNewTVVodVideoPlayer == null) {
            mNewTVVodVideoPlayer = new CntvVodVideoPlayer();
        }
        return mNewTVVodVideoPlayer;
    }


    @Override
    public boolean playVideo(Context context, FrameLayout frameLayout,
                             iPlayCallBackEvent playCallBackEvent, VideoDataStruct videoDataStruct) {

        if (context == null) {
            Log.i(TAG, "playVideo: context==null");
            return false;
        }

        if (frameLayout == null) {
            Log.i(TAG, "playVideo: frameLayout==null");
            return false;
        }

        // A null callback keeps the one from an earlier call instead of clearing it.
        if (playCallBackEvent != null) {
            mIPlayCallBackEvent = playCallBackEvent;
        }

        if (videoDataStruct == null) {
            Log.i(TAG, "playVideo: videoDataStruct==null");
            return false;
        }
        // Generates a new play id and reads it back from PlayIdUtils.lastPlayId on the next line,
        // so the two calls must stay in this order.
        PlayIdUtils.getRandomPlayId();
        videoDataStruct.setPlayId(PlayIdUtils.lastPlayId);
        // Resets the watched-time counters so a previous play's pauses are not subtracted from
        // this one.
        startTime = 0;
        pauseTime = 0;
        pauseLength = 0;

        Log.i(TAG, "playVideo: " + videoDataStruct);
        NewTVPlayerInfo playerInfo = new NewTVPlayerInfo();
        playerInfo.setPlayType(3);
        playerInfo.setPlayUrl(videoDataStruct.getPlayUrl());
        playerInfo.setStartPosition(videoDataStruct.getHistoryPosition());
        playerInfo.setBandWidth(videoDataStruct.getBitrate());
        mPelbevexPlayer = NewTvPlayerWrapper.getInstance().
                getPlayer(context, frameLayout, playerInfo, mPelbevexPlayerCallback);
        // Clears the stop flag before the loop can test it; the loop reads the player through
        // getCurrentPosition, which returns zero until the player is assigned.
        startCallBackPosition();
        mVideoDataStruct = videoDataStruct;
        return true;
    }

    @Override
    public boolean stopVideo() {
        Log.i(TAG, "stopVideo: ");
        // Ends the position loop even when the player is null or not playing.
        stop = true;
        // Watched millis are now - startTime - pauseLength - the pause in progress, floored at
        // zero. Example: prepared at 10,000, paused 40,000 to 50,000, then paused again at 75,000
        // and stopped at 80,000 gives 80,000 - 10,000 - 10,000 - 5,000 = 55,000.
        CntvSensorsPlayerInvoker.playInvoker("stop", mVideoDataStruct,false,startTime!=0?Math.max(System.currentTimeMillis()-startTime-pauseLength-(pauseTime!=0?System.currentTimeMillis()-pauseTime:0),0):0);
        if (mPelbevexPlayer == null) {
            return false;
        }
        try{
            // Releases only while content or an ad is playing; otherwise the player is kept and
            // false is returned. The field is not cleared either way.
            if (mPelbevexPlayer.isPlaying() || mPelbevexPlayer.isADPlaying()) {
        mPelbevexPlayer.release();
        return true;
            }
        } catch (Exception e){
            LogUtils.e(e);
        }
        return false;

    }

    @Override
    public boolean pauseVideo() {
        Log.i(TAG, "pauseVideo: ");
        if (mPelbevexPlayer == null) {
            return false;
        }
        // Pausing a player that is not playing does nothing, so pauseTime is only set for a real
        // pause.
        if (mPelbevexPlayer.isPlaying()) {
            mPelbevexPlayer.pauseVideo();
            ScreeningTVService.getInstance("com.neulion.android.cntv.tv").getPublisher()
                    .onPause();
            pauseTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    @Override
    public boolean start() {
        Log.i(TAG, "start: ");
        if (mPelbevexPlayer == null) {
            return false;
        }
        if (!mPelbevexPlayer.isPlaying()) {
            mPelbevexPlayer.startVideo();
            ScreeningTVService.getInstance("com.neulion.android.cntv.tv").getPublisher()
                    .onStart();
            // Adds the finished pause to pauseLength. Example: paused at 40,000 and resumed at
            // 50,000 adds 10,000.
            if(pauseTime!=0){
                pauseLength+=System.currentTimeMillis()-pauseTime;
                pauseTime=0;
            }
            mVideoDataStruct.isResume=true;
            return true;
        }
        return false;
    }

    @Override
    public boolean isPlaying() {
        Log.i(TAG, "isPlaying: ");
        if (mPelbevexPlayer != null) {
            return mPelbevexPlayer.isPlaying();
        }
        return false;
    }

    @Override
    public void setDataSource(String dataSource) {
        Log.i(TAG, "setDataSource: ");
        if (mPelbevexPlayer != null) {
            mPelbevexPlayer.setDataSource(dataSource);
        }
    }

    @Override
    public boolean isADPlaying() {
        Log.i(TAG, "isADPlaying: ");
        if (mPelbevexPlayer != null) {
            return mPelbevexPlayer.isADPlaying();
        }
        return false;
    }

    @Override
    public int getDuration() {
        // Copies the field to a local so a release on another thread that nulls it between the
        // check and the call cannot cause a null dereference in the position loop.
        BasePlayer player = mPelbevexPlayer;
        if (player != null) {
            return player.getDuration();
        }
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        BasePlayer player = mPelbevexPlayer;
        if (player != null) {
            return player.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public void seekTo(int msec) {
        if (mPelbevexPlayer != null) {
            Log.i(TAG, "seekTo------------->seekTo:" + msec);
            try{
             mPelbevexPlayer.seekTo(msec);
            ScreeningTVService.getInstance("com.neulion.android.cntv.tv").getPublisher()
                    .onSeekComplete(getCurrentPosition() / 1000);
            } catch (Exception e){
                LogUtils.e(e);
            }
        }
    }

    @Override
    public void setXYaxis(int angle) {

    }

    @Override
    public void releaseVideo() {
        Log.i(TAG, "releaseVideo------------->start!");
        stop = true;
        // Same watched-time report as stopVideo, made before the player and the data it reads are
        // cleared.
        CntvSensorsPlayerInvoker.playInvoker("stop", mVideoDataStruct,false,startTime!=0?Math.max(System.currentTimeMillis()-startTime-pauseLength-(pauseTime!=0?System.currentTimeMillis()-pauseTime:0),0):0);
        if (mPelbevexPlayer != null) {
            mPelbevexPlayer.release();
            mPelbevexPlayer = null;
        }
        mIPlayCallBackEvent = null;
        // Drops the shared instance, so the next getInstance returns a fresh player with zeroed
        // state.
        mNewTVVodVideoPlayer = null;
        mVideoDataStruct = null;
    }

    @Override
    public void setVideoSize(int size) {
        Log.i(TAG, "setVideoSize: ");
        if (mPelbevexPlayer != null) {
            mPelbevexPlayer.setVideoSize(size);
        }
    }

    @Override
    public void setVideoSilent(boolean isSilent) {
        Log.i(TAG, "setVideoSilent:" + isSilent);
        if (mPelbevexPlayer != null) {
            mPelbevexPlayer.setVideoSilent(isSilent);
        }
    }

    @Override
    public void setBandWidth(int bandwidth) {
        Log.i(TAG, "setBandWidth: " + bandwidth);
        if (mPelbevexPlayer != null) {
            mPelbevexPlayer.setBandWidth(bandwidth);
        }
    }

    private void startCallBackPosition(){
        stop = false;
        // Starts a loop only if none is alive, so a loop still running from an earlier play is
        // reused rather than doubled.
        if(thread==null||!thread.isAlive()){
            thread = new Thread(new MyRunnable());
            thread.start();
        }
    }

    @Override
    public boolean isTencentADPlaying() {
        return false;
    }

    private class MyRunnable implements Runnable{
        @Override
        public void run() {
            // Pushes position and duration, in whole seconds, about once a second until stop is
            // set. An interrupted sleep is only logged and the loop continues.
            while (!stop){
                Log.e(TAG, "run: "+getDuration()/1000+","+getCurrentPosition()/1000 );
                ScreeningTVService.getInstance("com.neulion.android.cntv.tv").getPublisher()
                        .onPositionUpdate(getCurrentPosition()/1000,getDuration()/1000);
                try {
                    Thread.sleep(1000);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }


    private NewTVPlayerInterface mPelbevexPlayerCallback = new NewTVPlayerInterface() {

        @Override
        public void onPrepared(LinkedHashMap<String, String> linkedHashMap) {
            Log.i(TAG, "onPrepared: ");
            if (mIPlayCallBackEvent != null) {
                mIPlayCallBackEvent.onPrepared(linkedHashMap);
            }
            // Sends the start event before startTime is set, so it always carries zero watched
            // time.
            CntvSensorsPlayerInvoker.playInvoker("playTure", mVideoDataStruct,false,0);
            ScreeningTVService.getInstance("com.neulion.android.cntv.tv").getPublisher()
                    .onStart();
            CntvErrorUtil.publishOnInfo();
            // Watched time counts from the moment the SDK reports the player prepared, not from
            // playVideo.
            startTime = System.currentTimeMillis();
        }

        @Override
        public void onCompletion(int playState) {
            Log.i(TAG, "onCompletion: " + playState);
            if (mIPlayCallBackEvent != null) {
                mIPlayCallBackEvent.onCompletion(playState);
            }
            ScreeningTVService.getInstance("com.neulion.android.cntv.tv").getPublisher()
                    .onCompletion();
        }

        @Override
        public void onBufferStart(int type) {
            Log.i(TAG, "onBufferStart: " + type);
        }

        @Override
        public void onError(int errorId, int type, String message) {
            Log.i(TAG, "onError: i=" + errorId + " i1=" + type + " s=" + message);
            CntvErrorUtil.publishPlayerErrorEvent(message);
            if (mIPlayCallBackEvent != null) {
                mIPlayCallBackEvent.onError(errorId, type, message);
            }
        }

        @Override
        public void onBufferStart(String event) {
            Log.i(TAG, "onBufferStart: " + event);
            if (mIPlayCallBackEvent != null) {
                mIPlayCallBackEvent.onVideoBufferStart(event);
            }
        }

        @Override
        public void onBufferEnd(String event) {
            Log.i(TAG, "onBufferEnd: " + event);
            if (mIPlayCallBackEvent != null) {
                mIPlayCallBackEvent.onVideoBufferEnd(event);
            }
        }


        @Override
        public void onAdStartPlaying() {
            if (mIPlayCallBackEvent != null) {
                mIPlayCallBackEvent.onAdStartPlaying();
            }
        }

        @Override
        public void onBandWidthUpdate(List<Integer> list) {
            if (list != null) {
                for (Integer integer : list) {
                    Log.e(TAG, "onBandWidthUpdate: " + integer.intValue());
                }
            }

        }

        @Override
        public void onTimeout(int type) {
            Log.i(TAG, "onTimeout: ");
            if (mIPlayCallBackEvent != null) {
                mIPlayCallBackEvent.onTimeout(type);
            }
        }

    };

}
