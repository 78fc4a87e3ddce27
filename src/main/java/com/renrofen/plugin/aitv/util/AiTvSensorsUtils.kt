/*
 * Sends analytics events through SensorData.track, each with a JSONObject of properties in which a
 * null string becomes an empty string. It keeps timing state for watch lengths in the singleton.
 * aiPlayture starts both the channel and program timers. playChangeStart restarts only the program
 * timer, playChangeStop reports the program's length, and aiStop reports the channel's length and
 * resets everything. pause and restart add paused time to both totals, and a pause start of 0
 * means nothing is paused. aiPageView sends only when the topic changes, until clearTopicId is
 * called.
 */
package com.renrofen.plugin.aitv.util

import android.util.Log
import com.renrofen.host.libary.SensorData
import org.json.JSONObject

/**
 * 神策数据埋点
 */
object AiTvSensorsUtils {

    const val TAG = "AiTvSensorsUtils"

    /**
     * Event names given to SensorData.track. The property keys are literal strings inside each
     * method.
     */
    private const val SENSORS_EVENT_KEY_AI_CONTENT_CLICK = "AIContentClick"
    private const val SENSORS_EVENT_KEY_AI_PAGE_VIEW = "AIPageView"
    private const val SENSORS_EVENT_KEY_AI_PLAYTURE = "AIPlayTure"
    private const val SENSORS_EVENT_KEY_AI_STOP = "AIStop"
    private const val SENSORS_EVENT_KEY_AI_PLAY_CHANGE_START = "playChangeStart"
    private const val SENSORS_EVENT_KEY_AI_PLAY_CHANGE_STOP = "playChangeStop"

    /**
     * Sent as playType with every play event.
     */
    private const val SENSORS_EVENT_VALUE_AI_PLAY_TYPE = "AI回看"

    /**
     * 当前频道
     */
    private var mCurrentChannelId = 0

    /**
     * 当前频道开始播放时间
     */
    private var mChannelStartTime = 0L

    /**
     * 当前频道暂停时间合计
     */
    private var mChannelPauseTotal = 0L

    /**
     * 当前节目
     */
    private var mCurrentProgramId = 0

    /**
     * 当前节目开始播放时间
     */
    private var mProgramStartTime = 0L

    /**
     * 当前节目暂停时间合计
     */
    private var mProgramPauseTotal = 0L

    /**
     * 暂停开始时间
     */
    private var mPauseStartTime = 0L

    /**
     * 进入主题数据
     */
    var mTopicID: String? = null
    var mTopicName: String = ""
    var mTopicPosition: String = ""
    var mRecommendPosition: String = ""

    /**
     *
     * AI主题标签顶部内容，推荐位节目点击事件
     *
     * @param topicName 主题名称
     * @param topicID 主题ID
     * @param topicPosition 主题位
     * @param recommendPosition 推荐
     * @param channelID 频道ID
     * @param channelName 频道名称
     * @param tvShowId 节目ID
     * @param tvShowName 节目名称
     */
    fun aiContentClick(
            topicName: String?,
            topicID: String?,
            topicPosition: String?,
            recommendPosition: String?,
            channelID: String?,
            channelName: String?,
            tvShowId: String?,
            tvShowName: String?
    ) {
        // This method keeps no state: every call sends AIContentClick with all eight keys present.
        val json = JSONObject()
        json.put("topicName", topicName ?: "")
        json.put("topicID", topicID ?: "")
        json.put("topicPosition", topicPosition ?: "")
        json.put("recommendPosition", recommendPosition ?: "")
        json.put("channelID", channelID ?: "")
        json.put("channelName", channelName ?: "")
        json.put("TVshowID", tvShowId ?: "")
        json.put("TVshowName", tvShowName ?: "")
        Log.i(TAG, "aiContentClick: $json")
        SensorData.track(SENSORS_EVENT_KEY_AI_CONTENT_CLICK, json)
    }


