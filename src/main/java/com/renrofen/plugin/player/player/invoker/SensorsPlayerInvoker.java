/*
 * Turns player lifecycle events into analytics records, local broadcasts and server play logs, and
 * keeps the play-time counters those records need. `playInvoker` queues `playInvoker2` on an
 * executor. `playInvoker2` builds a property set from `createEmptyJson`, fills it through one of
 * the live, on-demand, Tencent-content, alternate or race builders, adds the shared panel and
 * topic fields, updates the elapsed-time counters and then dispatches on the event type.
 * `tencentLivePlay` is a separate, synchronous path for Tencent live channels; it tracks its own
 * `liveTime` clock and sends through `sendTrack`. All state lives in static fields, so each event
 * depends on the fields that earlier events left behind, such as `lastEvent`, the pause flag and
 * the start timestamps.
 */
package com.renrofen.plugin.player.player.invoker;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.renrofen.AppContext;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.Alternate;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.ISensorPlayer;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.RaceContent;
import com.renrofen.cms.bean.RaceSubContent;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.host.libary.SensorData;
import com.renrofen.host.utils.Host;
import com.renrofen.libs.ExecutorPool;
import com.renrofen.libs.ServerTime;
import com.renrofen.libs.uc.NewTvMemInfo;
import com.renrofen.libs.uc.UserStatus;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.libs.util.PlayerTimeUtils;
import com.renrofen.libs.util.PushManagerUtils;
import com.renrofen.libs.util.SharePreferenceUtils;
import com.renrofen.logger.LoggerManager;
import com.renrofen.logger.LoggerMap;
import com.renrofen.plugin.player.player.model.VideoDataStruct;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;
import com.renrofen.plugin.player.player.vip.VipCheck;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 神策播放事件上报
 * <p>
 * 调用时，需要传入事件类型相关信息
 */
@NBSInstrumented
public class SensorsPlayerInvoker {

    /**
     * Event type names that outside callers pass as `type`; the private constants below are used
     * the same way but only this class can name them directly.
     */
    public static final String SENSOR_PLAYER_CONTINUE = "playContinue";
    public static final String SENSOR_PLAYER_PLAYTURE = "playTure";
    public static final String SENSOR_PLAYER_STOP = "stop";

    /**
     * Rebuilt from the race sub-content each time `addRaceProperties` runs; it is only read inside
     * that method.
     */
    private static SensorAdapter sensorAdapter;

    private static final String TAG = "SensorsPlayerInvoker";

    private static ISensorPlayer sensorPlayer;

    private static final String SENSOR_PLAYER_START = "start";
    private static final String SENSOR_PLAYER_PAUSE = "pause";

    private static final String SENSOR_PLAYER_HEARTBEAT = "playHeartbeat";
    private static final String SENSOR_PLAYER_SEEKTO = "seekTo";

    private static final String SENSOR_PLAYER_VIDEO_BUFFER_START = "video_buffer_start";
    private static final String SENSOR_PLAYER_VIDEO_BUFFER_END = "video_buffer_end";
    private static final String SENSOR_PLAYER_VIDEO_COMPLETE = "video_complete";

    private static final String SENSOR_PLAYER_AD_START = "ad_start";
    private static final String SENSOR_PLAYER_AD_BUFFER_START = "ad_buffer_start";
    private static final String SENSOR_PLAYER_AD_BUFFER_END = "ad_buffer_end";
    private static final String SENSOR_PLAYER_AD_COMPLETE = "ad_complete";

    //视频播放的Id,配合播放ID值适用于所有页面(点播、轮播、直播...)
    private static String contentId = "";
    //轮播的唯一Id
    private static String reviewId = "";
    //多集剧的Id
    private static String seriesId = "";
    //节目类型(电影、电视剧...)
    private static String mediaType = "";
    //直播的标题
    private static String liveTitle;
    //直播的栏目Id
    private static String mContentId;
    //腾讯直播的播放ID
    private static String playId;
    /**
     * The type passed with the latest `playInvoker2` call. `addCommonProperties` hands it to
     * `setTopicStopEvent`, so the topic snapshot is taken on "start" and written on "stop".
     */
    private static String currentType;
    /**
     * True between a pause and the next event that resumes playback. While it is set,
     * `playInvoker2` does not add elapsed time to `playDurationTime`, so time spent paused is not
     * counted as watch time.
     */
    private static boolean lastEventIsPause;
    private static long pauseTime;
    /**
     * Last event that matters for heartbeat sizing: "start", "pause", "playContinue",
     * "playHeartbeat", or empty after stop, play-true and seek. `playHeartbeatTime` chooses its
     * formula from it.
     */
    private static String lastEvent = "";
    /**
     * 1 while playing and 0 while stopped or paused. A heartbeat that follows another heartbeat
     * reports zero time when this is 0.
     */
    private static int currentStatus = 1;   //0 停止 1 播放
    private static long lastEventTime = 0;
    private static long currentEventTime = 0;
    /**
     * Time of the last event seen while not paused. It starts the 3000 ms window during which a
     * new event's gap is not added to the duration.
     */
    private static long currentTime;
    /**
     * Accumulated playing time in milliseconds for the current play. It is cleared on start,
     * play-true and stop, and reset to zero if it reaches nine digits.
     */
    private static long playDurationTime;
    private static long playContinueTime;
    /**
     * Watch time last handed to `getPlayTime`. Stop copies the accumulated duration here, and the
     * Tencent live stop path sets it from its own clock.
     */
    private static long realWatchTime;
    /**
     * Mirror of `adDurationTime` taken by `computeAdDuration`. `getPlayTime` adds it to the watch
     * time and does not clear it.
     */
    private static long realADTime;
    private static long adDurationTime;
    /**
     * Start of the ad segment now running, or 0 when none is open. Ad start and ad-buffer-end open
     * a segment; `computeAdDuration` closes it.
     */
    private static long adCurrentStartTime;
    /**
     * Time of the previous heartbeat. A heartbeat that follows another heartbeat while playing
     * measures the gap from here.
     */
    private static long heartbeatTime;
    private static long currentStopTime;
    private static boolean isLive;
    /**
     * For Tencent live, the play start time while a play is running. After a stop it briefly holds
     * the elapsed milliseconds, and `sendTrack` then sets it back to 0.
     */
    private static long liveTime;
    private static LiveInfo mLiveInfo;
    /**
     * Set by `tencentLivePlay` and cleared on its stop. While set, heartbeats from `playInvoker2`
     * take their channel and play id from the saved `mLiveInfo` and `playId`.
     */
    private static boolean isTencentLive;
    private static String specialSubjectID;
    private static String specialSubjectName;
    private static String recommendPosition;

