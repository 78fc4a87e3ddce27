// Stands in for the player SDK's catch-up playlist tracker in ExoPlayer's package (from the SDK's
// ExoPlayer fork, not to be had): its factory takes the catch-up delay, total length and refresh
// step but hands out 2.14.2's DefaultHlsPlaylistTracker.
package com.google.android.exoplayer2.source.hls.playlist;

import com.google.android.exoplayer2.source.hls.HlsDataSourceFactory;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;

public final class NewTVHlsPlaylistTracker {
    private NewTVHlsPlaylistTracker() {
    }

    public static final class NewTVFactory implements HlsPlaylistTracker.Factory {
        final int delayToPlayDurationMs;
        final int totalDurationMs;
        final int customRefreshDeltaMs;

        public NewTVFactory(int delayToPlayDurationMs, int totalDurationMs, int customRefreshDeltaMs) {
            this.delayToPlayDurationMs = delayToPlayDurationMs;
            this.totalDurationMs = totalDurationMs;
            this.customRefreshDeltaMs = customRefreshDeltaMs;
        }

        @Override
        public HlsPlaylistTracker createTracker(HlsDataSourceFactory dataSourceFactory,
                                                LoadErrorHandlingPolicy loadErrorHandlingPolicy,
                                                HlsPlaylistParserFactory playlistParserFactory) {
            return DefaultHlsPlaylistTracker.FACTORY.createTracker(dataSourceFactory, loadErrorHandlingPolicy,
                    playlistParserFactory);
        }
    }
}