    /**
     *
     * AI主题进入主播放页面
     *
     * @param topicName 主题名称
     * @param topicID 主题ID
     * @param topicPosition 主题位
     * @param recommendPosition 推荐
     * @param channelID 频道ID
     * @param channelName 频道名称
     * @param tvShowId 节目ID
     * @param tvShowName 节目名称
     */
    fun aiPageView(
            topicName: String?,
            topicID: String?,
            topicPosition: String?,
            recommendPosition: String?,
            channelID: String?,
            channelName: String?,
            tvShowId: String?,
            tvShowName: String?
    ) {
        // A repeated topic id sends nothing, so staying in one topic gives one AIPageView.
        // mTopicID starts as null and null equals null, so a call with a null topicID is skipped
        // while mTopicID is null.
        if (mTopicID == topicID) {
            Log.i(TAG, "aiPageView: mTopicId = $mTopicID topicID = $topicID")
            return
        }
        // Stored before sending, so the next call with this id is skipped.
        mTopicID = topicID
        val json = JSONObject()
        json.put("topicName", topicName ?: "")
        json.put("topicID", topicID ?: "")
        json.put("topicPosition", topicPosition ?: "")
        json.put("recommendPosition", recommendPosition ?: "")
        json.put("channelID", channelID ?: "")
        json.put("channelName", channelName ?: "")
        json.put("TVshowID", tvShowId ?: "")
        json.put("TVshowName", tvShowName ?: "")
        Log.i(TAG, "aiPageView: $json")
        SensorData.track(SENSORS_EVENT_KEY_AI_PAGE_VIEW, json)
    }


    /**
     *
     * AI主题进入主播放页面后频道开始播放，统计开始
     *
     * @param channelID 频道ID
     * @param channelName 频道名称
     * @param tvShowId 节目ID
     * @param tvShowName 节目名称
     */
    fun aiPlayture(
            channelID: Int,
            channelName: String?,
            tvShowId: Int,
            tvShowName: String?,
            programName: String?,
            programID: Int
    ) {
        // Both timers restart now, and the pause totals and any open pause are cleared.
        mCurrentChannelId = channelID
        mChannelStartTime = System.currentTimeMillis()
        mChannelPauseTotal = 0L
        mProgramStartTime = System.currentTimeMillis()
        mProgramPauseTotal = 0L
        mPauseStartTime = 0L
        val json = JSONObject()
        json.put("channelID", channelID)
        json.put("channelName", channelName ?: "")
        json.put("TVshowID", tvShowId)
        json.put("TVshowName", tvShowName ?: "")
        json.put("programName", programName ?: "")
        json.put("programID", programID)
        json.put("playType", SENSORS_EVENT_VALUE_AI_PLAY_TYPE)
        Log.i(TAG, "aiPlayture: $json")
        SensorData.track(SENSORS_EVENT_KEY_AI_PLAYTURE, json)
    }

    /**
     *
     * 频道停止播放，退出主题，统计结束
     *
     * @param channelID 频道ID
     * @param channelName 频道名称
     * @param tvShowId 节目ID
     * @param tvShowName 节目名称
     */
    fun aiStop(
            channelID: Int,
            channelName: String?,
            tvShowId: Int,
            tvShowName: String?,
            programName: String?,
            programID: Int
    ) {
        val json = JSONObject()
        json.put("channelID", channelID)
        json.put("channelName", channelName ?: "")
        json.put("TVshowID", tvShowId)
        json.put("TVshowName", tvShowName ?: "")
        json.put("programName", programName ?: "")
        json.put("programID", programID)
        json.put("playType", SENSORS_EVENT_VALUE_AI_PLAY_TYPE)
        // Whole seconds, truncated. Example: start 10000, now 75500, paused 5000 gives 60500 /
        // 1000 = 60. A pause still open (pause() without restart()) is subtracted as well.
        if (mPauseStartTime != 0L) {
            mChannelPauseTotal = mChannelPauseTotal + System.currentTimeMillis() - mPauseStartTime
        }
        json.put("playLengths", (System.currentTimeMillis() - mChannelStartTime - mChannelPauseTotal) / 1000)
        Log.i(TAG, "aiStop: $json")
        SensorData.track(SENSORS_EVENT_KEY_AI_STOP, json)
        // All timers and totals go back to zero, so the next aiPlayture starts clean.
        mChannelStartTime = 0L
        mChannelPauseTotal = 0L
        mProgramStartTime = 0L
        mProgramPauseTotal = 0L
        mPauseStartTime = 0L
    }

