/*
 * Runs pre-roll ads for an ExoPlayer: the collected pre-roll entries become one ad group in an
 * AdPlaybackState that is pushed to the player's AdsLoader.EventListener. Player events are then
 * turned into ad progress, prepared, completion and timeout callbacks, plus ad log uploads.
 * Callers add entries with addPreAd, setBeforeAdDuration and setLastBeforeInfo before attachPlayer
 * builds the state. Timeline and discontinuity events go through updateNewTvAdStatus, which tracks
 * the current group and ad index and marks finished ads played. A handler shares those fields to
 * run a 500 ms countdown loop, buffering timeouts and a poll that fires onJumpToDetail once an ad
 * is ready.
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
import com.google.android.exoplayer2.util.Assertions;

import java.io.IOException;
import java.util.ArrayList;

import tv.pelbevex.icntvplayersdk.been.MaterialInfo;
import tv.pelbevex.icntvplayersdk.playerutils.UploadADLogClass;

/**
 * The player calls it back as a listener from attachPlayer onward; its fields are shared with the
 * handler without locking.
 */
final class NewTVLiveAdsLoader extends LegacyAdsLoader implements Player.EventListener {
    private static final String TAG = "NewTVLiveAdsLoader";
    /**
     * DEBUG gates only the timeline log; the other logs always print.
     */
    private static final boolean DEBUG = true;

    private Player player;

    /**
     * Last content duration pushed into the ad state; -1 means none yet, so the first known
     * duration always differs and is applied.
     */
    private long mContentDurationUs = -1L;
    private @Nullable
    AdsLoader.EventListener eventListener;

    /**
     * Receives the prepared, completion, timeout, counter and jump callbacks; every call site
     * checks it for null, so it may stay unset.
     */
    AdsLoaderCallback mAdsLoaderCallback;

    /**
     * An immutable ExoPlayer value; each change replaces it with a with... copy and needs
     * updateAdPlaybackState before the player sees it.
     */
    private AdPlaybackState adPlaybackState;

    private boolean released;

    /**
     * Last value of player.isPlayingAd() seen by updateNewTvAdStatus; comparing old and new
     * detects switches between ad and content.
     */
    private boolean playingAd;
    /**
     * Ad group the player is in, or INDEX_UNSET while content plays; getCurrentMediaSourceType and
     * the countdown branch depend on it.
     */
    private int currentGroupIndex = C.INDEX_UNSET;
    /**
     * Player's ad index inside the group, or INDEX_UNSET outside ads; it indexes mPreAd.mAdInfo
     * directly because group 0 holds those entries in the same order.
     */
    private int currentAdIndexInAdGroup;

    // 上个组
    private int lastGroupIndex;

    /**
     * Set the first time content is seen playing, so the first-content logs and the content
     * timeout run once per loader.
     */
    private boolean firstPlayingContent;
    /**
     * Reset in attachPlayer and set on the first READY; the countdown is only restarted on
     * transitions once this is set.
     */
    private boolean firstLoadingFinish;
    private boolean mHasReady;
    private long mADStartTime;//前贴片开始加载的时间，用于上报耗时
    private AdsInfo mAdsInfo;
    private String mSeriesContentID = "";
    private String mProgramContentID = "";

    /**
     * Set when content starts while pre-roll entries exist; onPositionDiscontinuity then sends the
     * start logs for mLastAdInfo and clears it.
     */
    private boolean reportLastPreAd;
    /**
     * Set when the pre-roll ends while content is still buffering, so the next READY sends
     * onPrepared(1) instead.
     */
    private boolean shouldCheckContentPrepareStatus;

