package tv.pelbevex.icntvplayersdk;

import android.net.Uri;
import android.view.ViewGroup;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ads.AdPlaybackState;
import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.ui.AdViewProvider;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;

/**
 * The ExoPlayer 2.8 ads-loader calls (attachPlayer, detachPlayer, handlePrepareError by ad index)
 * on ExoPlayer 2.14's AdsLoader: the player comes from setPlayer, start attaches it, stop detaches
 * it. The loader itself is the ads id of its AdsMediaSource and of the states it builds.
 */
abstract class LegacyAdsLoader implements AdsLoader {
    private ExoPlayer player;
    /** The source started last: the one a stop detaches. */
    private AdsMediaSource attached;

    public abstract void attachPlayer(ExoPlayer player, AdsLoader.EventListener eventListener, ViewGroup adUiViewGroup);

    public abstract void detachPlayer();

    public abstract void handlePrepareError(int adGroupIndex, int adIndexInAdGroup, IOException exception);

    @Override
    public void setPlayer(Player player) {
        this.player = (ExoPlayer) player;
    }

    @Override
    public void start(AdsMediaSource adsMediaSource, DataSpec adTagDataSpec, Object adsId,
                      AdViewProvider adViewProvider, EventListener eventListener) {
        attached = adsMediaSource;
        attachPlayer(player, eventListener, adViewProvider.getAdViewGroup());
    }

    @Override
    public void stop(AdsMediaSource adsMediaSource, EventListener eventListener) {
        // a source's release posts its stop: one that comes after the next source started is late
        if (adsMediaSource != attached) {
            return;
        }
        attached = null;
        detachPlayer();
    }

    @Override
    public void handlePrepareComplete(AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup) {
    }

    @Override
    public void handlePrepareError(AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup,
                                   IOException exception) {
        handlePrepareError(adGroupIndex, adIndexInAdGroup, exception);
    }

    /**
     * A state with no ads yet at the given group times, named by this loader.
     */
    AdPlaybackState newAdPlaybackState(long... adGroupTimesUs) {
        return new AdPlaybackState(this, adGroupTimesUs);
    }

    /**
     * The same groups at new times: each group keeps its ads, their URIs, durations and states.
     */
    AdPlaybackState withAdGroupTimes(AdPlaybackState state, long[] adGroupTimesUs) {
        AdPlaybackState result = new AdPlaybackState(state.adsId, adGroupTimesUs);
        for (int i = 0; i < Math.min(result.adGroupCount, state.adGroupCount); i++) {
            result = copyGroup(result, i, state.adGroups[i], false);
        }
        result = result.withAdResumePositionUs(state.adResumePositionUs).withContentDurationUs(state.contentDurationUs);
        return result;
    }

    /**
     * Group groupIndex with its skipped ads available again.
     */
    AdPlaybackState withAllAdsSkippedToAvailable(AdPlaybackState state, int groupIndex) {
        AdPlaybackState result = new AdPlaybackState(state.adsId, state.adGroupTimesUs);
        for (int i = 0; i < state.adGroupCount; i++) {
            result = copyGroup(result, i, state.adGroups[i], i == groupIndex);
        }
        return result.withAdResumePositionUs(state.adResumePositionUs).withContentDurationUs(state.contentDurationUs);
    }

    private static AdPlaybackState copyGroup(AdPlaybackState result, int i, AdPlaybackState.AdGroup group,
                                             boolean skippedToAvailable) {
        if (group.count == C_LENGTH_UNSET) {
            return result;
        }
        result = result.withAdCount(i, group.count);
        for (int j = 0; j < group.count; j++) {
            Uri uri = group.uris[j];
            if (uri != null) {
                result = result.withAdUri(i, j, uri);
            }
            switch (group.states[j]) {
                case AdPlaybackState.AD_STATE_PLAYED:
                    result = result.withPlayedAd(i, j);
                    break;
                case AdPlaybackState.AD_STATE_SKIPPED:
                    if (!skippedToAvailable) {
                        result = result.withSkippedAd(i, j);
                    }
                    break;
                case AdPlaybackState.AD_STATE_ERROR:
                    result = result.withAdLoadError(i, j);
                    break;
                default:
                    break;
            }
        }
        long[][] durations = new long[result.adGroupCount][];
        for (int g = 0; g < result.adGroupCount; g++) {
            durations[g] = g == i ? group.durationsUs : result.adGroups[g].durationsUs;
        }
        return result.withAdDurationsUs(durations);
    }

    private static final int C_LENGTH_UNSET = com.google.android.exoplayer2.C.LENGTH_UNSET;
}