    /**
     * 频道播放，提示当前正在切换的频道，切换到下一个电视节目，统计开始
     *
     * @param channelID 频道ID
     * @param channelName 频道名称
     * @param tvShowId 节目ID
     * @param tvShowName 节目名称
     */
    fun playChangeStart(
            channelID: Int,
            channelName: String?,
            tvShowId: Int,
            tvShowName: String?,
            programName: String?,
            programID: Int
    ) {
        // Only the program timer restarts. The channel start time and channel pause total keep
        // running, so the length in aiStop covers every program played since aiPlayture.
        mCurrentProgramId = programID
        mProgramStartTime = System.currentTimeMillis()
        mProgramPauseTotal = 0L
        // An open pause is dropped here and is not added to either total.
        mPauseStartTime = 0L

        val json = JSONObject()
        json.put("channelID", channelID)
        json.put("channelName", channelName ?: "")
        json.put("TVshowID", tvShowId)
        json.put("TVshowName", tvShowName ?: "")
        json.put("programName", programName ?: "")
        json.put("programID", programID)
        json.put("playType", SENSORS_EVENT_VALUE_AI_PLAY_TYPE)
        Log.i(TAG, "playChangeStart: $json")
        SensorData.track(SENSORS_EVENT_KEY_AI_PLAY_CHANGE_START, json)
    }


    /**
     *
     * 频道播放：切换完成，统计完成
     *
     * @param channelID 频道ID
     * @param channelName 频道名称
     * @param tvShowId 节目ID
     * @param tvShowName 节目名称
     */
    fun playChangeStop(
            channelID: Int,
            channelName: String?,
            tvShowId: Int,
            tvShowName: String?,
            programName: String?,
            programID: Int
    ) {
        // An open pause is added to both totals before the length is worked out, so pausing and
        // then switching does not count the paused time.
        if (mPauseStartTime != 0L) {
            mChannelPauseTotal = mChannelPauseTotal + System.currentTimeMillis() - mPauseStartTime
            mProgramPauseTotal = mProgramPauseTotal + System.currentTimeMillis() - mPauseStartTime
        }

        val json = JSONObject()
        json.put("channelID", channelID)
        json.put("channelName", channelName ?: "")
        json.put("TVshowID", tvShowId)
        json.put("TVshowName", tvShowName ?: "")
        json.put("programName", programName ?: "")
        json.put("programID", programID)
        json.put("playType", SENSORS_EVENT_VALUE_AI_PLAY_TYPE)
        // Whole seconds, truncated. Example: program start 0, now 125900, program pause 20000
        // gives 105900 / 1000 = 105.
        json.put("playLengths", (System.currentTimeMillis() - mProgramStartTime - mProgramPauseTotal) / 1000)
        Log.i(TAG, "playChangeStop: $json")
        SensorData.track(SENSORS_EVENT_KEY_AI_PLAY_CHANGE_STOP, json)
        // mProgramStartTime is not reset here, and the channel pause total keeps the time just
        // added. A new program timer starts only with playChangeStart or aiPlayture.
        mProgramPauseTotal = 0L
        mPauseStartTime = 0L
    }

    /**
     * 页面或者播放器进入后台，暂停操作
     */
    fun pause() {
        Log.i(TAG, "pause: ")
        // Calling pause twice without restart keeps only the later start time.
        mPauseStartTime = System.currentTimeMillis()
    }

    /**
     * 页面或者播放器重新回到前台，重新开始操作
     */
    fun restart() {
        Log.i(TAG, "restart: ")
        // The time since pause is added to both the channel and program totals. With no open pause
        // (0), nothing is added.
        if (mPauseStartTime != 0L) {
            mChannelPauseTotal = mChannelPauseTotal + System.currentTimeMillis() - mPauseStartTime
            mProgramPauseTotal = mProgramPauseTotal + System.currentTimeMillis() - mPauseStartTime
        }
        mPauseStartTime = 0L
    }

    /**
     * 清除topicId
     */
    fun clearTopicId() {
        Log.i(TAG, "clear: ")
        // Lets the next aiPageView send an event again, even for the same topic.
        mTopicID = null
    }
}