    /**
     * Topic fields captured at "start" by `setTopicStopEvent`, so that the stop record carries the
     * topic the play began under.
     */
    private static String mTopicId;
    private static String mTopicName;
    private static String mTopicPosition;
    private static String mMasterPlateId;
    /**
     * Set when a seek lands while paused. The next heartbeat then measures from the seek time, as
     * it would after a continue, and clears the flag.
     */
    private static boolean seekToInPause;
    private static RaceContent mRaceContent;
    /**
     * Returns watch time plus ad time in milliseconds. If no stop has stored a watch time but a
     * play is running, it estimates one. Example: `playDurationTime` 40000 with the last event
     * 20000 ms ago gives 60000.
     */
    public static long getPlayTime(){
        // Reached only when `realWatchTime` is zero. Start and play-true set it to zero, so a
        // value stored by stop is returned as is.
        if(realWatchTime == 0 && currentEventTime != 0){
            realWatchTime = playDurationTime + System.currentTimeMillis() - currentEventTime;
        }
        Log.e(TAG, "播放时长：" + realWatchTime);
        Log.e(TAG, "广告时长：" + realADTime);
        // Clears the ad accumulator and any open segment, so ad time counted after this call
        // starts from zero. `realADTime` keeps the value it already has.
        adDurationTime = 0;
        resetADStartTime();
        return realWatchTime + realADTime;
    }

    /**
     * Marks that no ad segment is open, so the next `computeAdDuration` adds nothing until a new
     * start time is set.
     */
    public static void resetADStartTime(){
        adCurrentStartTime = 0;
    }

    public static String getCurrentType(){
        return currentType;
    }

    public static void setCurrentType(String type){
        currentType = type;
    }

