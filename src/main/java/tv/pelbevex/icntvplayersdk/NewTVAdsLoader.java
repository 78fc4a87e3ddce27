/*
 * Builds an ExoPlayer ad playback plan from pre, mid and post ads that callers add, then follows
 * the attached player to report ad progress, completion, readiness and timeouts through
 * AdsLoaderCallback and the upload log. Ads are collected into AdUtil groups, sorted by prepare(),
 * and may be shifted by seekToHistoryPosition(). attachPlayer() then turns them into an
 * AdPlaybackState whose group i is list group i, so the list must not be reordered after that.
 * Player callbacks feed updateNewTvAdStatus(), which tracks the current group and ad, marks ads
 * played and fires callbacks. A Handler drives the 500 ms ad countdown and the ad and content
 * loading timeouts.
 */
package tv.pelbevex.icntvplayersdk;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.ViewGroup;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ads.AdPlaybackState;
import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.android.exoplayer2.source.hls.HlsManifest;
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.util.Assertions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import tv.pelbevex.icntvplayersdk.been.MaterialInfo;
import tv.pelbevex.icntvplayersdk.playerutils.UploadADLogClass;

/**
 * Serves both as the ads loader that supplies the AdPlaybackState and as a listener on the
 * attached player. All mutable state is kept in plain fields with no locking, so it relies on the
 * player's main-looper callbacks.
 */
final class NewTVAdsLoader extends LegacyAdsLoader implements Player.EventListener {

    private static final String TAG = NewTVAdsLoader.class.getSimpleName();
    private static final boolean DEBUG = true;
    /**
     * These values are stored in AdGroup.mType and are also passed to onCompletion. onCompletion
     * additionally receives 0 when the first pre group ends.
     */
    static final int AD_TYPE_PRE = 1;
    static final int AD_TYPE_POST = 2;
    static final int AD_TYPE_MID = 3;


    /**
     * Set in prepareAdsForPlayback. At the first STATE_READY, the time elapsed since then is sent
     * in the N1 log for the first pre ad.
     */
    private long mADStartTime;
    private NewTVPlayerInfo mNewTVPlayerInfo;

    /**
     * Index of the ad group being played, or C.INDEX_UNSET (-1) while content plays. It matches
     * both the mAdGroups list index and the AdPlaybackState group index.
     */
    private int currentGroupIndex = -1;
    /**
     * Group that was current before the latest switch. It tells whether the group that just ended
     * was the first pre group.
     */
    private int lastGroupIndex = 0;
    /**
     * isPlayingAd() as seen by the previous updateNewTvAdStatus run. Comparing it with the fresh
     * value detects ad-to-content and content-to-ad transitions.
     */
    private boolean playingAd;
    private Player player;
    private AdsLoader.EventListener eventListener;
    private AdPlaybackState adPlaybackState;
    /**
     * Set when the first pre group ends before content is ready. The next STATE_READY then sends
     * onPrepared(1).
     */
    private boolean shouldCheckContentPrepareStatus;
    /**
     * Once release() runs, attachPlayer no longer builds a new ad playback state.
     */
    private boolean released;
    private final Timeline.Period period;
    /**
     * Last content duration taken from the timeline, or -1 until known. Mid groups starting past
     * it are skipped.
     */
    private long mContentDurationUs = -1;
    /**
     * Reset on every attachPlayer. Turned on by the first STATE_READY, which starts the countdown
     * and sends the initial onPrepared.
     */
    private boolean firstLoadingFinish;
    private boolean mHasReady;
    AdsLoaderCallback mAdsLoaderCallback;
    /**
     * Content length supplied at construction. Mid ad percentages are converted against it, and
     * when it is zero or less every mid ad is dropped.
     */
    private int mPlayerInfoContentDurationMs;
    private AdsLoaderHandler mHandler;
    /**
     * Makes the content loading timeout get armed at most once, on the first status update that
     * sees content.
     */
    private boolean firstPlayingContent;
    /**
     * Makes the HLS segment alignment in onTimelineChanged run only once.
     */
    private boolean hasAdjustMidAdInsertPosition;
    private int currentAdIndexInAdGroup = C.INDEX_UNSET;
    /**
     * Index of the ad that just finished, captured before currentAdIndexInAdGroup moves on so its
     * finish log names the right ad.
     */
    private int lastAdIndexInAdGroup = C.INDEX_UNSET;
    /**
     * 60,000 ms of content buffering before onTimeout, and 10,000 ms of ad buffering before the ad
     * group is skipped.
     */
    int CONTENT_TIMEOUT_MS = 1 * 60 * 1000;
    int AD_TMEOUT_MS = 1 * 10 * 1000;
    /**
     * Resume position in microseconds, or -1 when none was given.
     */
    private long mHistroyPositionUs = -1;
    /**
     * Position from the previous updateMidAdState call. Comparing with it tells whether a seek
     * went backward or forward.
     */
    private long mSeekPositionUs = 0;
    private AdUtil mAdUtil;

    /**
     * Window used by workAroundHistoryPositionMs: a mid group starting up to 10 s after the
     * history position counts as too close.
     */
    public static final int WORKAROUND_FOR_HISTORY_MS = 10 * 1000;

    NewTVAdsLoader(int mPlayerInfoContentDurationMs) {
        this.mPlayerInfoContentDurationMs = mPlayerInfoContentDurationMs;
        this.mHandler = new AdsLoaderHandler();
        this.mAdUtil = new AdUtil();
        this.period = new Timeline.Period();
        Log.i(TAG, "mPlayerInfoContentDurationMs  =" + mPlayerInfoContentDurationMs);
    }

    protected boolean hasPreAd() {
        return mAdUtil.hasPreAd();
    }


    @Override
    public void setSupportedContentTypes(int... contentTypes) {

    }

