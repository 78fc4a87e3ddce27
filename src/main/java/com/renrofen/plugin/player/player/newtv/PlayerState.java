/*
 * Tracks one playback session of a live or on-demand stream and forwards each player event to two
 * reporting channels: YsLogInvoker for the video tracker's state changes and SensorsPlayerInvoker
 * for analytics events. The host creates an instance and then calls onPrepared, the buffer and
 * completion handlers, start, pause, seek, stop and destroy as events arrive. Two flags decide
 * which tracker calls go out. mAdPlaying skips them while an ad runs, and mIsPositiveOnPrepared
 * skips most of them until the main video has prepared once. The timestamps give the durations
 * sent with the analytics events. destroy clears the content id and url kept in the shared
 * PlayerUrlConfig, so a later session sets up the tracker again.
 */
package com.renrofen.plugin.player.player.newtv;

import android.text.TextUtils;
import android.util.Log;

import com.renrofen.logger.LoggerMap;
import com.renrofen.plugin.player.player.PlayerUrlConfig;
import com.renrofen.plugin.player.player.invoker.SensorsPlayerInvoker;
import com.renrofen.plugin.player.player.invoker.YsLogInvoker;
import com.renrofen.plugin.player.player.model.VideoDataStruct;

import tv.pelbevex.icntvplayersdk.BasePlayer;

final class PlayerState {
    /**
     * Static, and reassigned by each constructor to "LivePlayerState" or "VodPlayerState" from the
     * live flag.
     */
    private static String TAG;

    private boolean mIsLive; // 是否是直播
    private BasePlayer mBasePlayer; // 播放器对象
    private String mSourceID; // 视频源id
    private String mSourceTitle; // 视频源title
    private String mSourceUrl; // 视频源Url

    private boolean mAdPlaying = false; // 是否为广告播放
    private VideoDataStruct mVideoDataStruct; // 视频信息
    /**
     * Set by the first onPrepared that runs while no ad is playing; tracker calls in the buffer,
     * completion, error, stop, seek and destroy paths require it.
     */
    private boolean mIsPositiveOnPrepared = false; // 是否onPrepared调用过
    //用于神策埋点的数据
    private String type; //播放类型
    private long playTime; //已播放时长
    private long bufferStartTime; //播放缓冲开始时间戳
    private long bufferEndTime; //播放缓冲结束时间戳
    /**
     * Becomes "0" in start for on-demand streams and "1" in every onPrepared.
     */
    private String playMethod; //视频播放起播方式 0:start 1:onPrepared
    /**
     * Reset at construction, in onPrepared and in start; stop and destroy measure elapsed
     * milliseconds from it, and pause reports stopPlayTime minus it.
     */
    private long startPlayTime;
    private long stopPlayTime;

    PlayerState(boolean isLive, BasePlayer basePlayer, String sourceID, String sourceTitle, String sourceUrl, VideoDataStruct videoDataStruct) {
        mIsLive = isLive;
        mBasePlayer = basePlayer;
        mSourceID = sourceID;
        mSourceTitle = sourceTitle;
        mSourceUrl = sourceUrl;
        mVideoDataStruct = videoDataStruct;
        // videoDataStruct must not be null, because it is dereferenced here; the special-subject
        // fields are copied from the shared LoggerMap before the "start" event so that event
        // carries them.
        mVideoDataStruct.setSpecialSubjectID((String) LoggerMap.get().get("specialSubjectID"));
        mVideoDataStruct.setSpecialSubjectName((String) LoggerMap.get().get("specialSubjectName"));
        YsLogInvoker.startPlay(true, mSourceID, mSourceTitle, mSourceUrl);
        TAG = ((mIsLive ? "Live" : "Vod") + "PlayerState");
        Log.e(TAG, "PlayerState: -------lxq-------videoDataStruct = " + mVideoDataStruct.toString());
        startPlayTime = System.currentTimeMillis();
        SensorsPlayerInvoker.playInvoker("start", videoDataStruct, 0, playMethod, mIsLive);
    }