    /**
     * Asynchronous entry point. It submits the work to the shared executor under the name
     * "playerInvoker", so the player thread does not wait for property building or for the network
     * calls.
     */
    public static void playInvoker(String type, VideoDataStruct videoDataStruct, long loadingTime, String playMethod, boolean mIsLive) {
        ExecutorPool.get().submit("playerInvoker", new Runnable() {
            @Override
            public void run() {
                playInvoker2(type,videoDataStruct,loadingTime,playMethod,mIsLive);
            }
        });
    }
    /**
     * Does the work for one player event. It picks a property builder from the content kind,
     * updates the elapsed-time counters, and then reports, broadcasts and changes state according
     * to `type`. `loadingTime` has no single unit: heartbeats read it as the reporting period in
     * minutes, and seeks read it as the target position. Any exception is caught and logged, which
     * drops the event.
     */
    public static void playInvoker2(String type, VideoDataStruct videoDataStruct, Long loadingTime, String playMethod, boolean mIsLive) {

        currentType = type;
        isLive = mIsLive;
        Log.e(TAG, "-------playInvoker2: type = " + type + ";" +  "seriesId=" + seriesId );

        // With no video data there is nothing to describe, so the event is dropped before any
        // counter or state field changes.
        if (videoDataStruct == null) {
            Log.d("zsyPlayerError", "videoDataStruct == null ");
            return;
        }
        try {
            // A negative loading time becomes 0, which then means a zero heartbeat period or a
            // seek to position 0.
            Long deltaTime = 0L;
            if (loadingTime >= 0) {
                deltaTime = loadingTime;
            }
            Log.d(TAG, "playInvoker: videoDataStruce = " + videoDataStruct.toString());
            JSONObject properties = createEmptyJson();
            boolean isAlternate = false;
            // Cleared for every event so that a series id from an earlier title cannot leak. Only
            // a "PS" or "CG" content type sets it again, through `addContentTypeProperties`.
            seriesId = "";
            // Builder order: the live flag comes first, then the on-demand `Content`, then Tencent
            // content, and last the alternate or race data. Only the first match fills the
            // properties.
            if (mIsLive) {
                Log.e(TAG, "playInvoker2: lxq----IsLive");
                liveProperties(videoDataStruct, properties, deltaTime);
            } else if (videoDataStruct.getContent() != null) {
                isAlternate = videoDataStruct.isAlternate();
                if (videoDataStruct.isAlternate()) {
                    reviewId = videoDataStruct.getAlternateId();
                }
                vodProperties(videoDataStruct, properties, playMethod, deltaTime);
            } else if (videoDataStruct.getTencentContent() != null || videoDataStruct.getTencentSubContent() != null) {
                tencentVodProperties(videoDataStruct, properties, deltaTime);
            } else {
                // Alternate properties need the view manager's current alternate, because that
                // method reads its content type, id and title without a null check.
                if (videoDataStruct.isAlternate() && NewTVLauncherPlayerViewManager.getInstance().getCurrentAlternate() != null) {
                    addAlternateProperties(videoDataStruct, properties);
                    isAlternate = true;
                    reviewId = videoDataStruct.getAlternateId();
                } else if(videoDataStruct.getRaceContent() != null) {
                    addRaceProperties(videoDataStruct,properties);
                }
            }
            // The start-up ad player skips the common fields and the duration counting, so
            // playback time is not changed by it.
            if(!TextUtils.equals(playMethod,"StartUpAdPlayerView")) {
                addCommonProperties(properties);
                lastEventTime = currentEventTime;
                currentEventTime = System.currentTimeMillis();

                // Time is counted only when the previous event left playback running. For example,
                // with the last counted event at 10000, the current event at 70000 and
                // `currentTime` 10000, 60000 ms is added.
                if (!lastEventIsPause) {
                    // Events that come within 3000 ms of the previous running event add no gap,
                    // but they still move `currentTime` forward.
                    if(System.currentTimeMillis() - currentTime > 3000) {

                        playDurationTime = (playDurationTime + currentEventTime - lastEventTime);
                        // After stop, `currentEventTime` is 0, so the next event adds the whole
                        // epoch time. That value has thirteen digits, and this check resets the
                        // total to zero.
                        if(String.valueOf(playDurationTime).length() >= 9){
                            playDurationTime = 0;
                        }
                    }
                    currentTime = System.currentTimeMillis();
                }
            }

            switch (type) {
                // Stop reports the accumulated time in whole seconds, broadcasts it, and clears
                // every counter so that the next play begins from a clean state.
                case SENSOR_PLAYER_STOP:
                    Log.e(TAG, "playInvoker: stop = " + playDurationTime);
                    realWatchTime = playDurationTime;
                    // Integer seconds: for example, 125400 ms becomes 125. A value that does not
                    // fit in an int would throw, and the outer catch would drop the event.
                    properties.put("playLengths", Integer.parseInt(String.valueOf(playDurationTime / 1000)));
                    // The stop record goes out only once per play id. A repeated stop for the same
                    // play still broadcasts and resets, but it logs nothing.
                    if(!TextUtils.equals(mLastPlayId,videoDataStruct.getPlayId())) {
                        mLastPlayId = videoDataStruct.getPlayId();
                        properties.put("activityId", LoggerMap.get().get("activityId"));
                        properties.put("activityName", LoggerMap.get().get("activityName"));
                        LoggerManager.get().stop(properties);
                    }

                    // The content id precedence is on-demand content, then Tencent series, then
                    // Tencent program. A zero duration is not broadcast.
                    brodcastVideoDuration(getContentId(videoDataStruct),playDurationTime);
                    broadcastVideoStatus(SENSOR_PLAYER_STOP);
                    currentStopTime = System.currentTimeMillis();
                    recommendPosition = "";
                    lastEventIsPause = false;
                    playDurationTime = 0;
                    currentEventTime = 0;
                    lastEvent = "";
                    currentStatus = 0;
                    break;
                // Start captures the recommendation position and sends the play record. It then
                // marks the player as running and resets the duration, and it sends a server play
                // log whose kind depends on whether the play is live, alternate or on-demand.
                case SENSOR_PLAYER_START:
                    recommendPosition = (String) LoggerMap.get().get("recommendPosition");
                    properties.put("activityId", LoggerMap.get().get("activityId"));
                    properties.put("activityName", LoggerMap.get().get("activityName"));
                    LoggerManager.get().play(properties);
                    lastEventIsPause = false;
                    lastEvent = SENSOR_PLAYER_START;
                    currentStatus = 1;
                    playDurationTime = 0;
                    realWatchTime = playDurationTime;
                    //发送日志至服务器
                    if (mIsLive) {
                        PushManagerUtils.liveLog(contentId, "0");
                    } else if (isAlternate) {
                        PushManagerUtils.reviewLog(reviewId, mediaType, "0");
                    } else {
                        PushManagerUtils.vodLog(contentId, seriesId, mediaType, "0");
                    }
                    break;
                // Play-true first closes any open ad segment so that ad time is final. The record
                // itself is sent by `getMemberInfoToUpload`, which may do so later from a network
                // callback.
                case SENSOR_PLAYER_PLAYTURE:
                    computeAdDuration();
                    playDurationTime = 0;
                    realWatchTime = playDurationTime;
                    // The properties object is mutated and sent after the member lookup returns,
                    // so that send may happen after this method has finished.
                    getMemberInfoToUpload(properties);
                    lastEventIsPause = false;
                    lastEvent="";
                    currentStatus = 1;
                    broadcastVideoStatus(SENSOR_PLAYER_PLAYTURE);
                    break;
                // Pause records the time and sets the pause flag. The next heartbeat then reports
                // only the remainder of the current period.
                case SENSOR_PLAYER_PAUSE:
                    properties.put("activityId", LoggerMap.get().get("activityId"));
                    properties.put("activityName", LoggerMap.get().get("activityName"));
                    LoggerManager.get().pause(properties);
                    lastEventIsPause = true;
                    lastEvent = SENSOR_PLAYER_PAUSE;
                    pauseTime = System.currentTimeMillis();
                    currentStatus = 0;
                    broadcastVideoStatus(SENSOR_PLAYER_PAUSE);
                    break;
                // Continue stamps `playContinueTime`, so the next heartbeat measures from the
                // moment playback resumed.
                case SENSOR_PLAYER_CONTINUE:
                    properties.put("activityId", LoggerMap.get().get("activityId"));
                    properties.put("activityName", LoggerMap.get().get("activityName"));
                    LoggerManager.get().playContinue(properties);
                    lastEventIsPause = false;
                    lastEvent = SENSOR_PLAYER_CONTINUE;
                    playContinueTime = System.currentTimeMillis();
                    currentStatus = 1;
                    broadcastVideoStatus(SENSOR_PLAYER_CONTINUE);
                    break;
                // The heartbeat sends a length sized by `playHeartbeatTime`, using `deltaTime` as
                // the period in minutes. Tencent live plays take their identifiers from the saved
                // live info instead of the video data.
                case SENSOR_PLAYER_HEARTBEAT:
                    // For example, `deltaTime` 5 gives a 300000 ms cap, which is reported as at
                    // most 300 seconds.
                    properties.put("playLengths", playHeartbeatTime(Integer.parseInt(String.valueOf(deltaTime))) / 1000);
                    properties.put("activityId", LoggerMap.get().get("activityId"));
                    properties.put("activityName", LoggerMap.get().get("activityName"));
                    properties.put("specialSubjectID", videoDataStruct.getSpecialSubjectID() == null ? "": videoDataStruct.getSpecialSubjectID().trim());
                    properties.put("specialSubjectName", videoDataStruct.getSpecialSubjectName() == null ? "" : videoDataStruct.getSpecialSubjectName());
                    if (isTencentLive) {
                        tencentLiveHeartbeat(properties);
                    } else {
                        properties.put("playid", videoDataStruct.getPlayId());
                    }
                    LoggerManager.get().playHeartBeat(properties);
                    lastEvent = SENSOR_PLAYER_HEARTBEAT;
                    heartbeatTime = System.currentTimeMillis();
                    break;
                // For a seek, the start position is read from "seekStart" in the logger map and
                // the end position comes from `deltaTime`. Both are formatted as times. A forward
                // move is reported as fast-forward; an equal or backward move is reported as a
                // rewind.
                case SENSOR_PLAYER_SEEKTO:
                    seekToInPause = false;
                    String timeStart = "";
                    String timeEnd = "";
                    // "seekStart" must be present as a numeric string. If it is missing or not a
                    // number, an exception is thrown and the whole event is dropped.
                    long start = Long.parseLong((String) LoggerMap.get().get("seekStart"));
                    long end = deltaTime;
                    timeStart = PlayerTimeUtils.timeFormat((int) start);
                    timeEnd = PlayerTimeUtils.timeFormat((int) end);
                    properties.put("fromProgressBarTime", timeStart);
                    properties.put("toProgressBarTime", timeEnd);
                    Log.e("lxq", "playInvoker: seekTo:----timeStart=" + timeStart + ";timeEnd=" + timeEnd + ";seekToInPause=" + seekToInPause);
                    properties.put("activityId", LoggerMap.get().get("activityId"));
                    properties.put("activityName", LoggerMap.get().get("activityName"));
                    if (end > start) {
                        LoggerManager.get().fastForWard(properties);
                    } else {
                        LoggerManager.get().rewind(properties);
                    }
                    // A seek resumes playback. If it happened during a pause, the heartbeat clock
                    // restarts from now and `seekToInPause` makes the next heartbeat use the
                    // continue formula.
                    if (lastEventIsPause) {
                        // 暂停中拖动进度后继续播放，心跳时长从此刻起算
                        playContinueTime = System.currentTimeMillis();
                        seekToInPause = true;
                    }
                    Log.e("lxq", "playInvoker: seekToInPause=" + seekToInPause + ";lastEventIsPause=" + lastEventIsPause);
                    lastEventIsPause = false;
                    lastEvent = "";
                    currentStatus = 1;

                    broadcastVideoStatus(SENSOR_PLAYER_SEEKTO);
                    break;
                case SENSOR_PLAYER_VIDEO_BUFFER_START:
                    broadcastVideoStatus(SENSOR_PLAYER_VIDEO_BUFFER_START);
                    break;
                case SENSOR_PLAYER_VIDEO_BUFFER_END:
                    broadcastVideoStatus(SENSOR_PLAYER_VIDEO_BUFFER_END);
                    break;
                case SENSOR_PLAYER_VIDEO_COMPLETE:
                    broadcastVideoStatus(SENSOR_PLAYER_VIDEO_COMPLETE);
                    break;

                // Ad start closes any open segment before opening a new one, so back-to-back ads
                // each add their own time and none is counted twice.
                case SENSOR_PLAYER_AD_START:
                    computeAdDuration();
                    adCurrentStartTime = System.currentTimeMillis();
                    if(!TextUtils.equals(playMethod,"StartUpAdPlayerView")) //开机广告不发送广播
                        broadcastVideoStatus(SENSOR_PLAYER_AD_START);
                    break;
                // Ad buffering closes the running segment, so buffering time is left out of the ad
                // total until buffer-end reopens it.
                case SENSOR_PLAYER_AD_BUFFER_START:
                    computeAdDuration();
                    broadcastVideoStatus(SENSOR_PLAYER_AD_BUFFER_START);
                    break;
                // Reopens an ad segment after buffering. No time is added until the next
                // `computeAdDuration`.
                case SENSOR_PLAYER_AD_BUFFER_END:
                    adCurrentStartTime = System.currentTimeMillis();
                    broadcastVideoStatus(SENSOR_PLAYER_AD_BUFFER_END);
                    break;
                // Closing the final segment makes `realADTime` hold the full ad time for
                // `getPlayTime`.
                case SENSOR_PLAYER_AD_COMPLETE:
                    computeAdDuration();
                    if(!TextUtils.equals(playMethod,"StartUpAdPlayerView")) //开机广告不发送广播
                        broadcastVideoStatus(SENSOR_PLAYER_AD_COMPLETE);
                    break;
                default:
                    break;
            }
            Log.e("lxq", "playInvoker: ------------last-----playDurationTime=" + playDurationTime / 1000 + ";properties=" + NBSJSONObjectInstrumentation.toString(properties));
        } catch (Exception e) {
            Log.d("zsyPlayerError", "playInvoker: ===  " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Adds the open segment's elapsed time, if a segment is open, then closes it and copies the
     * total into `realADTime`. For example, a segment started 15000 ms ago adds 15000.
     */
    private static void computeAdDuration(){
        if(adCurrentStartTime > 0){
            adDurationTime += System.currentTimeMillis() - adCurrentStartTime;
        }
        resetADStartTime();
        realADTime = adDurationTime;
    }

    /**
     * Fills the properties for race content from its sub-content: play type, ids, free flag,
     * program types, trial flag and play id. The play source is fixed to "其他".
     */
    private static void addRaceProperties(VideoDataStruct videoDataStruct, JSONObject properties){
        Log.d("zsyVod", "vodProperties: " + videoDataStruct.getRaceSubContent().toString());

        try {
            properties.put("playType", videoDataStruct.isAlternate() ? "轮播" : "点播");
            RaceSubContent subContent = videoDataStruct.getRaceSubContent();
            sensorAdapter = new SensorAdapter(subContent);

            if (subContent != null && subContent.contentType != null) {
                addContentTypeProperties(properties, subContent.contentType, subContent.contentId, subContent.getTitle());
            }

            // `isFree` is false when the VIP flag is a non-empty substring of "134" (such as "3")
            // or the DRM value is a non-empty substring of "12". Otherwise it is true.
            properties.put("isFree", !(!TextUtils.isEmpty(sensorAdapter.getVipFlag())
                    && "134".contains(sensorAdapter.getVipFlag())
                    || !TextUtils.isEmpty(sensorAdapter.getDrm()) && "12".contains(sensorAdapter.getDrm())));
            properties.put("firstLevelProgramType", sensorAdapter.getFirstLevelProgramType());
            properties.put("secondLevelProgramType", sensorAdapter.getSecondLevelProgramType());
            properties.put("isTrial", LoggerMap.get().get("isTrial"));
            properties.put("playid", videoDataStruct.getPlayId());
            properties.put("playSource", "其他");
            // This assignment, and the similar ones in the other builders, set `mediaType`, which
            // the "start" branch sends in its server log.
            mediaType = sensorAdapter.getFirstLevelProgramType();//上报电影类型为神策上的第一级别节目类型。
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a player event to a local broadcast action under "com.renrofen.cboxtv.dancer." so that
     * other components in the app can follow the playback state.
     */
    private static void broadcastVideoStatus(String valueType) {
        Intent intent = new Intent();

        switch (valueType){
            case SENSOR_PLAYER_STOP://播放停止
                Log.d("zsyPlayerError", "停止播放");
                intent.setAction("com.renrofen.cboxtv.dancer.video_stop");
                break;

            case SENSOR_PLAYER_PLAYTURE://开始播放
                Log.d("zsyPlayerError", "开始播放");
                intent.setAction("com.renrofen.cboxtv.dancer.video_start");
                break;
            case SENSOR_PLAYER_PAUSE://暂停播放
                Log.d("zsyPlayerError", "暂停播放");
                intent.setAction("com.renrofen.cboxtv.dancer.video_pause");
                break;
            case SENSOR_PLAYER_SEEKTO://快进
                Log.d("zsyPlayerError", "快进");
                intent.setAction("com.renrofen.cboxtv.dancer.seekto");
                break;
            case SENSOR_PLAYER_CONTINUE://不停止，重新播放，
                Log.d("zsyPlayerError", "重新播放");
                intent.setAction("com.renrofen.cboxtv.dancer.video_continue");
                break;
            case SENSOR_PLAYER_VIDEO_BUFFER_START://缓冲开始

                Log.d("zsyPlayerError", "开始缓冲");
                intent.setAction("com.renrofen.cboxtv.dancer.video_buffer_start");
                break;
            case SENSOR_PLAYER_VIDEO_BUFFER_END://缓冲结束
                Log.d("zsyPlayerError", "结束缓冲");
                intent.setAction("com.renrofen.cboxtv.dancer.video_buffer_end");
                break;
            case SENSOR_PLAYER_VIDEO_COMPLETE://播放结束
                Log.d("zsyPlayerError", "播放结束");
                intent.setAction("com.renrofen.cboxtv.dancer.video_complete");
                break;
            case SENSOR_PLAYER_AD_START://开始播放广告
                Log.d("zsyPlayerError", "播放广告");
                intent.setAction("com.renrofen.cboxtv.dancer.ad_start");
                break;
            case SENSOR_PLAYER_AD_BUFFER_START://广告缓冲开始
                Log.d("zsyPlayerError", "广告开始缓冲");
                intent.setAction("com.renrofen.cboxtv.dancer.ad_buffer_start");
                break;
            case SENSOR_PLAYER_AD_BUFFER_END://广告缓冲结束
                Log.d("zsyPlayerError", "广告结束缓冲");
                intent.setAction("com.renrofen.cboxtv.dancer.ad_buffer_end");
                break;
            case SENSOR_PLAYER_AD_COMPLETE://广告播放结束
                Log.d("zsyPlayerError", "停止播放");
                intent.setAction("com.renrofen.cboxtv.dancer.ad_complete");
                break;
            default:
                break;
        }

        // The broadcast is sent at the end of every call, including for types that the switch does
        // not match.
        LocalBroadcastManager.getInstance(Host.getContext()).sendBroadcast(intent);
    }

    /**
     * Heartbeat fields for Tencent live. Program fields are blanked and the channel comes from
     * `mLiveInfo`, which `tencentLivePlay` has set before `isTencentLive` can be true.
     */
    private static void tencentLiveHeartbeat(JSONObject properties) throws JSONException {
        Log.d(TAG, "playInvoker2:tencentLive playHeartbeat。。。。");
        properties.put("playid", playId);
        properties.put("programID", "");
        properties.put("programName", "");
        properties.put("specialSubjectID", specialSubjectID == null ? "" : specialSubjectID.trim());
        properties.put("specialSubjectName", specialSubjectName == null ? "" : specialSubjectName);
        // `mLiveInfo` stays set after a stop, but `isTencentLive` is cleared, so this method is
        // reached only while a live play is active.
        properties.put("channelID", mLiveInfo.getSubstanceId());
        properties.put("channelName", mLiveInfo.getSubstanceName());
    }



    /**
     * Alternate properties: the id, title and type come from the view manager's current alternate,
     * and the free flag is taken from the Tencent sub-content.
     */
    private static void addAlternateProperties(VideoDataStruct videoDataStruct, JSONObject properties) {
        try {
            TencentSubContent subContent = videoDataStruct.getTencentSubContent();
            Alternate alternate = NewTVLauncherPlayerViewManager.getInstance().getCurrentAlternate();
            properties.put("lbID", videoDataStruct.getAlternateId());
            properties.put("lbName", videoDataStruct.getAlternateTitle());
            properties.put("playType", "轮播");
            properties.put("playid", videoDataStruct.getPlayId());
            // The free flag is decided by `VipCheck.isFree` from the Tencent sub-content.
            properties.put("isFree", VipCheck.isFree(subContent));
            addContentTypeProperties(properties, alternate.getContentType(), alternate.getContentID(), alternate.getTitle());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Live properties: live plays are always reported as free. The content id comes from the
     * `Content` when present, otherwise from the content UUID.
     */
    private static void liveProperties(VideoDataStruct videoDataStruct, JSONObject properties, Long deltaTime) {
        try {
            // The content id set here is what the "start" branch sends with
            // `PushManagerUtils.liveLog`.
            if (videoDataStruct.getContent() != null) {
                contentId = videoDataStruct.getContent().getContentID();
            } else {
                contentId = videoDataStruct.getContentUUID();
            }
            properties.put("playType", "直播");
            properties.put("channelID", videoDataStruct.getSubstanceId() == null ? "" : videoDataStruct.getSubstanceId());
            properties.put("channelName", videoDataStruct.getSubstanceName() == null ? "" : videoDataStruct.getSubstanceName());
            properties.put("isFree", true);
            properties.put("playid", videoDataStruct.getPlayId());
            properties.put("specialSubjectID", videoDataStruct.getSpecialSubjectID() == null ? "" : videoDataStruct.getSpecialSubjectID().trim().trim());
            properties.put("specialSubjectName", videoDataStruct.getSpecialSubjectName() == null ? "" : videoDataStruct.getSpecialSubjectName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On-demand properties. Series-level fields are written first. When the current index points
     * at an episode, the episode's type, id and program types overwrite them, and `contentId`
     * becomes that episode's id.
     */
    private static void vodProperties(VideoDataStruct videoDataStruct, JSONObject properties, String playMethod, Long deltaTime) {
        try {
            Log.d("zsyVod", "vodProperties: " + videoDataStruct.isAlternate());
            properties.put("playType", videoDataStruct.isAlternate() ? "轮播" : "点播");
            Content content = videoDataStruct.getContent();

            int position = videoDataStruct.getCurrentIndex();//当前数据在集数list中的下标

            // For a "PG" or "CP" content type this also sets `contentId`; for "PS" or "CG" it sets
            // `seriesId`.
            if (content.getContentType() != null) {
                addContentTypeProperties(properties, content.getContentType(), content.getContentID(), videoDataStruct.getTitle());
            }
            if (content.getVipFlag() != null) {
                properties.put("isFree", !VipCheck.isPay(content.getVipFlag()));
            }

            // Alternate plays, and standalone "PG" or "CP" titles, carry alternate id and name
            // fields.
            if (videoDataStruct.isAlternate() || "PG".equals(content.getContentType()) || "CP".equals(content.getContentType())) {
                properties.put("lbID", videoDataStruct.getAlternateId());
                properties.put("lbName", videoDataStruct.getAlternateTitle());
            }
            StringBuilder type = new StringBuilder();
            StringBuilder subType = new StringBuilder();
            // Both builders start empty, so each branch appends whenever the content has a value.
            // A null video type or class leaves an empty string.
            if (TextUtils.isEmpty(type)) {
                if (content.getVideoType() != null)
                    type.append(content.getVideoType());
            }
            if (TextUtils.isEmpty(subType)) {
                if (content.getVideoClass() != null)
                    subType.append(content.getVideoClass());
            }
            mediaType = type.toString();//上报电影类型为神策上的第一级别节目类型。
            properties.put("firstLevelProgramType", type.toString());
            properties.put("secondLevelProgramType", subType.toString());
            properties.put("isTrial", LoggerMap.get().get("isTrial"));
            properties.put("playid", videoDataStruct.getPlayId());
            properties.put("specialSubjectID", videoDataStruct.getSpecialSubjectID() == null ? "" : videoDataStruct.getSpecialSubjectID().trim());
            properties.put("specialSubjectName", videoDataStruct.getSpecialSubjectName() == null ? "" : videoDataStruct.getSpecialSubjectName());
            properties.put("programThemeID", LoggerMap.get().get("programThemeID") == null ? "" : LoggerMap.get().get("programThemeID"));
            properties.put("programThemeName", LoggerMap.get().get("programThemeName") == null ? "" : LoggerMap.get().get("programThemeName"));
            // -1 means no episode index. The bounds check keeps the episode lookup within the
            // list.
            if (position != -1 && content.getData() != null && content.getData().size() > position) {
                SubContent subContent = content.getData().get(position);
                addContentTypeProperties(properties, subContent.getContentType(), subContent.getContentID(), subContent.getTitle());
                contentId = subContent.getContentID();//视频的播放ID需要根据集数信息获取
                addSubContentData(properties, subContent);
            }
        } catch (Exception e) {
            Log.d("zsyPlayerError", "vodProperties: ===  " + e.getMessage());
            e.printStackTrace();
        }
        try {
            // Runs after the episode branch, so `mediaType` ends as the content's video type even
            // when `addSubContentData` stored the episode's type name.
            mediaType = videoDataStruct.getContent().getVideoType();//上报电影类型为神策上的第一级别节目类型。
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the program-type fields with the episode's own values. A null value is written as
     * an empty string.
     */
    private static void addSubContentData(JSONObject properties, SubContent subContent) {
        try {
            properties.put("firstLevelProgramType", subContent.getTypeName() != null ? subContent.getTypeName() : "");
            properties.put("secondLevelProgramType", subContent.getSubType() != null ? subContent.getSubType() : "");
            mediaType = subContent.getTypeName();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Properties for Tencent on-demand content. The episode-level ids are written first. The
     * series ids are added next when the series has a content type, and since the series and
     * episode often use different keys, both sets can appear.
     */
    private static void tencentVodProperties(VideoDataStruct videoDataStruct, JSONObject properties, Long deltaTime) {
        Log.e("lxq", "tencentVodProperties: videoDataStruct=" + videoDataStruct);
        try {
            Log.d("zsyVod", "vodProperties: " + videoDataStruct.isAlternate());
            properties.put("playType", videoDataStruct.isAlternate() ? "轮播" : "点播");
            TencentContent tencentContent = videoDataStruct.getTencentContent();
            TencentSubContent tencentSubContent = videoDataStruct.getTencentSubContent();

            // Without episode data, only the play type is filled in. The rest of the record keeps
            // the defaults from `createEmptyJson`.
            if(tencentSubContent == null){
                return;
            }
            addContentTypeProperties(properties, tencentSubContent.contentType, tencentSubContent.programId, tencentSubContent.title);
            properties.put("programThemeID", LoggerMap.get().get("programThemeID") == null ? "" : LoggerMap.get().get("programThemeID"));
            properties.put("programThemeName", LoggerMap.get().get("programThemeName") == null ? "" : LoggerMap.get().get("programThemeName"));

            // For a series-level type ("TX-PS" or "TX-CG") this sets `seriesId`, which the "start"
            // branch sends in its server log.
            if (tencentContent != null && tencentContent.contentType != null) {
                addContentTypeProperties(properties, tencentContent.contentType, tencentContent.seriessubId, tencentContent.title);
            }
            properties.put("isFree", VipCheck.isFree(tencentSubContent));
            if (videoDataStruct.isAlternate()) {
                properties.put("lbID", videoDataStruct.getAlternateId());
                properties.put("lbName", videoDataStruct.getAlternateTitle());
            }
            properties.put("firstLevelProgramType", tencentSubContent.typeName != null ? tencentSubContent.typeName : "");
            // `mediaType` can end up null here when the episode has no type name, although the
            // record itself gets an empty string.
            mediaType = tencentSubContent.typeName;//将节目类型上报为typeName字段

            properties.put("secondLevelProgramType", tencentSubContent.subType != null ? tencentSubContent.subType : "");
            properties.put("isTrial", LoggerMap.get().get("isTrial"));
            Log.d(TAG, "tencentVodProperties: isTrySee = " + videoDataStruct.isTrySee() + " ,videoData = " + videoDataStruct.toString());
            properties.put("playid", videoDataStruct.getPlayId());
            properties.put("specialSubjectID", videoDataStruct.getSpecialSubjectID() == null ? "" : videoDataStruct.getSpecialSubjectID().trim());
            properties.put("specialSubjectName", videoDataStruct.getSpecialSubjectName() == null ? "" : videoDataStruct.getSpecialSubjectName());
            Log.e("lxq", "tencentVodProperties: properties=" + NBSJSONObjectInstrumentation.toString(properties));
        } catch (Exception e) {
            Log.d("zsyPlayerError", "vodProperties: ===  " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Play id of the last stop that was sent. A second stop for the same play id skips the stop
     * record.
     */
    private static String mLastPlayId;

    /**
     * Synchronous path for Tencent live channels. Stop computes the watched time from `liveTime`.
     * Other types restart the clock and report a zero length. The channel, topic and panel fields
     * are then filled and sent through `sendTrack`.
     */
    public static void tencentLivePlay(String type, LiveInfo liveInfo, long deltaTime, String playMethod, String liveTitle, String mContentId) {
        JSONObject properties = createEmptyJson();
        try {
            isTencentLive = true;
            mLiveInfo = liveInfo;
            SensorsPlayerInvoker.liveTitle = liveTitle;
            SensorsPlayerInvoker.mContentId = mContentId;

            // Stop ends the Tencent live mode and sets the watch time to the milliseconds since
            // `liveTime`, or 0 if no start was recorded. `getPlayTime` then resets the ad
            // accumulator.
            if(TextUtils.equals(type,SENSOR_PLAYER_STOP)) {
                isTencentLive = false;
                realWatchTime = liveTime > 0 ? System.currentTimeMillis() - liveTime : 0;
                getPlayTime();
            }

            playId = liveInfo.getPlayId();
            currentStatus = 1;
            properties.put("playType", "直播");
            // Example: `liveTime` 1000000 and the current time 1090000 give 90000 ms, which is
            // reported as 90 seconds. Non-stop types reset `liveTime` to the current time.
            if(TextUtils.equals("stop",type) && liveTime > 0 && liveTime < System.currentTimeMillis()) {
                liveTime = System.currentTimeMillis() - liveTime;
                properties.put("playLengths", liveTime / 1000);
            } else {
                liveTime = System.currentTimeMillis();
                properties.put("playLengths", 0);
            }

            // An empty special id keeps the previous one, while the special name is always
            // replaced.
            if (!TextUtils.isEmpty(liveInfo.getSpecialId())) {
                specialSubjectID = liveInfo.getSpecialId().trim();
            }
            specialSubjectName = liveInfo.getSpecialName();

            setTencentLiveProperties(liveInfo, properties);
            if (TextUtils.equals(type, SENSOR_PLAYER_START)) {
                //发送日志至服务器
                PushManagerUtils.liveLog(mContentId, "0");
            }
            // On start, stores the topic snapshot. On stop, writes that snapshot in place of the
            // current logger values and clears it.
            setTopicStopEvent(type, properties);
            sendTrack(type, properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the channel and play id from the live info, the special subject from the static
     * fields, and the panel, topic, activity and source fields from the logger map. Missing logger
     * entries become empty strings.
     */
    private static void setTencentLiveProperties(LiveInfo liveInfo, JSONObject properties) throws JSONException {
        properties.put("channelID", liveInfo.getSubstanceId());
        properties.put("channelName", liveInfo.getSubstanceName());
        properties.put("isFree", true);
        properties.put("playid", liveInfo.getPlayId());
        properties.put("specialSubjectID", specialSubjectID == null ? "" : specialSubjectID.trim());
        properties.put("specialSubjectName", specialSubjectName == null ? "" : specialSubjectName);
        properties.put("activityId", LoggerMap.get().get("activityId"));
        properties.put("activityName", LoggerMap.get().get("activityName"));
        properties.put("topicName", LoggerMap.get().get("topicName") == null ? "" : LoggerMap.get().get("topicName"));

        properties.put("topicID", LoggerMap.get().get("topicID") == null ? "" : LoggerMap.get().get("topicID"));
        properties.put("recommendPosition", LoggerMap.get().get("recommendPosition") == null ? "" : LoggerMap.get().get("recommendPosition"));
        properties.put("masterplateid", LoggerMap.get().get("masterplateid") == null ? "" : LoggerMap.get().get("masterplateid"));
        properties.put("topicPosition", LoggerMap.get().get("topicPosition") == null ? "" : LoggerMap.get().get("topicPosition"));

        properties.put("firstLevelPanelID", LoggerMap.get().get("firstLevelPanelID") == null ? "" : LoggerMap.get().get("firstLevelPanelID"));
        properties.put("firstLevelPanelName", LoggerMap.get().get("firstLevelPanelName") == null ? "" : LoggerMap.get().get("firstLevelPanelName"));
        properties.put("secondLevelPanelID", LoggerMap.get().get("secondLevelPanelID") == null ? "" : LoggerMap.get().get("secondLevelPanelID"));
        properties.put("secondLevelPanelName", LoggerMap.get().get("secondLevelPanelName") == null ? "" : LoggerMap.get().get("secondLevelPanelName"));
        properties.put("playSource", LoggerMap.get().get("playSource"));
    }

    /**
     * Keeps the topic context from the start of a play. On start it captures the topic fields; on
     * stop it writes them into the record and clears them, so the next play starts blank.
     */
    private static void setTopicStopEvent(String type, JSONObject properties) throws JSONException {
        if (SENSOR_PLAYER_START.equals(type)) {
            lastEvent = SENSOR_PLAYER_START;
            Log.d(TAG, "lastEvent: " + lastEvent);
            recommendPosition = java.util.Objects.toString(LoggerMap.get().get("recommendPosition"), null);
            mTopicId = (String) LoggerMap.get().get("topicID");
            mTopicName = (String) LoggerMap.get().get("topicName");
            mMasterPlateId = (String) LoggerMap.get().get("masterplateid");
            mTopicPosition = java.util.Objects.toString(LoggerMap.get().get("topicPosition"), null);
        }
        // Written after the live values were put, so stop records carry the topic captured at
        // start and not the current one.
        if ("stop".equals(type)) {
            properties.put("topicID", mTopicId);
            properties.put("topicName", mTopicName);
            properties.put("topicPosition", mTopicPosition);
            properties.put("recommendPosition", recommendPosition);
            properties.put("masterplateid", mMasterPlateId);
            recommendPosition = "";
            mTopicId = "";
            mTopicName = "";
            mMasterPlateId = "";
            mTopicPosition = "";
        }
    }

    /**
     * Adds the activity fields, then routes play-true and stop to their own logger calls. Any
     * other type is tracked under its own name as the event name.
     */
    private static void sendTrack(String type, JSONObject properties) {
        try {
            properties.put("activityId", LoggerMap.get().get("activityId"));
            properties.put("activityName", LoggerMap.get().get("activityName"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A Tencent live stop also resets `liveTime` to 0, so the next non-stop call starts a
        // fresh clock.
        switch (type) {
            case SENSOR_PLAYER_PLAYTURE:
                LoggerManager.get().playTure(properties);
                break;
            case SENSOR_PLAYER_STOP:
                Log.e("sendTrack", "sendTrack: --------------" + type);
                LoggerManager.get().stop(properties);
                liveTime = 0l;
                break;
            default:
                SensorData.track(type, properties);
                break;
        }
    }

    /**
     * Maps a content-type code to its id and name fields. Each "TX-" code is treated the same as
     * its plain form. "CP" and "PG" also set `contentId`, "PS" and "CG" set `seriesId`, and
     * unknown codes add nothing.
     */
    private static void addContentTypeProperties(JSONObject properties, String contentType, String contentId, String contentTitle) {
        try {
            if (!TextUtils.isEmpty(contentType)) {
                // The "CS" case ignores the given id and title and copies the program theme from
                // the logger map.
                switch (contentType) {
                    case "TX-CP":
                    case "CP":
                        SensorsPlayerInvoker.contentId = contentId;
                        properties.put("cpID", contentId);
                        properties.put("cpName", contentTitle);
                        break;
                    case "TX-PG":
                    case "PG":
                        SensorsPlayerInvoker.contentId = contentId;
                        properties.put("programID", contentId);
                        properties.put("programName", contentTitle);
                        break;
                    case "TX-PS":
                    case "PS":
                        seriesId = contentId;
                        properties.put("programSetID", contentId);
                        properties.put("programSetName", contentTitle);
                        break;
                    case "TX-CS":
                    case "CS":
                        properties.put("programThemeID", LoggerMap.get().get("programThemeID"));
                        properties.put("programThemeName", LoggerMap.get().get("programThemeName"));
                        break;
                    case "TX-TV":
                    case "TV":
                        properties.put("TVshowID", contentId);
                        properties.put("TVshowName", contentTitle);
                        break;
                    case "TX-CG":
                    case "CG":
                        seriesId = contentId;
                        properties.put("programGroupID", contentId);
                        properties.put("programGroupName", contentTitle);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites the empty panel and topic defaults with the logger map values, using an empty
     * string for a missing one, then applies the topic snapshot rule.
     */
    private static void addCommonProperties(JSONObject properties) {
        if (properties != null) {
            try {
                properties.put("firstLevelPanelID", LoggerMap.get().get("firstLevelPanelID") == null ? "" : LoggerMap.get().get("firstLevelPanelID"));
                properties.put("firstLevelPanelName", LoggerMap.get().get("firstLevelPanelName") == null ? "" : LoggerMap.get().get("firstLevelPanelName"));
                properties.put("secondLevelPanelID", LoggerMap.get().get("secondLevelPanelID") == null ? "" : LoggerMap.get().get("secondLevelPanelID"));
                properties.put("secondLevelPanelName", LoggerMap.get().get("secondLevelPanelName") == null ? "" : LoggerMap.get().get("secondLevelPanelName"));

                properties.put("topicName", LoggerMap.get().get("topicName") == null ? "" : LoggerMap.get().get("topicName"));
                properties.put("topicID", LoggerMap.get().get("topicID") == null ? "" : LoggerMap.get().get("topicID"));
                properties.put("recommendPosition", LoggerMap.get().get("recommendPosition") == null ? "" : LoggerMap.get().get("recommendPosition"));
                properties.put("masterplateid", LoggerMap.get().get("masterplateid") == null ? "" : LoggerMap.get().get("masterplateid"));
                properties.put("topicPosition", LoggerMap.get().get("topicPosition") == null ? "" : LoggerMap.get().get("topicPosition"));
                // Uses `currentType` because `playInvoker2` sets it before calling here. A stop
                // event therefore replaces the topic values just written with the snapshot taken
                // at start.
                setTopicStopEvent(currentType, properties);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts each record with every reported key, so the builders only overwrite the keys that
     * apply. Keys a builder does not touch still reach the logger with their defaults.
     */
    public static JSONObject createEmptyJson() {
        JSONObject properties = new JSONObject();

        try {
            properties.put("firstLevelPanelID", "");
            properties.put("firstLevelPanelName", "");
            properties.put("secondLevelPanelID", "");
            properties.put("secondLevelPanelName", "");
            properties.put("cpID", "");
            properties.put("cpName", "");
            properties.put("programID", "");
            properties.put("programName", "");
            properties.put("programSetID", "");
            properties.put("programSetName", "");
            properties.put("programThemeID", "");
            properties.put("programThemeName", "");
            properties.put("programGroupID", "");
            properties.put("programGroupName", "");
            properties.put("lbID", "");
            properties.put("lbName", "");
            properties.put("TVshowID", "");
            properties.put("TVshowName", "");
            properties.put("firstLevelProgramType", "");
            properties.put("secondLevelProgramType", "");
            properties.put("specialSubjectID", "");
            properties.put("specialSubjectName", "");

            properties.put("topicName", "");
            properties.put("topicID", "");
            properties.put("recommendPosition", "");
            properties.put("masterplateid", "");
            properties.put("topicPosition", "");

            properties.put("playType", "");
            // Defaults to free and not a trial, so a record whose builder skips these keys reports
            // free, non-trial play.
            properties.put("isFree", true);
            properties.put("isTrial", false);
            properties.put("playid", "");
            properties.put("channelID", "");
            properties.put("channelName", "");
            // `playLengths` defaults to an empty string. Only stop and heartbeat replace it with a
            // number of seconds.
            properties.put("playLengths", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return properties;
    }

    /**
     * Milliseconds of play to report for this heartbeat, with `min` as the period in minutes. The
     * result is clamped to between 0 and the period. The formula depends on `lastEvent` and
     * `seekToInPause`.
     */
    private static long playHeartbeatTime(int min) {
        final long ONE_MIN = 60 * 1000;
        long sensorMin = min * ONE_MIN;
        long szm_duration;
        long cycleTime = System.currentTimeMillis();
        Log.e(TAG, "playHeartbeatTime: lastEvent=" + lastEvent + ";currentStatus=" + currentStatus + ";seekToInPause=" + seekToInPause + ";sensorMin=" + min);
        // After a heartbeat the gap since that heartbeat counts, or 0 when not playing. After a
        // pause the duration modulo the period counts, for example 430000 % 300000 = 130000. After
        // a continue or a paused seek the time since resuming counts, and start counts 0. Any
        // other case reports a full period. A zero period makes the modulo throw, and the caller's
        // catch drops that heartbeat.
        if (TextUtils.equals(lastEvent, SENSOR_PLAYER_HEARTBEAT)) {
            // 如果当前是在播放状态上报，取两次上报的时间差值
            if (currentStatus == 1) {
                szm_duration = cycleTime - heartbeatTime;
            } else {
                szm_duration = 0;
            }
        } else if (TextUtils.equals(lastEvent, SENSOR_PLAYER_PAUSE)) {
            // 如果是在暂停状态上报，取累计播放时长不足一个周期的部分
            szm_duration = playDurationTime % sensorMin;
        } else if (TextUtils.equals(lastEvent, SENSOR_PLAYER_CONTINUE) || seekToInPause) {
            // 如果是继播，取继播到当前的时间差值
            szm_duration = cycleTime - playContinueTime;
            // Consumed once, so only the first heartbeat after a paused seek measures from the
            // seek.
            seekToInPause = false;
        } else if (TextUtils.equals(lastEvent, SENSOR_PLAYER_START)) {
            // 如果是开播立即上报
            szm_duration = 0;
        } else {
            // 其他按周期时间，上报
            szm_duration = sensorMin;
        }
        // Example: with a 5-minute period, a gap of 320000 ms is reported as 300000.
        if (szm_duration > sensorMin) {
            // 最大不能超过配置周期时长
            szm_duration = sensorMin;
        }
        // Guards against a negative difference, which would come from a start time later than the
        // current time.
        if (szm_duration < 0) {
            // 最小不能小0
            szm_duration = 0;
        }
        Log.e("lxq", "playHeartbeatTime: heartbeatPlayLengths=" + (szm_duration / 1000) + "s;lastEvent=" + lastEvent + ";duration=" + playDurationTime);
        return szm_duration;
    }

    /**
     * Adds registration and VIP status, then sends the play-true record. Logged-in users are
     * looked up asynchronously and sent from the callback; anyone else is sent at once as
     * unregistered and non-VIP.
     */
    private static void getMemberInfoToUpload(JSONObject jsonObject) throws JSONException {
        // The token is sent in a Bearer authorization header when one is stored, and an empty
        // header is sent otherwise.
        if (UserStatus.getInstance().isLogin()) {
            jsonObject.put("isRegistered", "是");
            String token = SharePreferenceUtils.getToken(AppContext.get());
            String authorization = TextUtils.isEmpty(token) ? "" : "Bearer " + token;
            CmsRequests.getMemberInfo(authorization, "", new CmsResultCallback() {
                @Override
                public void onCmsResult(String cmsResult, long reqId) {
                    Log.e(TAG, "onCmsResult: " + cmsResult);
                    NewTvMemInfo userMsg = GsonUtil.fromjson(cmsResult, NewTvMemInfo.class);
                    // VIP status is decided only from the first entry in `rights`. With no rights,
                    // or if parsing fails, the record falls through to non-VIP.
                    if (userMsg != null && userMsg.rights != null && userMsg.rights.size() > 0) {
                        try {
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            // The expiry time must match "yyyy-MM-dd HH:mm:ss". A parse failure is
                            // logged and the user counts as non-VIP.
                            Date expiredTime = simpleDateFormat.parse(userMsg.rights.get(0).getExpireTime());
                            // Uses the server's clock, so a wrong device clock does not change the
                            // VIP decision.
                            if (ServerTime.currentTimeMillis() < expiredTime.getTime()) {
                                jsonObject.put("isVip", "是");
                                sendTrack(SENSOR_PLAYER_PLAYTURE, jsonObject);
                                return;
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        jsonObject.put("isVip", "否");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sendTrack(SENSOR_PLAYER_PLAYTURE, jsonObject);
                }

                // A failed lookup still sends the play-true record, marked non-VIP.
                @Override
                public void onCmsError(long reqId, String code, String desc) {
                    try {
                        jsonObject.put("isVip", "否");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sendTrack(SENSOR_PLAYER_PLAYTURE, jsonObject);
                }
            });
        } else {
            // Users who are not logged in are reported straight away, with no network request.
            jsonObject.put("isRegistered", "否");
            jsonObject.put("isVip", "否");
            sendTrack(SENSOR_PLAYER_PLAYTURE, jsonObject);
        }
    }

    /**
     * Broadcasts how long the given content played. A zero duration sends nothing, so a stop after
     * no counted play causes no duration broadcast.
     */
    private static void brodcastVideoDuration(String contentId,long playDuration){
        Log.i(TAG,"brodcastVideoDuration:"+contentId+":duration="+playDuration);
        // Stop passes the duration before clearing it. A play stopped before any gap was counted
        // therefore ends here.
        if(playDuration==0){
            return;
        }
        Intent intent = new Intent();
        intent.setAction("com.renrofen.cboxtv.dancer.VIDEO_DURATION");
        intent.putExtra("contentId",contentId);
        intent.putExtra("duration",playDuration);
        LocalBroadcastManager.getInstance(Host.getContext()).sendBroadcast(intent);
    }

    /**
     * Picks the id used for the duration broadcast, checked in order: on-demand content id, then
     * Tencent series sub id, then Tencent program id. It returns an empty string if none is
     * present.
     */
    private static String getContentId(VideoDataStruct videoDataStruct) {
        if(videoDataStruct == null){
            return "";
        }

        String returnModel ="";

        // The first source present wins, even if its id is null, in which case null is returned.
        if(videoDataStruct.getContent() != null){
            returnModel = videoDataStruct.getContent().getContentID();
        }else if(videoDataStruct.getTencentContent() != null){
            returnModel = videoDataStruct.getTencentContent().seriessubId;
        }else if(videoDataStruct.getTencentSubContent() != null){
            returnModel = videoDataStruct.getTencentSubContent().programId;
        }

        return returnModel;
    }
}