    /**
     * Every discontinuity, such as moving from one ad to the next or from an ad back to content,
     * re-runs the status update.
     */
    @Override
    public void onPositionDiscontinuity(int reason) {
        if (DEBUG) {
            Log.i(TAG, "onPositionDiscontinuity  reason=" + reason);
        }
        updateNewTvAdStatus();
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (DEBUG) {
            Log.i(TAG, "onPlayerStateChanged " + playbackState);
        }
        switch (playbackState) {
            case Player.STATE_READY:
                // Only the first READY after attach gets here. It starts the countdown and reports
                // onPrepared(0) when a pre ad is playing, or onPrepared(1) otherwise.
                if (!firstLoadingFinish) {
                    firstLoadingFinish = true;
                    mHandler.removeMessages(AdsLoaderHandler.UPDATE_AD_STATUS);
                    mHandler.sendEmptyMessage(AdsLoaderHandler.UPDATE_AD_STATUS);
                    if (mAdUtil.hasPreAd() && player != null && player.isPlayingAd()) {
                        if (mAdsLoaderCallback != null) {
                            mAdsLoaderCallback.onPrepared(0);
                        }
                        // First ad of the first pre group. Its N1 log is sent here with the real
                        // startup delay, which is why dealWithAdStartLog leaves out that ad.
                        AdInfo adInfo = mAdUtil.mAdGroups.get(mAdUtil.mFirstPreAdIndex).mAdInfos.get(0);
                        Log.i(TAG, "ADLOG start first Pre Ad N1");
                        UploadADLogClass.getInstance().adUploadLog_N1(mNewTVPlayerInfo.getSeriesContentID(), mNewTVPlayerInfo.getProgramContentID(), System.currentTimeMillis() - mADStartTime, adInfo.m_mid, adInfo.m_aid,
                                adInfo.materialInfo.m_id);
                        PlayerADManager.getInstance().reportToADSystem(adInfo.m_mid, adInfo.m_aid, adInfo.materialInfo.m_id, adInfo.materialInfo.m_playTime, null);

                    } else {
                        if (mAdsLoaderCallback != null) {
                            mAdsLoaderCallback.onPrepared(1);
                        }
                    }
                }
                // Deferred content-ready report, set when the first pre group finished while the
                // player was still buffering.
                if(shouldCheckContentPrepareStatus){
                    shouldCheckContentPrepareStatus = false;
                    if (mAdsLoaderCallback != null) {
                        mAdsLoaderCallback.onPrepared(1);
                    }
                }
                // Any READY state ends both loading checks, so a stall that recovers before its
                // delay never triggers a skip or a timeout.
                if(mHandler.hasMessages(AdsLoaderHandler.CHECK_CONTENT_LOADING_STATUS)){
                    if(DEBUG){
                        Log.i(TAG, "remove content timeout checking");
                    }
                    mHandler.removeMessages(AdsLoaderHandler.CHECK_CONTENT_LOADING_STATUS);
                }
                if(mHandler.hasMessages(AdsLoaderHandler.CHECK_AD_LOADING_STATUS)){
                    if(DEBUG){
                        Log.i(TAG, "remove ad timeout checking");
                    }
                    mHandler.removeMessages(AdsLoaderHandler.CHECK_AD_LOADING_STATUS);
                }
                break;
            case Player.STATE_ENDED:
                Log.i(TAG, "onPlayerStateChanged STATE_ENDED" + playbackState);
                // When there are post ads, the last one never gets an ad-to-ad transition, so its
                // finish log is sent here and AD_TYPE_POST is reported. Otherwise AD_TYPE_PRE (1)
                // is reported.
                if (mAdUtil.hasPostAd()) {
                    AdGroup postAdGroup = mAdUtil.mAdGroups.get(mAdUtil.mAdGroups.size() - 1);
                    AdInfo adInfo = postAdGroup.mAdInfos.get(postAdGroup.mAdInfos.size() - 1);
                    Log.i(TAG, "ADLOG  report last post Ad finish");
                    UploadADLogClass.getInstance().adUploadLog_N2(mNewTVPlayerInfo.getSeriesContentID(), mNewTVPlayerInfo.getProgramContentID(),
                            adInfo.materialInfo.m_playTime * 1000, adInfo.m_mid, adInfo.m_aid, adInfo.materialInfo.m_id, adInfo.materialInfo.m_localCached);
                    if (mAdsLoaderCallback != null) {
                        mAdsLoaderCallback.onCompletion(AD_TYPE_POST);
                    }
                } else {
                    if (mAdsLoaderCallback != null) {
                        mAdsLoaderCallback.onCompletion(AD_TYPE_PRE);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends the N2 finish log for ad lastAdIndexInAdGroup in the current group. Nothing is sent
     * while either index is unset, and lookup failures such as an index past the list are printed
     * and ignored.
     */
    private void dealWithAdFinishLog() {
        try {
            if (mAdUtil.mAdGroups.size() > 0) {
                if (currentGroupIndex == C.INDEX_UNSET
                        || lastAdIndexInAdGroup == C.INDEX_UNSET) {
                    return;
                }
                Log.i(TAG, "ADLOG  finish the ad play adGroupIndex=" + currentGroupIndex + " AdIndexInAdGroup = " + lastAdIndexInAdGroup);
                AdInfo adInfo = mAdUtil.mAdGroups.get(currentGroupIndex).mAdInfos.get(lastAdIndexInAdGroup);
                UploadADLogClass.getInstance().adUploadLog_N2(mNewTVPlayerInfo.getSeriesContentID(), mNewTVPlayerInfo.getProgramContentID(),
                        adInfo.materialInfo.m_playTime * 1000, adInfo.m_mid, adInfo.m_aid, adInfo.materialInfo.m_id, adInfo.materialInfo.m_localCached);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends N0 and N1 (with 0 delay) and reports to the ad system for the ad now playing. The
     * first ad of the first pre group is left out, because prepareAdsForPlayback and the first
     * STATE_READY log it instead.
     */
    private void dealWithAdStartLog() {
        try {
            if (mAdUtil.mAdGroups.size() > 0) {
                if (currentGroupIndex == C.INDEX_UNSET ||
                        currentAdIndexInAdGroup == C.INDEX_UNSET) {
                    return;
                }
                AdInfo adInfo = mAdUtil.mAdGroups.get(currentGroupIndex).mAdInfos.get(currentAdIndexInAdGroup);
                if (!mAdUtil.hasPreAd() || mAdUtil.mFirstPreAdIndex != currentGroupIndex || currentAdIndexInAdGroup != 0) {
                    Log.i(TAG, "ADLOG  start the ad play adGroupIndex=" + currentGroupIndex + " AdIndexInAdGroup = " + currentAdIndexInAdGroup);
                    UploadADLogClass.getInstance().adUploadLog_N0(mNewTVPlayerInfo.getSeriesContentID(), mNewTVPlayerInfo.getProgramContentID(),
                            -1, adInfo.m_mid, adInfo.m_aid, adInfo.materialInfo.m_id, adInfo.materialInfo.m_localCached);

                    UploadADLogClass.getInstance().adUploadLog_N1(mNewTVPlayerInfo.getSeriesContentID(), mNewTVPlayerInfo.getProgramContentID(), 0, adInfo.m_mid, adInfo.m_aid,
                            adInfo.materialInfo.m_id);
                    PlayerADManager.getInstance().reportToADSystem(adInfo.m_mid, adInfo.m_aid, adInfo.materialInfo.m_id, adInfo.materialInfo.m_playTime, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //===================================================================================================
    //========================================Player.EventListener==================================
    @Override
    public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {
        // Updates the content duration, aligns mid groups to HLS segment boundaries once, and then
        // re-evaluates ad status. An empty timeline is ignored.
        Log.i(TAG, "onTimelineChanged " + reason);
        if (timeline.isEmpty()) {
            return;
        }
        // The ad state is defined against a single period, so a multi-period timeline fails this
        // check.
        Assertions.checkArgument(timeline.getPeriodCount() == 1);
        long contentDurationUs = timeline.getPeriod(0, period).durationUs;
        // Runs only when the duration is known and differs from the last value. It records the
        // duration, skips mid groups past the end, and publishes the state.
        if (contentDurationUs != C.TIME_UNSET && mContentDurationUs != contentDurationUs) {
            adPlaybackState = adPlaybackState.withContentDurationUs(contentDurationUs);
            mContentDurationUs = contentDurationUs;
            skipMidAdLongerThanDuration();
            updateAdPlaybackState();
        }
        if (manifest instanceof HlsManifest && !hasAdjustMidAdInsertPosition && needAdjustAdGroupPosition()) {
            HlsManifest hlsManifest = (HlsManifest) manifest;
            List<HlsMediaPlaylist.Segment> segments = hlsManifest.mediaPlaylist.segments;
            long[] adGroupTimesUs = mAdUtil.getAdGroupTimesUs();
            Log.e("AD-ADJUST", "Origin group times = " + Arrays.toString(adGroupTimesUs));
            // The first segment's duration is the rounding unit for every group. For example, with
            // 10 s segments a mid ad at 125.3 s moves to 120 s.
            long singleSegmentDurationUs = segments.get(0).durationUs;

            // align mid ad positions to segment boundaries
            for (int i = 0; i < adGroupTimesUs.length; i++) {
                if (mAdUtil.mAdGroups.get(i).mType == NewTVAdsLoader.AD_TYPE_MID) {
                    adGroupTimesUs[i] = (adGroupTimesUs[i] / singleSegmentDurationUs) * singleSegmentDurationUs;
                    // The aligned time is written back into AdGroup, so later checks in
                    // updateMidAdState and workAroundHistoryPositionMs compare against the same
                    // value as the player.
                    mAdUtil.mAdGroups.get(i).mStartPositionUs = adGroupTimesUs[i];
                }
            }
            // Without a pre ad, the player itself is moved to the history position, rounded down
            // to a segment start. With a pre ad, seekToHistoryPosition already moved the pre group
            // there instead.
            if (mHistroyPositionUs > 0 && !mAdUtil.hasPreAd()) {
                long historyStartPositionUs = (mHistroyPositionUs / singleSegmentDurationUs) * singleSegmentDurationUs;
                player.seekTo(C.usToMs(historyStartPositionUs));
            }

            Log.e("AD-ADJUST", "Adjust group times = " + Arrays.toString(adGroupTimesUs));
            hasAdjustMidAdInsertPosition = true;
            adPlaybackState = withAdGroupTimes(adPlaybackState, adGroupTimesUs);
            updateAdPlaybackState();
        }

        updateNewTvAdStatus();

    }

    /**
     * Alignment is needed when there are mid groups to move or a history seek to round.
     */
    protected boolean needAdjustAdGroupPosition() {
        return mAdUtil.hasMidAd() || mHistroyPositionUs > 0;
    }

    @Override
    public void attachPlayer(ExoPlayer player, AdsLoader.EventListener eventListener, ViewGroup adUiViewGroup) {
        // The player's callbacks must come on the main looper, the same thread that handles this
        // loader's Handler messages and state changes.
        Assertions.checkArgument(player.getApplicationLooper() == Looper.getMainLooper());
        this.player = player;
        this.eventListener = eventListener;

        player.addListener(this);
        // Cleared on each attach so the next READY again starts the countdown and sends
        // onPrepared.
        firstLoadingFinish = false;
        if (released) {
            Log.i(TAG, "player is release ignore attachPlayer");
            return;
        }
        prepareAdsForPlayback();
    }

    @Override
    public void detachPlayer() {
        // Stops the countdown. Loading checks may still arrive later, but each handler case
        // returns or does nothing once player is null.
        mHandler.removeMessages(AdsLoaderHandler.UPDATE_AD_STATUS);
        player.removeListener(this);
        player = null;
        eventListener = null;
        Log.i(TAG, "detachPlayer");
    }

    /**
     * Sorts the groups into playback order. This must happen before attachPlayer, which maps list
     * index i to AdPlaybackState group i.
     */
    void prepare() {
        mAdUtil.sortAdGroup();
    }


    @Override
    public void release() {
        // Publishes AdPlaybackState.NONE, drops every pending message and empties the groups.
        // Later lookups by group index then fail, and getCurrentPlayingType catches that failure.
        released = true;
        adPlaybackState = AdPlaybackState.NONE;
        updateAdPlaybackState();
        mHandler.removeCallbacksAndMessages(null);
        mAdUtil.clear();
    }

    @Override
    public void handlePrepareError(int adGroupIndex, int adIndexInAdGroup, IOException exception) {
        Log.w(TAG, "Prepare the Ads Error, skip it");
        // Only the failed ad is marked. The player moves past it, and the current group index is
        // kept so the group's end is still reported normally.
        adPlaybackState = adPlaybackState.withAdLoadError(adGroupIndex, adIndexInAdGroup);
        updateAdPlaybackState();
    }

    void addPreAd(PlayerADManager.BeforeInfo adInfo) {
        Log.i(TAG, "addPreAd " + adInfo);
        mAdUtil.addPreAd(adInfo);
    }

    void addMidAd(PlayerADManager.MiddleInfo adInfo) {
        Log.i(TAG, "addMidAd " + adInfo.m_pos);
        mAdUtil.addMidAd(adInfo);
    }

    void addPostAd(PlayerADManager.AfterInfo adInfo) {
        Log.i(TAG, "addPostAd " + adInfo);
        mAdUtil.addPostAd(adInfo);
    }

    /**
     * Stores the resume position. If the first group is a pre group, it is moved to that position
     * and resorted, so pre ads play at the resume point. Example: pre at 0, mid at 300 s, history
     * 500 s gives order mid, pre, and mFirstPreAdIndex becomes 1. skipMidAdForHistory then skips
     * the 300 s mid group.
     */
    void seekToHistoryPosition(long historyStartPositionUs) {
        if (historyStartPositionUs <= 0) {
            return;
        }
        mHistroyPositionUs = historyStartPositionUs;
        Log.i(TAG, "seekToHistoryPosition " + historyStartPositionUs + " Us");
        if (mAdUtil.mAdGroups.size() == 0) {
            return;
        }
        if (mAdUtil.mAdGroups.get(0).mType == NewTVAdsLoader.AD_TYPE_PRE) {
            mAdUtil.mAdGroups.get(0).mStartPositionUs = historyStartPositionUs;
            mAdUtil.sortAdGroup();
            for (int i = 0; i < mAdUtil.mAdGroups.size(); i++) {
                if (mAdUtil.mAdGroups.get(i).mType == NewTVAdsLoader.AD_TYPE_PRE) {
                    Log.i(TAG, "the pre ad index =" + i);
                    mAdUtil.mFirstPreAdIndex = i;
                    break;
                }
            }
        }

    }

    /**
     * Skips the whole current group, not just one ad, and clears the index so content status is
     * reported at once.
     */
    void skipCurrentAd() {
        if (currentGroupIndex != C.INDEX_UNSET) {
            Log.i(TAG, "skip Current Ads");
            adPlaybackState = adPlaybackState.withSkippedAdGroup(currentGroupIndex);
            currentGroupIndex = C.INDEX_UNSET;
            updateAdPlaybackState();
        }
    }

    /**
     * Marks, but does not publish, every mid group that starts after the known content end. The
     * caller is expected to call updateAdPlaybackState.
     */
    void skipMidAdLongerThanDuration() {
        if (mContentDurationUs != -1) {
            for (int i = 0; i < mAdUtil.mAdGroups.size(); i++) {
                AdGroup adGroup = mAdUtil.mAdGroups.get(i);
                if (adGroup.mType != NewTVAdsLoader.AD_TYPE_PRE && adGroup.mType != NewTVAdsLoader.AD_TYPE_POST) {
                    if (adGroup.mStartPositionUs > mContentDurationUs) {
                        Log.i(TAG, "Skip the mid ad that start longer than duration, start at " + adGroup.mStartPositionUs / 1000 + " Ms");
                        adPlaybackState = adPlaybackState.withSkippedAdGroup(i);
                    }
                }
            }
        }
    }

    //===================================================================================
    //==================================Workers Start====================================

    void setAdsLoaderCallback(AdsLoaderCallback adsLoaderCallback) {
        mAdsLoaderCallback = adsLoaderCallback;
    }

    int getCurrentMediaSourceType() {
        return currentGroupIndex == C.INDEX_UNSET ? 4 : 1;
    }

    /**
     * Compares the player's ad state with the previous run to detect ad starts and ends. It logs
     * them, marks finished ads as played, and notifies the callback. Example: in a two-ad group,
     * moving from ad 0 to ad 1 logs the finish of 0, marks one ad played and reports a new ad
     * start. Moving from ad 1 to content does the same for ad 1 and then reports completion.
     */
    private void updateNewTvAdStatus() {
        if (DEBUG) {
            Log.i(TAG, "updateNewTvAdStatus");
        }
        boolean oldPlayingStatus = playingAd;
        playingAd = player.isPlayingAd();

        // The first run that sees content arms the content loading timeout, but only while the
        // player is buffering.
        if (!firstPlayingContent && !playingAd) {
            Log.i(TAG, "first time to play content playback state = " + player.getPlaybackState());
            firstPlayingContent = true;
            if (player .getPlaybackState() == Player.STATE_BUFFERING){
                Log.i(TAG, "start content timeout checking");
                mHandler.removeMessages(AdsLoaderHandler.CHECK_CONTENT_LOADING_STATUS);
                mHandler.sendEmptyMessageDelayed(AdsLoaderHandler.CHECK_CONTENT_LOADING_STATUS, CONTENT_TIMEOUT_MS);
            }
        }
        //Check the ad status
        int oldPlayingAdIndexInAdGroup = currentAdIndexInAdGroup;
        currentAdIndexInAdGroup = playingAd ? player.getCurrentAdIndexInAdGroup() : C.INDEX_UNSET;
        // True when an ad was playing and the index changed. This covers the step to the next ad
        // and the step to content, where the index becomes C.INDEX_UNSET (old 0, new -1).
        boolean isNewAd = oldPlayingStatus && currentAdIndexInAdGroup != oldPlayingAdIndexInAdGroup;
        if (DEBUG) {
            Log.i(TAG, "oldPlayingAdIndexInAdGroup=" + oldPlayingAdIndexInAdGroup + " currentAdIndexInAdGroup=" + currentAdIndexInAdGroup);
        }
        if (isNewAd) {
            lastAdIndexInAdGroup = oldPlayingAdIndexInAdGroup;
            dealWithAdFinishLog();
            if (currentGroupIndex != C.INDEX_UNSET) {
                AdPlaybackState.AdGroup adGroup = adPlaybackState.adGroups[currentGroupIndex];

                // getFirstAdIndexToPlay gives the first ad not yet played, skipped or failed, and
                // equals count once every ad is handled. That ad is the one that just ended, so it
                // is marked played.
                int adIndexInAdGroup = adGroup.getFirstAdIndexToPlay();
                if (adIndexInAdGroup != adPlaybackState.adGroups[currentGroupIndex].count) {
                    if (DEBUG) {
                        Log.i(TAG, "mark ad as played   currentGroupIndex=" + currentGroupIndex + " adIndexInAdGroup=" + adIndexInAdGroup);
                    }
                    adPlaybackState = adPlaybackState.withPlayedAd(currentGroupIndex, adIndexInAdGroup).withAdResumePositionUs(0);
                    updateAdPlaybackState();
                }

                // Leaving the ads: the group is remembered in lastGroupIndex for the completion
                // check below, and the current index is cleared.
                if (!playingAd) {
                    lastGroupIndex = currentGroupIndex;
                    currentGroupIndex = C.INDEX_UNSET;
                }
            }
        }
        // Entering a different group, including content-to-ad. The ad loading timeout is armed if
        // the new group starts out buffering.
        if (playingAd && currentGroupIndex != player.getCurrentAdGroupIndex()) {
            lastGroupIndex = currentGroupIndex;
            currentGroupIndex = player.getCurrentAdGroupIndex();

            if(DEBUG){
                Log.i(TAG, "current Ad group index =" + currentGroupIndex + " playback state="+player.getPlaybackState());
            }
            if (player.getPlaybackState() == Player.STATE_BUFFERING) {
                Log.i(TAG, "start ad timeout checking");
                mHandler.removeMessages(AdsLoaderHandler.CHECK_AD_LOADING_STATUS);
                mHandler.sendEmptyMessageDelayed(AdsLoaderHandler.CHECK_AD_LOADING_STATUS, AD_TMEOUT_MS);
            }
        }
        // An ad starts either right after another ad or right after content.
        boolean isAdStartedPlaying = (playingAd && isNewAd) || (playingAd && !oldPlayingStatus);
        if (isAdStartedPlaying) {                          //check the statue change and it is play ad
            if (mAdsLoaderCallback != null) {                     //then change the the ui status to ads state
                mAdsLoaderCallback.onAdStartPlaying();
                // For pre groups, the material's event content and tip are sent right away if the
                // ad is ready. Otherwise CHECK_AD_PLAYBACK_STATUS polls until it is.
                if (isPreAdGroup()){
                    switch (player.getPlaybackState()){
                        case Player.STATE_READY:
                            MaterialInfo materialInfo = mAdUtil.mAdGroups.get(currentGroupIndex).mAdInfos.get(currentAdIndexInAdGroup).materialInfo;
                            Log.d(TAG, "onJumpToDetail information = [" + materialInfo.toString() + "]");
                            mAdsLoaderCallback.onJumpToDetail(materialInfo.m_eventContent, materialInfo.m_eventTip);
                            break;
                        case Player.STATE_BUFFERING:
                            Log.d(TAG, "send CHECK_AD_PLAYBACK_STATUS message");
                            mHandler.sendEmptyMessage(AdsLoaderHandler.CHECK_AD_PLAYBACK_STATUS);
                            break;
                    }
                }
            }
            dealWithAdStartLog();
        }
        if (oldPlayingStatus && !playingAd) {                                   //the ad group finished and content resumes
            // The end of the first pre group reports 0, and any other group ending into content
            // reports AD_TYPE_MID.
            if (mAdUtil.hasPreAd() && lastGroupIndex == mAdUtil.mFirstPreAdIndex) {
                if (mAdsLoaderCallback != null) {
                    mAdsLoaderCallback.onCompletion(0);
                }
            } else {
                if (mAdsLoaderCallback != null) {
                    mAdsLoaderCallback.onCompletion(AD_TYPE_MID);
                }
            }
        }

        // After the first pre group, content readiness is reported now if the player is READY, or
        // deferred to the next READY otherwise.
        if (oldPlayingStatus && !playingAd && mAdUtil.hasPreAd() && lastGroupIndex == mAdUtil.mFirstPreAdIndex) {
            //recheck the content status
            if (player.getPlaybackState() == Player.STATE_READY) {
                if (mAdsLoaderCallback != null) {
                    mAdsLoaderCallback.onPrepared(1);
                }
            } else {
                shouldCheckContentPrepareStatus = true;
            }
        }

        // On any ad/content switch, the countdown restarts (once loading has finished). It then
        // either ticks for the new group or sends a final updateAdCounter(false, 0).
        if (playingAd != oldPlayingStatus) {          //check whether the ad start playing;the ad finish
            if (firstLoadingFinish) {
                mHandler.removeMessages(AdsLoaderHandler.UPDATE_AD_STATUS);
                mHandler.sendEmptyMessage(AdsLoaderHandler.UPDATE_AD_STATUS);
            }
        }

    }

    /**
     * Callers use this only while an ad is playing, when currentGroupIndex holds the player's
     * group. An unset index would make get() throw.
     */
    private boolean isPreAdGroup() {
        boolean isAdGoupReady = mAdUtil.mAdGroups != null && mAdUtil.mAdGroups.get(currentGroupIndex) != null;
        if (isAdGoupReady) {
            return mAdUtil.mAdGroups.get(currentGroupIndex).mType == AD_TYPE_PRE;
        }
        return false;
    }

    /**
     * Turns the sorted groups into an AdPlaybackState: group times, ad counts, and one URI per ad
     * from the material's m_filePath. It skips mid groups before the history position, publishes
     * the state, starts the startup clock and sends N0 for the first pre ad.
     */
    private void prepareAdsForPlayback() {
        long[] adGroupTimesUs = mAdUtil.getAdGroupTimesUs();
        adPlaybackState = newAdPlaybackState(adGroupTimesUs);
        for (int i = 0; i < adPlaybackState.adGroupCount; i++) {
            adPlaybackState = adPlaybackState.withAdCount(i, mAdUtil.mAdGroups.get(i).mAdInfos.size());
            for (int j = 0; j < mAdUtil.mAdGroups.get(i).mAdInfos.size(); j++) {
                adPlaybackState = adPlaybackState.withAdUri(i, j, Uri.parse(mAdUtil.mAdGroups.get(i).mAdInfos.get(j).materialInfo.m_filePath));
            }
        }
        skipMidAdForHistory();
        updateAdPlaybackState();
        mADStartTime = System.currentTimeMillis();
        if (mAdUtil.hasPreAd()) {
            AdInfo adInfo = mAdUtil.mAdGroups.get(mAdUtil.mFirstPreAdIndex).mAdInfos.get(0);
            Log.i(TAG, " start to play first Pre Ad");
            UploadADLogClass.getInstance().adUploadLog_N0(mNewTVPlayerInfo.getSeriesContentID(), mNewTVPlayerInfo.getProgramContentID(),
                    -1, adInfo.m_mid, adInfo.m_aid, adInfo.materialInfo.m_id, adInfo.materialInfo.m_localCached);
        }
    }

    /**
     * Updates mid groups after a seek. Example: from 0, seeking to 400 s skips mid groups at 120 s
     * and 300 s. A later seek back to 200 s makes the 300 s group available again, while the 120 s
     * group stays skipped. An unchanged position changes nothing, and the state is published only
     * when a group changed.
     */
    void updateMidAdState(long seekPositionUs) {
        if (!mAdUtil.hasMidAd()) {
            return;
        }
        Log.i(TAG, "updateMidAdState  seekPositionMs=" + seekPositionUs / 1000);
        boolean skipStateChange = false;
        for (int i = 0; i < mAdUtil.mAdGroups.size(); i++) {
            AdGroup adGroup = mAdUtil.mAdGroups.get(i);
            if (adGroup.mType == NewTVAdsLoader.AD_TYPE_MID) {
                if (mSeekPositionUs > seekPositionUs) {                        //seek backward
                    if (adGroup.mStartPositionUs > seekPositionUs) {          //if the ad startPositionMs longer than the seekPositionMs , Mark AdGroup as available
                        adPlaybackState = withAllAdsSkippedToAvailable(adPlaybackState, i);
                        skipStateChange = true;
                        Log.i(TAG, "mark the midad from skiped to available,startPositionMs=" + adGroup.mStartPositionUs / 1000);
                    }
                } else if (mSeekPositionUs < seekPositionUs) {      //seek forward
                    if (adGroup.mStartPositionUs <= seekPositionUs) {
                        skipStateChange = true;
                        Log.i(TAG, "mark the midad as skiped, startPositionMs=" + adGroup.mStartPositionUs / 1000);
                        adPlaybackState = adPlaybackState.withSkippedAdGroup(i);
                    }
                }

            }
        }
        // Stored even when nothing changed, so the next call judges direction from this position.
        mSeekPositionUs = seekPositionUs;
        if (skipStateChange) {
            updateAdPlaybackState();
        }
    }

    /**
     * Skips every mid group at or before the history position. It does not publish the state;
     * prepareAdsForPlayback does that right after. Pre groups moved to the history position are
     * not skipped, because only the mid type is marked.
     */
    void skipMidAdForHistory() {
        if (mHistroyPositionUs <= 0) {
            Log.i(TAG, "mHistroyPositionUs <=0, ignore");
            return;
        }
        if (!mAdUtil.hasMidAd()) {
            Log.i(TAG, "don't have mid ad, ignore");
            return;
        }
        // Sets the starting point for updateMidAdState, so a later backward seek from the resume
        // point can make these groups available again.
        mSeekPositionUs = mHistroyPositionUs;
        for (int i = mAdUtil.mAdGroups.size() - 1; i >= 0; i--) {
            AdGroup adGroup = mAdUtil.mAdGroups.get(i);
            if (adGroup.mType != NewTVAdsLoader.AD_TYPE_POST) {
                Log.i(TAG, "check   ad=" + adGroup.mStartPositionUs + " hi=" + mHistroyPositionUs);
                if (adGroup.mStartPositionUs <= mHistroyPositionUs) {             //if the ad startPositionMs shorter than the seekPositionMs , mark AdGroup is skip
                    if (adGroup.mType == NewTVAdsLoader.AD_TYPE_MID) {
                        Log.i(TAG, "mark the mid ad as skip, don't play it ;Index = " + i);
                        adPlaybackState = adPlaybackState.withSkippedAdGroup(i);
                    }
                }
            }
        }
    }

    /**
     * Pushes the current state to the player's ads listener. It does nothing while no player is
     * attached, so changes made then are only seen at the next publish.
     */
    private void updateAdPlaybackState() {
        if (eventListener != null) {
            eventListener.onAdPlaybackState(adPlaybackState);
        }
    }

    public void setNewTVPlayerInfo(NewTVPlayerInfo newTVPlayerInfo) {
        mNewTVPlayerInfo = newTVPlayerInfo;
    }

    // 0: pre ad (also while the first pre ad is still loading), 2: post ad, 3: mid ad, 1: otherwise
    int getCurrentPlayingType() {
        // Default when no group is current and the first pre ad is not pending. Lookup failures,
        // for example after release() empties the groups, also fall back to this value.
        int playingType = 1;
        try {
            if (currentGroupIndex >= 0) {
                switch (mAdUtil.mAdGroups.get(currentGroupIndex).mType) {
                    case AD_TYPE_PRE:
                        playingType = 0;
                        break;
                    case AD_TYPE_POST:
                        playingType = 2;
                        break;
                    case AD_TYPE_MID:
                        playingType = 3;
                        break;
                    default:
                        break;
                }
            } else if (mAdUtil.hasPreAd() && !firstLoadingFinish) {
                playingType = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return playingType;
    }

    /**
     * Returns true when some mid group starts after the history position and no more than 10 s
     * later. Example: mid at 125 s with history at 118 s is 7 s ahead, so true. History at 130 s
     * gives false, because the group is not ahead.
     */
    public boolean workAroundHistoryPositionMs(int historyPositionMs) {
        if (mAdUtil.hasMidAd()) {
            for (int i = 0; i < mAdUtil.mAdGroups.size(); i++) {
                AdGroup adGroup = mAdUtil.mAdGroups.get(i);
                if (adGroup.mType == NewTVAdsLoader.AD_TYPE_MID) {
                    long historyPositionUs = C.msToUs(historyPositionMs);
                    if (adGroup.mStartPositionUs > historyPositionUs
                            && Math.abs(adGroup.mStartPositionUs - historyPositionUs) <= C.msToUs(WORKAROUND_FOR_HISTORY_MS)) {
                        Log.e(TAG, "history position is too edge to mid-ad startPosition. adGroup.mStartPositionMs :"
                                + C.usToMs(adGroup.mStartPositionUs) + ", historyPositionMs:" + historyPositionMs);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    //==============================Workers Finish==========================================================

    private class AdsLoaderHandler extends Handler {
        /**
         * Message codes for the countdown, the ad loading timeout, the content loading timeout and
         * the pre ad readiness poll.
         */
        static final int UPDATE_AD_STATUS = 1;
        static final int CHECK_AD_LOADING_STATUS = 2;
        static final int CHECK_CONTENT_LOADING_STATUS = 3;
        static final int CHECK_AD_PLAYBACK_STATUS = 4;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // While an ad plays, sends the remaining group time every 500 ms. Example: ads of
                // 15 s and 10 s give 25,200 ms; at 3,000 ms into ad 1 the result is 25,200 -
                // 15,000 - 3,000 = 7,200 ms. Once no ad plays, it sends (false, 0) once and stops
                // rescheduling.
                case UPDATE_AD_STATUS:
                    if (player != null) {
                        if (player.isPlayingAd() && currentGroupIndex >= 0) {
                            AdGroup adGroup = mAdUtil.mAdGroups.get(currentGroupIndex);
                            // remaining time of the whole ad group, padded by 200 ms
                            long adMs = adGroup.mTotalDurationMs + 200;
                            for (int i = 0; i < currentAdIndexInAdGroup; i++) {
                                adMs = adMs - adGroup.mAdInfos.get(i).materialInfo.m_playTime * 1000;
                            }
                            adMs = adMs - player.getCurrentPosition();
                            adMs = adMs > 0 ? adMs : 0;
                            if (mAdsLoaderCallback != null) {
                                mAdsLoaderCallback.updateAdCounter(playingAd, adMs);
                            }
                            mHandler.removeMessages(UPDATE_AD_STATUS);
                            mHandler.sendEmptyMessageDelayed(UPDATE_AD_STATUS, 500);
                        } else {
                            if (mAdsLoaderCallback != null) {
                                mAdsLoaderCallback.updateAdCounter(false, 0);
                            }
                        }
                    }
                    break;
                case CHECK_AD_LOADING_STATUS:
                    // Acts only if the ad is still buffering when the 10 s delay ends. The whole
                    // group is then skipped and any pending ad checks are dropped.
                    if (player == null || player.getPlaybackState() != Player.STATE_BUFFERING || !player.isPlayingAd()) {
                        return;
                    }
                    skipCurrentAd();
                    if(mHandler.hasMessages(CHECK_AD_LOADING_STATUS)){
                        if(DEBUG){
                            Log.i(TAG, "remove ad timeout checking");
                        }
                        mHandler.removeMessages(CHECK_AD_LOADING_STATUS);
                    }
                    if(mHandler.hasMessages(CHECK_AD_PLAYBACK_STATUS)){
                        if(DEBUG){
                            Log.i(TAG, "ad timeout remove ad playback status checking");
                        }
                        mHandler.removeMessages(CHECK_AD_PLAYBACK_STATUS);
                    }
                    break;
                case CHECK_CONTENT_LOADING_STATUS:
                    // Fires onTimeout only if content, not an ad, is still buffering after 60 s.
                    if(player == null || player.getPlaybackState() != Player.STATE_BUFFERING || player.isPlayingAd()){
                        return;
                    }
                    if(mAdsLoaderCallback != null){
                        mAdsLoaderCallback.onTimeout();
                    }
                    break;
                case CHECK_AD_PLAYBACK_STATUS:
                    Log.d(TAG, "receive CHECK_AD_PLAYBACK_STATUS message");
                    // Polls every 500 ms while the ad buffers. Once it is READY, the pre group's
                    // event content and tip are sent. Polling stops as soon as no ad is playing.
                    if (player != null && player.isPlayingAd()) {
                        if (player.getPlaybackState() == Player.STATE_READY) {
                            if(mHandler.hasMessages(CHECK_AD_PLAYBACK_STATUS)){
                                if(DEBUG){
                                    Log.i(TAG, "remove ad playback status checking");
                                }
                                mHandler.removeMessages(CHECK_AD_PLAYBACK_STATUS);
                            }
                            if (isPreAdGroup() && mAdsLoaderCallback != null){
                                MaterialInfo materialInfo = mAdUtil.mAdGroups.get(currentGroupIndex).mAdInfos.get(currentAdIndexInAdGroup).materialInfo;
                                Log.d(TAG, "onJumpToDetail information = [" + materialInfo.toString() + "]");
                                mAdsLoaderCallback.onJumpToDetail(materialInfo.m_eventContent, materialInfo.m_eventTip);
                            }
                        }else if (player.getPlaybackState() == Player.STATE_BUFFERING){
                            mHandler.removeMessages(CHECK_AD_PLAYBACK_STATUS);
                            Log.d(TAG, "re-send CHECK_AD_PLAYBACK_STATUS message");
                            mHandler.sendEmptyMessageDelayed(CHECK_AD_PLAYBACK_STATUS, 500);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * onPrepared gets 0 when loading finishes with a pre ad playing, and 1 when content is ready.
     * onCompletion gets 0, AD_TYPE_MID, AD_TYPE_POST or AD_TYPE_PRE, as set in the state and
     * status handlers.
     */
    interface AdsLoaderCallback {
        default void onAdStartPlaying() {
        }

        void onCompletion(int type);

        default void onJumpToDetail(String eventContent, String eventTip) {
        }

        void onPrepared(int type);

        void onTimeout();

        void updateAdCounter(boolean isPlayingAd, long remainingMs);
    }

    private class AdInfo {
        String m_aid;
        String m_mid;
        MaterialInfo materialInfo;

        AdInfo(String aid, String mid, MaterialInfo materialInfo) {
            this.m_aid = aid;
            this.m_mid = mid;
            this.materialInfo = materialInfo;
        }
    }

    /**
     * A start position of Long.MIN_VALUE marks the post group; ExoPlayer uses that value
     * (C.TIME_END_OF_SOURCE) for an ad group at the end of content. mTotalDurationMs is the sum of
     * each ad's m_playTime times 1000.
     */
    private class AdGroup {
        int mType;
        long mStartPositionUs;
        long mTotalDurationMs;
        ArrayList<AdInfo> mAdInfos;

        AdGroup(int type) {
            this.mType = type;
            mAdInfos = new ArrayList<>();
        }

        void clear() {
            mAdInfos.clear();
        }
    }

    private class AdUtil {

        private ArrayList<AdGroup> mAdGroups;
        private boolean mHasPre;
        private boolean mHasPost;
        private boolean mHasMid;
        /**
         * List index of the pre group. It stays 0 unless seekToHistoryPosition moves that group
         * later.
         */
        private int mFirstPreAdIndex;

        AdUtil() {
            this.mAdGroups = new ArrayList<>();
            this.mFirstPreAdIndex = 0;
        }

        /**
         * Every pre ad is appended to list group 0, which is created when the list is empty, and
         * that group's start is set to 0.
         */
        void addPreAd(PlayerADManager.BeforeInfo adInfo) {
            mHasPre = true;
            if (mAdGroups.size() == 0) {
                mAdGroups.add(new AdGroup(AD_TYPE_PRE));
            }
            AdGroup adGroup = mAdGroups.get(0);
            adGroup.mStartPositionUs = 0;
            adGroup.mTotalDurationMs += adInfo.materialInfo.m_playTime * 1000;
            adGroup.mAdInfos.add(new AdInfo(adInfo.m_aid, adInfo.m_mid, adInfo.materialInfo));
        }

        void addMidAd(PlayerADManager.MiddleInfo adInfo) {
            // m_pos is a percentage of this duration, so without a positive duration no start time
            // can be computed.
            if (mPlayerInfoContentDurationMs <= 0) {
                Log.i(TAG, "The content duration is wrong, ignore mid ad");
                return;
            }
            if (adInfo.m_pos > 100 || adInfo.m_pos < 0) {
                Log.i(TAG, "mid pos is wrong :" + adInfo.m_pos);
                return;
            } else if (adInfo.m_pos == 100) {
                adInfo.m_pos = 99;
            } else if (adInfo.m_pos == 0) {
                adInfo.m_pos = 1;
            }
            mHasMid = true;
            // Example: a duration of 1,800,000 ms with m_pos 50 gives 50 * 1,800,000 / 100 * 1000
            // = 900,000,000 µs (900 s).
            long startTimeUs = adInfo.m_pos * mPlayerInfoContentDurationMs / 100 * 1000L;

            AdGroup adGroup = null;
            // Mid ads with the same computed start share one group and play back to back.
            for (AdGroup group : mAdGroups) {
                if (group.mType == NewTVAdsLoader.AD_TYPE_MID && group.mStartPositionUs == startTimeUs) {
                    adGroup = group;
                    break;
                }
            }
            if (adGroup == null) {
                adGroup = new AdGroup(NewTVAdsLoader.AD_TYPE_MID);
                adGroup.mStartPositionUs = startTimeUs;
                mAdGroups.add(adGroup);
            }
            adGroup.mTotalDurationMs += adInfo.materialInfo.m_playTime * 1000;
            adGroup.mAdInfos.add(new AdInfo(adInfo.m_aid, adInfo.m_mid, adInfo.materialInfo));
        }

        /**
         * Post ads join the last group if it is already a post group, and otherwise start a new
         * one at the end.
         */
        void addPostAd(PlayerADManager.AfterInfo adInfo) {
            mHasPost = true;
            if (mAdGroups.size() == 0) {
                mAdGroups.add(new AdGroup(NewTVAdsLoader.AD_TYPE_POST));
            } else {
                if (mAdGroups.get(mAdGroups.size() - 1).mType != NewTVAdsLoader.AD_TYPE_POST) {
                    mAdGroups.add(new AdGroup(NewTVAdsLoader.AD_TYPE_POST));
                }
            }
            AdGroup adGroup = mAdGroups.get(mAdGroups.size() - 1);
            adGroup.mStartPositionUs = Long.MIN_VALUE;
            adGroup.mTotalDurationMs += adInfo.materialInfo.m_playTime * 1000;
            adGroup.mAdInfos.add(new AdInfo(adInfo.m_aid, adInfo.m_mid, adInfo.materialInfo));
        }

        void sortAdGroup() {
            // post ads (start Long.MIN_VALUE) always go last
            Collections.sort(mAdGroups, new Comparator<AdGroup>() {
                @Override
                public int compare(AdGroup adGroup, AdGroup t1) {
                    if (adGroup.mStartPositionUs == Long.MIN_VALUE) {
                        return 1;
                    } else if (t1.mStartPositionUs == Long.MIN_VALUE) {
                        return -1;
                    }
                    // Groups with other starts are ordered by ascending start, so a pre group at 0
                    // comes before mid groups.
                    return adGroup.mStartPositionUs <= t1.mStartPositionUs ? -1 : 1;
                }
            });
            for (AdGroup adGroup : mAdGroups) {
                Log.i(TAG, " type=" + adGroup.mType + " adGroup.mStartDurationUs=" + adGroup.mStartPositionUs);
            }
        }

        /**
         * Times are returned in list order, which prepareAdsForPlayback relies on to match ad
         * group indices.
         */
        long[] getAdGroupTimesUs() {
            long[] adGroupTimesUs = new long[mAdGroups.size()];
            for (int i = 0; i < mAdGroups.size(); i++) {
                adGroupTimesUs[i] = mAdGroups.get(i).mStartPositionUs;
            }
            return adGroupTimesUs;
        }

        boolean hasPreAd() {
            return mHasPre;
        }

        boolean hasPostAd() {
            return mHasPost;
        }

        boolean hasMidAd() {
            return mHasMid;
        }

        /**
         * Empties each group's ads and then the list. The mHasPre, mHasMid and mHasPost flags are
         * not cleared.
         */
        void clear() {
            for (AdGroup adGroup : mAdGroups) {
                adGroup.clear();
            }
            mAdGroups.clear();
        }

    }

}