    void onPrepared() {
        if (!mAdPlaying) {
            if (!mIsPositiveOnPrepared) {
                onVideoPlaying();
                mIsPositiveOnPrepared = true;
                // Tracker setup is skipped when PlayerUrlConfig already records this source id as
                // playing, so reopening the same content does not initialise the tracker twice.
                if (mBasePlayer != null && !TextUtils.isEmpty(mSourceID)
                        && !TextUtils.equals(mSourceID, PlayerUrlConfig.getInstance().getPlayingContentId())) {
                    YsLogInvoker.initCNTVVideoTracker(mIsLive);
                    if (isPlayNotNull()) {
                        YsLogInvoker.beginPreparing(mIsLive);
                        // The id and url are recorded only once the tracker's play object exists;
                        // they stay set until destroy clears them.
                        PlayerUrlConfig.getInstance().setPlayingContentId(mSourceID);
                        PlayerUrlConfig.getInstance().setPlayUrl(mSourceUrl);
                    }
                }
            }
        }

        // Once the main video has prepared, this runs on every later call too, except calls
        // made while an ad plays.
        if (mBasePlayer != null && mIsPositiveOnPrepared && !mAdPlaying) {
            if (isPlayNotNull() && isMetaInfoNotNull()) {
                if (!mIsLive) {
                    // The duration is divided by 1000 before it is reported, e.g. 125000 becomes
                    // 125.
                    YsLogInvoker.setVideoDuration(false, mBasePlayer.getDuration() / 1000);
                    Log.i(TAG, "---播放原始时长:" + mBasePlayer.getDuration());
                }
                YsLogInvoker.endPreparing(mIsLive, true);
                Log.i(TAG, "---结束加载开始播放正片");
                YsLogInvoker.playing(mIsLive);
                Log.i(TAG, "---onPrepared:Play.onStateChanged(GSVideoState.PLAYING)");
            }
        }
        // Runs on every prepare, ads included, so "playTure" is sent each time with the last
        // buffer span, e.g. a buffer start at 1000 ms and prepare at 1800 ms reports 800.
        playMethod = "1";
        startPlayTime = System.currentTimeMillis();
        bufferEndTime = System.currentTimeMillis();
        Log.d("zsyPlayState", "onPrepared: 开始播放正片了 bufferEndTime:" + bufferEndTime + " bufferStartTime = " + bufferStartTime);
        if (mVideoDataStruct != null) {
            SensorsPlayerInvoker.playInvoker("playTure", mVideoDataStruct, bufferEndTime - bufferStartTime, playMethod, mIsLive);
        }
    }

    /**
     * Types 0, 2 and 3 are treated as ad completion and type 1 as main-video completion; any other
     * value is only logged.
     */
    void onCompletion(int type) {

        switch (type) {
            case 0:
            case 2:
            case 3:
                // Clearing the flag lets tracker calls resume for the main video.
                if (mAdPlaying) {
                    mAdPlaying = false;
                }
                SensorsPlayerInvoker.playInvoker("ad_complete", mVideoDataStruct, 0, playMethod, mIsLive);
                onAdComplete();
                break;
            case 1:
                SensorsPlayerInvoker.playInvoker("video_complete", mVideoDataStruct, 0, playMethod, mIsLive);
                onVideoComplete();
                break;
        }

        // Type 2 counts as an ad for analytics but still ends the tracker session, as type 1 does.
        if (type == 1 || type == 2) {
            if (mBasePlayer != null && isPlayNotNull() && mIsPositiveOnPrepared) {
                YsLogInvoker.stopped(mIsLive);
                YsLogInvoker.endPlay(mIsLive);
                Log.i(TAG, "---mPlay.onStateChanged(GSVideoState.STOPPED)");
                Log.i(TAG, "---结束播放endPlay()");
            }
        }
        Log.d("zsyPlayState", "onCompletion: 播放结束 " + ":" + TAG);
    }

    //type 为0、2、3时按广告处理，其他按正片处理
    void onBufferStart(int type) {
        Log.d("zsyPlayState", "onBufferStart: 开始缓冲 " + ":" + TAG);
        // The timestamp is taken even when mBasePlayer is null; onPrepared and start subtract it
        // from bufferEndTime.
        bufferStartTime = System.currentTimeMillis();

        if (mBasePlayer != null) {
            switch (type) {
                case 0:
                case 3:
                case 2:
                    // The flag stays set until an ad completion or a non-ad buffer start, and it
                    // blocks the tracker calls in onPrepared, onBufferStart and onBufferEnd.
                    mAdPlaying = true;
                    SensorsPlayerInvoker.playInvoker("ad_buffer_start", mVideoDataStruct, 0, playMethod, mIsLive);
                    onAdStartBuffer();
                    break;
                default:
                    mAdPlaying = false;
                    onVideoStartBuffer();
                    SensorsPlayerInvoker.playInvoker("video_buffer_start", mVideoDataStruct, 0, playMethod, mIsLive);
                    break;
            }
        }

        // Reads the flag just updated by the switch, so buffering is reported only for the main
        // video after its first prepare.
        if (mBasePlayer != null && !mAdPlaying) {
            if (isPlayNotNull() && mIsPositiveOnPrepared) {
                YsLogInvoker.buffering(mIsLive);
                Log.i(TAG, "----onBufferStart:mVodPlay.onStateChanged(GSVideoState.BUFFERING)");
            }
        }
    }

