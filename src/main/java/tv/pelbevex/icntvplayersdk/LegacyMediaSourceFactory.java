/*
 * Lets a factory that only implements createMediaSource(Uri) act as a MediaSourceFactory. The
 * MediaItem overload forwards the item's playback URI. The DRM and load-error setters accept and
 * discard their argument and return the same factory, so builder-style call chains keep working.
 */
package tv.pelbevex.icntvplayersdk;

import android.net.Uri;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSessionManagerProvider;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;

/**
 * ExoPlayer 2.8's AdsMediaSource.MediaSourceFactory (createMediaSource(Uri), getSupportedTypes) on
 * 2.14's MediaSourceFactory: a media item is built from its URI; the DRM and error-policy settings
 * are the players' own and not taken from here.
 */
interface LegacyMediaSourceFactory extends MediaSourceFactory {

    @Override
    MediaSource createMediaSource(Uri uri);

    @Override
    default MediaSource createMediaSource(MediaItem mediaItem) {
        // Requires an item built with a URI so that playbackProperties is set; any other item
        // settings are not passed on.
        return createMediaSource(mediaItem.playbackProperties.uri);
    }

    /**
     * This setter, like the four after it, returns this without storing its argument, so whatever
     * is handed in has no effect on the sources created.
     */
    @Override
    default MediaSourceFactory setDrmSessionManagerProvider(DrmSessionManagerProvider provider) {
        return this;
    }

    @Override
    default MediaSourceFactory setDrmSessionManager(DrmSessionManager drmSessionManager) {
        return this;
    }

    @Override
    default MediaSourceFactory setDrmHttpDataSourceFactory(HttpDataSource.Factory factory) {
        return this;
    }

    @Override
    default MediaSourceFactory setDrmUserAgent(String userAgent) {
        return this;
    }

    @Override
    default MediaSourceFactory setLoadErrorHandlingPolicy(LoadErrorHandlingPolicy policy) {
        return this;
    }
}