    /**
     * The handler binds to the looper of the thread that builds the loader, so its messages run on
     * that thread.
     */
    NewTVLiveAdsLoader(NewTVPlayerInfo newTVPlayerInfo) {
        mHandler = new AdsLoaderHandler();
        mAdsInfo = new AdsInfo();
        mSeriesContentID = newTVPlayerInfo.getSeriesContentID();
        mProgramContentID = newTVPlayerInfo.getProgramContentID();
        Log.i(TAG, "mSeriesContentID=" + mSeriesContentID + " mProgramContentID=" + mProgramContentID);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {
        if (DEBUG) {
            Log.i(TAG, "onTimelineChanged " + reason);
        }
        if (timeline.isEmpty()) {
            // The player has been reset or released.
            return;
        }
        // Only single-period timelines are supported; any other period count fails the assertion.
        Assertions.checkArgument(timeline.getPeriodCount() == 1);

        long contentDurationUs = timeline.getPeriod(0, period).durationUs;
        // The duration is pushed only when known and changed; C.TIME_UNSET is skipped until the
        // period reports a real value.
        if (contentDurationUs != C.TIME_UNSET && mContentDurationUs != contentDurationUs) {
            adPlaybackState = adPlaybackState.withContentDurationUs(contentDurationUs);
            mContentDurationUs = contentDurationUs;
            updateAdPlaybackState();
        }
        // Runs on every timeline change, not only on duration changes, so ad/content transitions
        // are also noticed here.
        updateNewTvAdStatus();
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        Log.i(TAG, "onPositionDiscontinuity  reason=" + reason);
        // State is refreshed first so dealWithADLog sees the new currentGroupIndex and
        // currentAdIndexInAdGroup.
        updateNewTvAdStatus();
        // Only automatic transitions, one ad into the next or into content, upload end and start
        // logs; seeks do not.
        if (reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION) {
            dealWithADLog();
        }
        // The flag may have been set by the call just above; the logs for mLastAdInfo go out here
        // and the flag is cleared so they are sent once.
        if (reportLastPreAd) {
            reportLastPreAd = false;
            PlayerADManager.BeforeInfo lastBeforeInfo = mAdsInfo.mPreAd.mLastAdInfo;
            UploadADLogClass.getInstance().adUploadLog_N0(mSeriesContentID, mProgramContentID, -1, lastBeforeInfo.m_mid, lastBeforeInfo.m_aid, lastBeforeInfo.materialInfo.m_id, lastBeforeInfo.materialInfo.m_localCached);
            UploadADLogClass.getInstance().adUploadLog_N1(mSeriesContentID, mProgramContentID, 0, lastBeforeInfo.m_mid, lastBeforeInfo.m_aid, lastBeforeInfo.materialInfo.m_id);
            PlayerADManager.getInstance().reportToADSystem(lastBeforeInfo.m_mid, lastBeforeInfo.m_aid, lastBeforeInfo.materialInfo.m_id, lastBeforeInfo.materialInfo.m_playTime, null);
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Log.i(TAG, "onPlayerStateChanged " + playbackState);
        switch (playbackState) {
            case Player.STATE_READY:
                if (!firstLoadingFinish) {
                    firstLoadingFinish = true;
                    // UPDATE_AD_STATUS starts the periodic counter on the first READY only.
                    mHandler.removeMessages(UPDATE_AD_STATUS);
                    mHandler.sendEmptyMessage(UPDATE_AD_STATUS);
                    // With pre-roll entries the first READY belongs to the ad, so onPrepared(0)
                    // plus an N1 log with the milliseconds since setBeforeAdDuration, e.g. 1200 if
                    // READY came 1.2 s later; without entries it belongs to content, so
                    // onPrepared(1).
                    if (mAdsInfo.hasPreAd()) {
                        if (mAdsLoaderCallback != null) {
                            mAdsLoaderCallback.onPrepared(0);
                        }
                        if (mAdsInfo.mPreAd.mAdInfo.size() > 0) {
                            PlayerADManager.BeforeInfo beforeInfo = mAdsInfo.mPreAd.mAdInfo.get(0);
                            UploadADLogClass.getInstance().adUploadLog_N1(mSeriesContentID, mProgramContentID, System.currentTimeMillis() - mADStartTime, beforeInfo.m_mid, beforeInfo.m_aid, beforeInfo.materialInfo.m_id);
                            PlayerADManager.getInstance().reportToADSystem(beforeInfo.m_mid, beforeInfo.m_aid, beforeInfo.materialInfo.m_id, beforeInfo.materialInfo.m_playTime, null);
                        }
                    } else {
                        if (mAdsLoaderCallback != null) {
                            mAdsLoaderCallback.onPrepared(1);
                        }
                    }
                }
                // Content-prepared deferred from the end of the pre-roll in updateNewTvAdStatus.
                if (shouldCheckContentPrepareStatus) {
                    shouldCheckContentPrepareStatus = false;
                    if (mAdsLoaderCallback != null) {
                        mAdsLoaderCallback.onPrepared(1);
                    }
                }

                // Any READY cancels both buffering timeouts, so they fire only if buffering lasts
                // the whole delay without reaching READY.
                if (mHandler.hasMessages(CHECK_CONTENT_LOADING_STATUS)) {
                    Log.i(TAG, "remove content timeout checking");
                    mHandler.removeMessages(CHECK_CONTENT_LOADING_STATUS);
                }

                if (mHandler.hasMessages(CHECK_AD_LOADING_STATUS)) {
                    Log.i(TAG, "remove ad timeout checking");
                    mHandler.removeMessages(CHECK_AD_LOADING_STATUS);
                }
                break;
            // End of stream reports content completion and an N2 log for mLastAdInfo with its play
            // time times 1000.
            case Player.STATE_ENDED:
                Log.i(TAG, "onPlayerStateChanged STATE_ENDED" + playbackState );
                if (mAdsLoaderCallback != null) {
                    mAdsLoaderCallback.onCompletion(1);
                }

                PlayerADManager.BeforeInfo lastAdInfo = mAdsInfo.mPreAd.mLastAdInfo;
                UploadADLogClass.getInstance().adUploadLog_N2(mSeriesContentID, mProgramContentID, lastAdInfo.materialInfo.m_playTime * 1000 , lastAdInfo.m_mid, lastAdInfo.m_aid, lastAdInfo.materialInfo.m_id, lastAdInfo.materialInfo.m_localCached);
                break;
        }
    }

    /**
     * Uploads logs for an automatic transition; it runs after updateNewTvAdStatus, so the type
     * reflects the side just entered. Any exception, such as an out-of-range list index, is caught
     * and printed.
     */
    private void dealWithADLog() {
        Log.i(TAG, "dealWithADLog: ");
        try {
            // Now in content: if the group just left was the pre-roll, its last entry gets an end
            // log.
            if (getCurrentMediaSourceType() == 4) {
                Log.i(TAG, "dealWithADLog: change to TYPE_CONTENT");
                if (lastGroupIndex == 0) {
                    PlayerADManager.BeforeInfo ad = mAdsInfo.mPreAd.mAdInfo.get(mAdsInfo.mPreAd.mAdInfo.size() - 1);
                    UploadADLogClass.getInstance().adUploadLog_N2(mSeriesContentID, mProgramContentID, ad.materialInfo.m_playTime * 1000, ad.m_mid, ad.m_aid, ad.materialInfo.m_id, ad.materialInfo.m_localCached);
                } else {
                    int index = adPlaybackState.adGroupCount - 1;
                }
            } else {
                Log.i(TAG, "dealWithADLog: change to TYPE_AD");
                // Now in ad group 0: close the previous ad and open the current one.
                if (currentGroupIndex == 0) {
                    dealWithBeforeADLog();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the N2 end log for the entry before currentAdIndexInAdGroup, then N0/N1 start logs and
     * an ad-system report for the current one. Example: moving from ad 0 to ad 1 ends entry 0 and
     * starts entry 1. A null entry stops the reporting at that point.
     */
    private void dealWithBeforeADLog() {
        Log.i(TAG, "dealWithBeforeADLog: ");
        if (currentAdIndexInAdGroup > 0) {
            PlayerADManager.BeforeInfo prev = mAdsInfo.mPreAd.mAdInfo.get(currentAdIndexInAdGroup - 1);
            if(prev == null){
                return;
            }
            UploadADLogClass.getInstance().adUploadLog_N2(mSeriesContentID,mProgramContentID, prev.materialInfo.m_playTime * 1000 , prev.m_mid, prev.m_aid, prev.materialInfo.m_id, prev.materialInfo.m_localCached);
        }
        PlayerADManager.BeforeInfo ad = mAdsInfo.mPreAd.mAdInfo.get(currentAdIndexInAdGroup);
        if(ad == null){
            return;
        }
        UploadADLogClass.getInstance().adUploadLog_N0(mSeriesContentID,mProgramContentID, -1, ad.m_mid, ad.m_aid, ad.materialInfo.m_id, ad.materialInfo.m_localCached);
        UploadADLogClass.getInstance().adUploadLog_N1(mSeriesContentID,mProgramContentID, 0, ad.m_mid, ad.m_aid, ad.materialInfo.m_id);
        PlayerADManager.getInstance().reportToADSystem(ad.m_mid, ad.m_aid, ad.materialInfo.m_id, ad.materialInfo.m_playTime, null);
    }

    /**
     * Entries must be added before attachPlayer, because prepareAdsForPlayback reads the list
     * there to size group 0 and set its URIs.
     */
    void addPreAd(PlayerADManager.BeforeInfo info) {
        Log.i(TAG, "addPreAd " + info);
        mAdsInfo.mPreAd.addAd(info);
    }

    /**
     * totalAdDuration * 1000 is computed in int, so values above 2147483 wrap before being stored
     * as long. Example: totalAdDuration = 30 stores 30000.
     */
    void setBeforeAdDuration(int totalAdDuration) {
        mAdsInfo.mPreAd.setTotalDurationUs(totalAdDuration * 1000);
        // With entries present, the first one gets its N0 start log, so call this after addPreAd
        // for it to be sent.
        if (mAdsInfo.mPreAd.mAdInfo.size() > 0) {
            PlayerADManager.BeforeInfo beforeInfo = mAdsInfo.mPreAd.mAdInfo.get(0);
            UploadADLogClass.getInstance().adUploadLog_N0(mSeriesContentID,mProgramContentID, -1, beforeInfo.m_mid, beforeInfo.m_aid, beforeInfo.materialInfo.m_id, beforeInfo.materialInfo.m_localCached);
        }

        // Starts the load timer; the first READY subtracts it to report load time.
        mADStartTime = System.currentTimeMillis();
        Log.i(TAG, "setBeforeAdDuration  b=" + totalAdDuration);
    }

    /**
     * Entry used for logs when content starts and when playback ends; those paths dereference it,
     * so set it before playback.
     */
    void setLastBeforeInfo(PlayerADManager.BeforeInfo beforeInfo) {
        mAdsInfo.mPreAd.mLastAdInfo = beforeInfo;
    }

    /**
     * Content types are ignored; any media type is accepted.
     */
    @Override
    public void setSupportedContentTypes(@C.ContentType int... contentTypes) {
        // Do nothing.
    }

    @Override
    public void attachPlayer(ExoPlayer player, AdsLoader.EventListener eventListener, ViewGroup adViewGroup) {
        // Handler and listener callbacks share fields without locking, so the player must deliver
        // callbacks on the main looper.
        Assertions.checkArgument(player.getApplicationLooper() == Looper.getMainLooper());
        this.player = player;
        this.eventListener = eventListener;
        // The listener is registered before the released check, and firstLoadingFinish is reset so
        // the next READY reruns the first-load path.
        player.addListener(this);
        firstLoadingFinish = false;
        // After release the ad state stays AdPlaybackState.NONE and is not rebuilt, since the
        // entry list was cleared.
        if (released) {
            Log.i(TAG, "player is release ignore attachPlayer");
            return;
        }
        prepareAdsForPlayback();
    }

    @Override
    public void detachPlayer() {
        // Only the countdown loop is stopped; other pending checks stay queued but do nothing once
        // player is null.
        mHandler.removeMessages(UPDATE_AD_STATUS);
        player.removeListener(this);
        player = null;
        eventListener = null;
        Log.i(TAG, "detachPlayer");
    }

    @Override
    public void release() {
        // Makes a later attachPlayer skip building ads.
        released = true;

        // NONE has no ad groups, so a still-attached player is told there are no ads.
        adPlaybackState = AdPlaybackState.NONE;
        updateAdPlaybackState();

        // A null token removes every pending message, stopping the countdown and all timeouts.
        mHandler.removeCallbacksAndMessages(null);
        // Emptying the list makes hasPreAd false, so later callbacks treat playback as content
        // only.
        mAdsInfo.clear();
    }

    @Override
    public void handlePrepareError(int adGroupIndex, int adIndexInAdGroup, IOException exception) {
        Log.w(TAG, "Prepare the Ads Error, skip it");
        // Marking the ad as failed lets the player move past it. The current group index is kept
        // so the group's end is still reported normally.
        adPlaybackState = adPlaybackState.withAdLoadError(adGroupIndex, adIndexInAdGroup);
        updateAdPlaybackState();
    }

    /**
     * Skips the rest of the current group; clearing currentGroupIndex makes
     * getCurrentMediaSourceType report content at once. Nothing happens while content plays.
     */
    void skipCurrentAd() {
        if (currentGroupIndex != C.INDEX_UNSET) {
            Log.i(TAG, "skip Current Ads");
            adPlaybackState = adPlaybackState.withSkippedAdGroup(currentGroupIndex);
            currentGroupIndex = C.INDEX_UNSET;
            updateAdPlaybackState();
        }
    }

    void setAdsLoaderCallback(AdsLoaderCallback adsLoaderCallback) {
        this.mAdsLoaderCallback = adsLoaderCallback;
    }

    // 4 为正片，1 为广告
    int getCurrentMediaSourceType() {
        // Follows currentGroupIndex, which only updateNewTvAdStatus and skipCurrentAd change, not
        // the player's live state.
        return currentGroupIndex == C.INDEX_UNSET ? 4 : 1;
    }

    /**
     * Compares the player's ad status with the last one seen, then restarts the countdown, handles
     * the first content frame, marks finished ads played, announces new ads, tracks the group and
     * reports the end of the pre-roll. Later steps read fields that earlier steps update, so their
     * order matters.
     */
    private void updateNewTvAdStatus() {

        boolean oldPlayingAdStatus = playingAd;
        playingAd = player.isPlayingAd();
        // XOR is true only on a switch between ad and content; the countdown is resent at once
        // rather than after 500 ms, but only after the first READY.
        if(playingAd ^ oldPlayingAdStatus){
            if(firstLoadingFinish){
                mHandler.removeMessages(UPDATE_AD_STATUS);
                mHandler.sendEmptyMessage(UPDATE_AD_STATUS);
            }
        }

        // First time content is seen playing.
        if(!firstPlayingContent && !playingAd){

            if(firstLoadingFinish) {
                mHandler.removeMessages(UPDATE_AD_STATUS);
                mHandler.sendEmptyMessage(UPDATE_AD_STATUS);
            }

            // With no pre-roll entries the last-ad start logs go out now; otherwise they wait for
            // the reportLastPreAd check in onPositionDiscontinuity.
            if(mAdsInfo.mPreAd.mAdInfo.size() == 0) {
                PlayerADManager.BeforeInfo lastBeforeInfo = mAdsInfo.mPreAd.mLastAdInfo;
                UploadADLogClass.getInstance().adUploadLog_N0(mSeriesContentID, mProgramContentID, -1, lastBeforeInfo.m_mid, lastBeforeInfo.m_aid, lastBeforeInfo.materialInfo.m_id, lastBeforeInfo.materialInfo.m_localCached);
                UploadADLogClass.getInstance().adUploadLog_N1(mSeriesContentID, mProgramContentID, 0, lastBeforeInfo.m_mid, lastBeforeInfo.m_aid, lastBeforeInfo.materialInfo.m_id);
                PlayerADManager.getInstance().reportToADSystem(lastBeforeInfo.m_mid, lastBeforeInfo.m_aid, lastBeforeInfo.materialInfo.m_id, lastBeforeInfo.materialInfo.m_playTime, null);
            }else {
                reportLastPreAd = true;
            }

            Log.i(TAG, "first time to play content playback state = " + player.getPlaybackState());
            firstPlayingContent = true;
            // Content still buffering starts a timeout that calls onTimeout unless READY arrives
            // first.
            if(player.getPlaybackState() == Player.STATE_BUFFERING) {
                Log.i(TAG, "start content timeout checking");
                mHandler.removeMessages(CHECK_CONTENT_LOADING_STATUS);
                mHandler.sendEmptyMessageDelayed(CHECK_CONTENT_LOADING_STATUS, CONTENT_TIMEOUT_MS);
            }
        }

        int oldIndex = currentAdIndexInAdGroup;
        // Outside ads the index becomes INDEX_UNSET, so leaving the last ad also counts as an
        // index change.
        currentAdIndexInAdGroup = playingAd ? player.getCurrentAdIndexInAdGroup() : C.INDEX_UNSET;
        // An ad ended when the player was in an ad and the index moved, e.g. ad 0 to ad 1, or ad 1
        // to INDEX_UNSET when content begins.
        boolean adFinished = oldPlayingAdStatus && currentAdIndexInAdGroup != oldIndex;
        if (adFinished && currentGroupIndex != C.INDEX_UNSET) {
            // getFirstAdIndexToPlay gives the first ad not yet played, skipped or failed, or count
            // when none is left. Example: in a group of 2, leaving ad 0 gives 0, which is marked
            // played; leaving ad 1 then gives 1.
            int adIndexInAdGroup = adPlaybackState.adGroups[currentGroupIndex].getFirstAdIndexToPlay();
            if (adIndexInAdGroup != adPlaybackState.adGroups[currentGroupIndex].count) {
                Log.i(TAG, "mark ad as played adIndexInAdGroup=" + adIndexInAdGroup);
                // The resume position is reset to 0 so the next ad starts from its beginning.
                adPlaybackState =
                        adPlaybackState
                                .withPlayedAd(currentGroupIndex, adIndexInAdGroup)
                                .withAdResumePositionUs(0);

                updateAdPlaybackState();
            }

            // Back in content: the group just left is kept for the completion check below.
            if (!playingAd) {
                lastGroupIndex = currentGroupIndex;
                currentGroupIndex = C.INDEX_UNSET;
            }
        }

        // 新开始播放一个广告
        if (playingAd && (!oldPlayingAdStatus || adFinished) && mAdsLoaderCallback != null) {
            mAdsLoaderCallback.onAdStartPlaying();

            // For the pre-roll group the ad's click target is sent at once if READY; if it is
            // still buffering, CHECK_AD_PLAYBACK_STATUS polls until READY.
            if(player.getCurrentAdGroupIndex() == 0) {
                if(player.getPlaybackState() == Player.STATE_READY) {
                    MaterialInfo materialInfo = mAdsInfo.mPreAd.mAdInfo.get(currentAdIndexInAdGroup).materialInfo;
                    Log.d(TAG, "onJumpToDetail information = [" + materialInfo.toString() + "]");
                    if (mAdsLoaderCallback != null) {
                        mAdsLoaderCallback.onJumpToDetail(materialInfo.m_eventContent, materialInfo.m_eventTip);
                    }
                }else if(player.getPlaybackState() == Player.STATE_BUFFERING) {
                    mHandler.sendEmptyMessage(CHECK_AD_PLAYBACK_STATUS);
                }
            }
        }
        // This runs after the start-of-ad block above, which reads the group index from the
        // player.
        if(playingAd && currentGroupIndex != player.getCurrentAdGroupIndex()){
            lastGroupIndex = currentGroupIndex;
            currentGroupIndex = player.getCurrentAdGroupIndex();
            Log.i(TAG, "current Ad group index =" + currentGroupIndex + " playback state=" + player.getPlaybackState());
            // A group entered while buffering gets the ad timeout; if it is still buffering then,
            // the whole group is skipped.
            if(player.getPlaybackState() == Player.STATE_BUFFERING) {
                Log.i(TAG, "start ad timeout checking");
                mHandler.removeMessages(CHECK_AD_LOADING_STATUS);
                mHandler.sendEmptyMessageDelayed(CHECK_AD_LOADING_STATUS, AD_TMEOUT_MS);
            }

        }
        // Leaving the pre-roll (lastGroupIndex 0) for content reports pre-roll completion.
        if(oldPlayingAdStatus && !playingAd && mAdsInfo.hasPreAd() && lastGroupIndex == 0){
            if(mAdsLoaderCallback != null) {
                mAdsLoaderCallback.onCompletion(0);
            }
        }

        // Content-prepared is sent now if the player is already READY; otherwise it is deferred to
        // the next READY through shouldCheckContentPrepareStatus.
        if(oldPlayingAdStatus && !playingAd && mAdsInfo.hasPreAd() && lastGroupIndex == 0){
            if(player.getPlaybackState() == Player.STATE_READY){
                if(mAdsLoaderCallback != null){
                    mAdsLoaderCallback.onPrepared(1);
                }
            }else{
                shouldCheckContentPrepareStatus = true;
            }
        }
    }

    /**
     * Builds the ad state from the collected entries and pushes it; with no entries there are zero
     * groups and playback is content only.
     */
    private void prepareAdsForPlayback() {

        long[] adGroupTimesUs = getAdGroupTimesUs();
        adPlaybackState = newAdPlaybackState(adGroupTimesUs);

        for (int i = 0; i < adPlaybackState.adGroupCount; i++) {

            if (i == 0 && mAdsInfo.hasPreAd()) {
                // Group 0 gets one ad per entry in list order, each URI parsed from the entry's
                // m_filePath; currentAdIndexInAdGroup later indexes the same list.
                adPlaybackState = adPlaybackState.withAdCount(i, mAdsInfo.mPreAd.mAdInfo.size());

                for (int j = 0; j < mAdsInfo.mPreAd.mAdInfo.size(); j++) {
                    adPlaybackState =
                            adPlaybackState.withAdUri(
                                    i, j, Uri.parse(mAdsInfo.mPreAd.mAdInfo.get(j).materialInfo.m_filePath));
                }
            }
        }
        updateAdPlaybackState();
    }

    /**
     * Nothing is delivered while no listener is attached.
     */
    private void updateAdPlaybackState() {
        if (eventListener != null) {
            eventListener.onAdPlaybackState(adPlaybackState);
        }
    }

    /**
     * One time per ad group; the pre-roll group sits at mStartDurationUs, which stays 0, the start
     * of content.
     */
    private long[] getAdGroupTimesUs() {
        long[] adGroupTimesUs =  new long[mAdsInfo.getTotalAdCount()];
        if(mAdsInfo.mPreAd.mAdInfo.size() > 0){
            adGroupTimesUs[0] = mAdsInfo.mPreAd.mStartDurationUs;
        }
        return adGroupTimesUs;
    }


    /**
     * Reused by onTimelineChanged so the single period is read without a new allocation each time.
     */
    private final Timeline.Period period = new Timeline.Period();


    /**
     * Callbacks toward the UI, invoked from the player listener methods and from the handler.
     */
    interface AdsLoaderCallback {


        /**
         * 开始播放广告
         */
        default void onAdStartPlaying() {}


        /**
         * bAd is true while counting down; msLeft is the remaining pre-roll time as computed in
         * handleMessage, clamped at 0 and refreshed every 500 ms.
         */
        void updateAdCounter(boolean bAd, long msLeft);


        /**
         * 播放结束
         * @param type 0 前贴片，1 正片
         */
        void onCompletion(int type);

        /**
         * 视频缓冲过长
         */
        void onTimeout();

        /**
         * 正片或广告准备完成
         * @param adType 0 前贴片，1 正片
         */
        void onPrepared(int adType);

        /**
         * 广告点击跳转
         * @param url
         */
        default void onJumpToDetail(String url, String eventTip) {}

    }


    /**
     * Bound to the constructing thread; drives the countdown loop and the timeout checks.
     */
    private AdsLoaderHandler mHandler;
    /**
     * Message codes; handleMessage runs a separate check for each.
     */
    private static final int UPDATE_AD_STATUS = 1;
    private static final int CHECK_AD_LOADING_STATUS = 2;
    private static final int CHECK_CONTENT_LOADING_STATUS = 3;
    private static final int CHECK_AD_PLAYBACK_STATUS = 4;

    /**
     * Package-private and mutable, so callers may change the delays before they are scheduled; the
     * default is 10000 ms.
     */
    int CONTENT_TIMEOUT_MS = 10 * 1000;
    int AD_TMEOUT_MS = 10 * 1000;


    /**
     * Holds only the pre-roll group.
     */
    private class AdsInfo {
        PreAd mPreAd;

        /**
         * Counts ad groups, 0 or 1, not ads.
         */
        int getTotalAdCount() {
            return hasPreAd() ? 1 : 0;
        }

        AdsInfo () {
            mPreAd = new PreAd();
        }

        boolean hasPreAd() {
            return mPreAd.mAdInfo.size() > 0;
        }

        /**
         * Only the entry list is emptied; the totals and mLastAdInfo stay.
         */
        void clear() {
            mPreAd.mAdInfo.clear();
        }
    }

    /**
     * Pre-roll entries in play order, their total as passed from setBeforeAdDuration, the group
     * position and the entry used for last-ad logs.
     */
    private class PreAd {
        ArrayList<PlayerADManager.BeforeInfo> mAdInfo;
        long mTotalDurationUs;
        long mStartDurationUs = 0;
        PlayerADManager.BeforeInfo mLastAdInfo;

        PreAd() {
            mAdInfo = new ArrayList<>();
        }

        void setTotalDurationUs(long durationUs) {
            mTotalDurationUs = durationUs;
        }

        void addAd(PlayerADManager.BeforeInfo beforeInfo) {
            mAdInfo.add(beforeInfo);
        }
    }

    /**
     * Each message passes through every check in turn; the conditions re-read the player, so a
     * message that arrives after a state change does nothing.
     */
    private class AdsLoaderHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // In group 0 the remaining time is the total plus 200, minus play time times 1000 for
            // each ad already passed, minus the position in the current ad. Example: total 30000,
            // two ads of 15, on ad 1 at position 4000 gives 30200 - 15000 - 4000 = 11200.
            if (msg.what == UPDATE_AD_STATUS) {
                if(player != null && player.isPlayingAd()){
                    if(mAdsInfo.hasPreAd() && currentGroupIndex == 0) {
                        long adTotalTime = mAdsInfo.mPreAd.mTotalDurationUs;
                        adTotalTime += 200;
                        ArrayList<PlayerADManager.BeforeInfo> arrayList = mAdsInfo.mPreAd.mAdInfo;
                        int numberOfAd = currentAdIndexInAdGroup;
                        for(int i = 0 ;i < numberOfAd; i++) {
                            adTotalTime -= arrayList.get(i).materialInfo.m_playTime * 1000;
                        }
                        adTotalTime -= player.getCurrentPosition();
                        if(adTotalTime <= 0){
                            adTotalTime = 0;
                        }

                        if(mAdsLoaderCallback != null) {
                            mAdsLoaderCallback.updateAdCounter(playingAd, adTotalTime);
                        }
                    }
                }else if(player != null) {
                    if(mAdsLoaderCallback != null){
                        long adTotalTime = mAdsInfo.mPreAd.mTotalDurationUs;
                        adTotalTime += 200;
                        ArrayList<PlayerADManager.BeforeInfo> arrayList = mAdsInfo.mPreAd.mAdInfo;
                        int numberOfAd = arrayList.size();
                        for(int i = 0 ;i < numberOfAd; i++) {
                            adTotalTime -= arrayList.get(i).materialInfo.m_playTime * 1000;
                        }
                        adTotalTime -= player.getCurrentPosition();
                        if(adTotalTime <= 0){
                            adTotalTime = 0;
                        }
                        mAdsLoaderCallback.updateAdCounter(true, adTotalTime);
                    }
                }

                // Reschedules itself every 500 ms until detachPlayer or release removes it.
                mHandler.removeMessages(UPDATE_AD_STATUS);
                mHandler.sendEmptyMessageDelayed(UPDATE_AD_STATUS, 500);
            }

            // The content timeout fires onTimeout only if content is still buffering and no ad is
            // playing.
            if(msg.what == CHECK_CONTENT_LOADING_STATUS && player != null && player.getPlaybackState() == Player.STATE_BUFFERING && !player.isPlayingAd()){
                if(mAdsLoaderCallback != null) {
                    mAdsLoaderCallback.onTimeout();
                }
            }
            // The ad timeout skips the whole current group and stops the click-target poll for it.
            if(msg.what == CHECK_AD_LOADING_STATUS && player != null && player.getPlaybackState() == Player.STATE_BUFFERING && player.isPlayingAd()){

                skipCurrentAd();

                if(mHandler.hasMessages(CHECK_AD_PLAYBACK_STATUS)) {
                    Log.i(TAG, "ad timeout remove ad playback status checking");
                    mHandler.removeMessages(CHECK_AD_PLAYBACK_STATUS);
                }
            }

            if (msg.what == CHECK_AD_PLAYBACK_STATUS) {
                Log.d(TAG, "receive CHECK_AD_PLAYBACK_STATUS message");
                // Polls every 500 ms while the pre-roll ad buffers; once READY it sends the
                // current entry's event content and tip, then stops polling.
                if (player != null && player.isPlayingAd() && currentGroupIndex == 0) {
                    if(player.getPlaybackState() == Player.STATE_READY) {
                        if (mHandler.hasMessages(CHECK_AD_PLAYBACK_STATUS)) {
                            Log.i(TAG, "remove ad playback status checking");
                            mHandler.removeMessages(CHECK_AD_PLAYBACK_STATUS);
                        }

                        if (mAdsLoaderCallback != null) {
                            MaterialInfo materialInfo = mAdsInfo.mPreAd.mAdInfo.get(currentAdIndexInAdGroup).materialInfo;
                            Log.d(TAG, "onJumpToDetail information = [" + materialInfo.toString() + "]");
                            mAdsLoaderCallback.onJumpToDetail(materialInfo.m_eventContent, materialInfo.m_eventTip);
                        }
                    }else if(player.getPlaybackState() == Player.STATE_BUFFERING) {
                        mHandler.removeMessages(CHECK_AD_PLAYBACK_STATUS);
                        Log.d(TAG, "re-send CHECK_AD_PLAYBACK_STATUS message");
                        mHandler.sendEmptyMessageDelayed(CHECK_AD_PLAYBACK_STATUS, 500);
                    }
                }
            }
        }
    }
}