    void onBufferStart() {

    }

    void onBufferEnd(String code) {
        bufferEndTime = System.currentTimeMillis();
        Log.d("zsyPlayState", "onBufferEnd: 结束缓冲 " + ":" + TAG);
        // code must not be null; only "702" moves the tracker back to playing.
        if (mBasePlayer != null && code.equals("702")) {
            if (!mAdPlaying) {
                if (isPlayNotNull() && mIsPositiveOnPrepared) {
                    YsLogInvoker.playing(mIsLive);
                    Log.i(TAG, "---mVodPlay.onStateChanged(GSVideoState.PLAYING)");
                }
            }
        }
        // The analytics event is chosen by the current ad flag whatever the code.
        if (mAdPlaying) {
            SensorsPlayerInvoker.playInvoker("ad_buffer_end", mVideoDataStruct, 0, playMethod, mIsLive);
        } else {
            SensorsPlayerInvoker.playInvoker("video_buffer_end", mVideoDataStruct, 0, playMethod, mIsLive);
        }
    }

    void onError() {
        if (isPlayNotNull() && mIsPositiveOnPrepared) {
            YsLogInvoker.endPlay(mIsLive);
            Log.i(TAG, "---onError:结束播放endPlay()");
        }
    }

    void stop() {
        if (isPlayNotNull() && mIsPositiveOnPrepared) {
            // When entering from the detail page the tracker is set to buffering instead of
            // stopped and ended, so its session stays open.
            if (PlayerUrlConfig.getInstance().isFromDetailPage()) {
                //从详情页进入播放器时，不发送stopped
                YsLogInvoker.buffering(mIsLive);
            } else {
                YsLogInvoker.stopped(mIsLive);
                YsLogInvoker.endPlay(mIsLive);
            }
            Log.i(TAG, "---stopVideo:Play.onStateChanged(GSVideoState.STOPPED)");
            Log.i(TAG, "---stopVideo:结束播放endPlay()");
            Log.d("zsyPlayState", "stop: 停止播放 :" + TAG);
        }
        // play_time is milliseconds since the last construct, prepare or start, e.g. a start at
        // 10000 and a stop at 70000 gives 60000.
        if (mVideoDataStruct != null) {
            long play_time = 0;
            if (startPlayTime != 0) {
                play_time = System.currentTimeMillis() - startPlayTime;
            }
            SensorsPlayerInvoker.playInvoker("stop", mVideoDataStruct, play_time, playMethod, mIsLive);
        }

    }

    void start() {
        Log.e("lxq", "start: isPlayNotNull=" + isPlayNotNull() + ";mIsLive=" + mIsLive);
        if (isPlayNotNull()) {
            // Live streams send no tracker call here; the timestamp and analytics event below
            // still go out.
            if (mIsLive) {

            } else {
                YsLogInvoker.playing(false);
                playMethod = "0";
                Log.i(TAG, "---start:Play.onStateChanged(GSVideoState.PLAYING)");
                Log.d("zsyPlayState", "start: 播放视频 :" + TAG);
            }
        }
        startPlayTime = System.currentTimeMillis();
        // Sends the last buffer span, bufferEndTime minus bufferStartTime, not the length of the
        // pause.
        SensorsPlayerInvoker.playInvoker("playContinue", mVideoDataStruct, bufferEndTime - bufferStartTime, playMethod, mIsLive);
    }

    void pause() {
        Log.e("lxq", "pause: isPlayNotNull=" + isPlayNotNull() + ";mIsLive=" + mIsLive);
        if (isPlayNotNull()) {
            if (mIsLive) {

            } else {
                YsLogInvoker.pause(mIsLive);
                Log.i(TAG, "---pauseVideo:Play.onStateChanged(GSVideoState.PAUSED)");
                // Only updated for on-demand streams with a play object; the span sent below is
                // stopPlayTime minus startPlayTime, e.g. 70000 - 10000 = 60000.
                stopPlayTime = System.currentTimeMillis();
                Log.d("zsyPlayState", "pause: 暂停播放 :" + TAG);
            }
        }
        SensorsPlayerInvoker.playInvoker("pause", mVideoDataStruct, stopPlayTime - startPlayTime, playMethod, mIsLive);
    }

    void seek(int endTime) {
        Log.e("lxq", "seek: isPlayNotNull=" + isPlayNotNull() + ";mIsLive=" + mIsLive);
        // Seeking reaches the tracker only for on-demand streams after the first prepare;
        // analytics always receives the event.
        if (isPlayNotNull() && mIsPositiveOnPrepared && !mIsLive) {
            YsLogInvoker.seeking(false);
            Log.i(TAG, "---seekTo:Play.onStateChanged(GSVideoState.SEEKING)");
            Log.d("zsyPlayState", "seek: 快进快退 :" + TAG);
        }
        // Widened to long for playInvoker; the value sent is the seek target, not a duration.
        long end = endTime;
        Log.e(TAG, "seek: --------2222---endTime=" + endTime);
        SensorsPlayerInvoker.playInvoker("seekTo", mVideoDataStruct, end, playMethod, mIsLive);
    }

    void destroy() {
        if (isPlayNotNull() && mIsPositiveOnPrepared) {
            // From the detail page nothing is sent to the tracker here, but release below still
            // runs.
            if (PlayerUrlConfig.getInstance().isFromDetailPage()) {

            } else {
                YsLogInvoker.stopped(mIsLive);
                YsLogInvoker.endPlay(mIsLive);
            }
            Log.i(TAG, "---releaseVideo:mLivePlay.onStateChanged(GSVideoState.STOPPED)");
            Log.i(TAG, "---releaseVideo:结束播放endPlay()");
        }
        // Release runs unconditionally; nulling mBasePlayer makes the gated tracker calls in
        // onPrepared, onBufferStart, onBufferEnd and onCompletion skip afterwards.
        YsLogInvoker.release(mIsLive);
        mBasePlayer = null;
        // Clearing the shared id lets the next session's onPrepared pass the same-content check
        // and set up the tracker again.
        PlayerUrlConfig.getInstance().setPlayingContentId(null);
        PlayerUrlConfig.getInstance().setPlayUrl(null);
        stopPlayTime = System.currentTimeMillis();
        Log.d("zsyPlayState", "destroy: 结束播放 :" + TAG);
        if (mVideoDataStruct != null) {
            long play_time = 0;

            if (startPlayTime != 0) {
                play_time = System.currentTimeMillis() - startPlayTime;
            }
            SensorsPlayerInvoker.playInvoker("stop", mVideoDataStruct, play_time, playMethod, mIsLive);
        }
    }

    private void onAdStartBuffer() {
        Log.i(TAG, "---广告开始缓冲");
    }

    private void onAdComplete() {
        Log.i(TAG, "---广告播放结束");
    }

    private void onVideoPlaying() {
        Log.i(TAG, "---正片播放中");
    }

    private void onVideoStartBuffer() {
        Log.i(TAG, "---正片开始加载");
        Log.d("zsyPlayState", "onVideoStartBuffer: 开始加载 :" + TAG);
    }

    private void onVideoComplete() {
        Log.i(TAG, "---正片播放结束");
        Log.d("zsyPlayState", "onVideoComplete: 正片播放完成 :" + TAG);
    }

    /**
     * Chooses the live or on-demand play-object check in YsLogInvoker by the live flag.
     */
    private boolean isPlayNotNull() {
        if (mIsLive) {
            return YsLogInvoker.isLivePlayNotNull();
        } else {
            return YsLogInvoker.isVodPlayNotNull();
        }
    }

    /**
     * Same live or on-demand choice for meta info; onPrepared needs both checks true before
     * reporting duration and playing.
     */
    private boolean isMetaInfoNotNull() {
        if (mIsLive) {
            return YsLogInvoker.isLiveMetaInfoNotNull();
        } else {
            return YsLogInvoker.isVodMetaInfoNotNull();
        }
    }

    /**
     * Sends "ad_start" only; mAdPlaying is left unchanged.
     */
    void onAdStartPlaying() {
        Log.d("zsyPlayState", "onAdStartPlaying: 广告开始播放");
        SensorsPlayerInvoker.playInvoker("ad_start", mVideoDataStruct, 0, playMethod, mIsLive);
    }
}
