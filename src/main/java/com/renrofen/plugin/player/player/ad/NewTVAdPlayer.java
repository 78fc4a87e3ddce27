/*
 * Plays one video ad from a URL into a SurfaceView that it adds to the given FrameLayout, and
 * forwards ExoPlayer state changes to a NewTVPlayerInterface listener. The constructor validates
 * its arguments, then builds the player, surface and media source. Nothing loads until startPlayer
 * prepares that source and turns playWhenReady on. After that, start, pause, seek and volume calls
 * go straight to the same SimpleExoPlayer. The player's event listener turns the first ready state
 * into onPrepared and later state changes into buffer and completion callbacks. Every public call
 * is a no-op or returns a default once mPlayer is null, either after a failed argument check or
 * after release.
 */
package com.renrofen.plugin.player.player.ad;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.NewTvLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.NewTvVodLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.util.Util;

import java.util.LinkedHashMap;

import tv.pelbevex.icntvplayersdk.BasePlayer;
import tv.pelbevex.icntvplayersdk.NewTVPlayerInterface;
import tv.pelbevex.icntvplayersdk.OnTakeShotListener;

public class NewTVAdPlayer implements BasePlayer {

    private static final String TAG = "NewTVAdPlayer";
    /**
     * Tag put on the ad surface so that a later init on the same FrameLayout can find the previous
     * ad surface and remove it before adding its own.
     */
    private static final String AD_SURFACEVIEW = "AD_SURFACEVIEW";

    private String adUrl;
    private Context mContext;
    private FrameLayout mFrameLayout;
    private NewTVPlayerInterface mNewTVPlayerListener;
    private SimpleExoPlayer mPlayer;
    /**
     * Last playback state passed to updateBufferingStatus; it starts at STATE_IDLE, so the first
     * non-idle state reported by the player always counts as a change.
     */
    private int currentPlaybackState;
    private DataSource.Factory dataSourceFactory;
    private String userAgent;
    private SurfaceHolder mSurfaceHolder;
    private DefaultRenderersFactory renderersFactory;
    private DefaultTrackSelector trackSelector;
    private MediaSource contentMediaSource;
    //缓冲完成
    private boolean mFirstStartToPlay;

    /**
     * If checkParameter fails, the player is never built, so every null-guarded method does
     * nothing and startPlayer returns at once; an unsupported URL type makes this constructor
     * throw the exception rethrown by initExoPlayer.
     */
    public NewTVAdPlayer(Context mContext, FrameLayout surfaceView, String url, NewTVPlayerInterface listener) {
        this.mContext = mContext;
        this.mFrameLayout = surfaceView;
        this.adUrl = url;
        this.mNewTVPlayerListener = listener;

        currentPlaybackState = Player.STATE_IDLE;
        // A null or empty url, or a null context, layout or listener, stops construction here.
        if (!checkParameter()) {
            return;
        }
        initExoPlayer();
    }

    private boolean checkParameter() {
        if (mContext == null || mFrameLayout == null || mNewTVPlayerListener == null || adUrl == null || "".equals(adUrl)) {
            Log.e(TAG, "check parameter error!");
            return false;
        }
        return true;
    }

    /**
     * Builds the data source, renderers, track selector and player first, because the surface
     * setup below and buildMediaSource both depend on them.
     */
    void initExoPlayer() {
        userAgent = Util.getUserAgent(mContext, "ExoPlayer");
        dataSourceFactory = buildDataSourceFactory();
        renderersFactory = new DefaultRenderersFactory(mContext, DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF);
        DefaultTrackSelector.Parameters trackSelectorParameters = new DefaultTrackSelector.ParametersBuilder().build();
        trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory());
        trackSelector.setParameters(trackSelectorParameters);
        mPlayer = ExoPlayerFactory.newSimpleInstance(mContext, renderersFactory, trackSelector);
        mPlayer.addListener(mEventListener);
        mPlayer.addAnalyticsListener(new EventLogger(trackSelector));

        // Both this component and the one read below come from the same mPlayer, so the clear and
        // set calls further down end with the player rendering into the new surface.
        SimpleExoPlayer.VideoComponent oldVideoComponent = null;
        if (mPlayer != null) {
            oldVideoComponent = mPlayer.getVideoComponent();
        }

        if (mFrameLayout != null) {
            // Removes a surface left by an earlier ad player in the same layout; release does not
            // remove its own view, so this is where the old one goes.
            View oldSurfaceView = mFrameLayout.findViewWithTag(AD_SURFACEVIEW);
            if (oldSurfaceView != null) {
                mFrameLayout.removeView(oldSurfaceView);
            }
        }

        SurfaceView surfaceView = createSurfaceView(AD_SURFACEVIEW);
        mSurfaceHolder = surfaceView.getHolder();
        mFrameLayout.addView(surfaceView);

        if (mPlayer != null) {
            SimpleExoPlayer.VideoComponent videoComponent = mPlayer.getVideoComponent();
            if (videoComponent != null) {
                videoComponent.clearVideoSurfaceView(surfaceView);
            }
        }
        if (oldVideoComponent != null) {
            oldVideoComponent.setVideoSurfaceView(surfaceView);
        }

        // On a parse or type failure the new player and surface are torn down before rethrowing,
        // so the layout is left without this ad surface.
        try {
            contentMediaSource = buildMediaSource(Uri.parse(adUrl), false);
        } catch (RuntimeException e) {
            mPlayer.release();
            mPlayer = null;
            mSurfaceHolder = null;
            mFrameLayout.removeView(surfaceView);
            throw e;
        }
        Log.d(TAG, "init ad player!");
    }

    @Override
    public void setDataSource(String url) {

    }

    @Override
    public void pauseVideo() {
        // Only toggles playWhenReady; it has no effect before startPlayer has prepared the source.
        if (mPlayer != null)
            mPlayer.setPlayWhenReady(false);
    }

    @Override
    public void startVideo() {
        if (mPlayer != null)
            mPlayer.setPlayWhenReady(true);
    }

    @Override
    public void seekTo(long time) {
        if (mPlayer != null)
            mPlayer.seekTo(time);
    }

    @Override
    public void setVideoSilent(boolean isSilent) {
        if (mPlayer != null) {
            // The volume is either 0 (muted) or 1 (full), with nothing in between.
            mPlayer.getAudioComponent().setVolume(isSilent ? 0f : 1f);
        }
    }

    @Override
    public void setBandWidth(int i) {

    }

    @Override
    public int getCurrentPosition() {
        if (mPlayer != null) {
            // Position in milliseconds within the content, narrowed to int; returns 0 when there
            // is no player.
            return (int) mPlayer.getContentPosition();
        } else {
            return 0;
        }
    }

    @Override
    public int getDuration() {
        if (mPlayer != null) {
            // Returns -1 when there is no player; otherwise it gives the content duration narrowed
            // to int.
            return (int) mPlayer.getContentDuration();
        } else {
            return -1;
        }
    }

    @Override
    public void setVideoSize(int i) {

    }

    @Override
    public boolean isPlaying() {
        if (mPlayer != null) {
            // Reports the requested state rather than actual output, so it stays true while
            // buffering after startPlayer or startVideo.
            return mPlayer.getPlayWhenReady();
        } else {
            return false;
        }
    }

    @Override
    public boolean isADPlaying() {
        // Always true, whatever the player state, because this class only ever plays an ad.
        return true;
    }

    @Override
    public void release() {
        // Runs before mSurfaceHolder is cleared below, because setScreenOnWhilePlaying needs the
        // holder to switch keep-screen-on off.
        setScreenOnWhilePlaying(false);
        Log.e(TAG, "Start to release the player!");
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        contentMediaSource = null;
        trackSelector = null;
        Log.e(TAG, "End to release the player!");

        if (mSurfaceHolder != null) {
            mSurfaceHolder = null;
        }
        mContext = null;
    }

    @Override
    public void takeScreenShot(OnTakeShotListener listener) {

    }

    public int getPlaybackState() {
        // Unlike the overridden methods, this accessor and the next one read mPlayer without a
        // null check.
        return mPlayer.getPlaybackState();
    }

    public boolean getPlayWhenReady() {
        return mPlayer.getPlayWhenReady();
    }

    /**
     * Must follow successful construction; it prepares the source built in initExoPlayer and
     * starts playback at once, which leads to the first READY state and onPrepared.
     */
    public void startPlayer() {
        if (mPlayer == null || contentMediaSource == null) {
            return;
        }
        Log.d(TAG, "start to play...");
        mPlayer.prepare(contentMediaSource);
        mPlayer.setPlayWhenReady(true);
        setScreenOnWhilePlaying(true);
    }

    private void setScreenOnWhilePlaying(boolean screenOn) {
        if (mSurfaceHolder != null) {
            Log.i(TAG, "setScreenOnWhilePlaying =" + screenOn);
            mSurfaceHolder.setKeepScreenOn(screenOn);
        }
    }

    private Player.EventListener mEventListener = new Player.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            Log.i(TAG, " onPlayerStateChanged playWhenReady=" + playWhenReady + "  playbackState=" + playbackState);
            // Example: prepare and playWhenReady true, then BUFFERING, then READY; onPrepared
            // fires on READY only, and the flag keeps a later pause and resume from firing it
            // again.
            if (playWhenReady && playbackState == Player.STATE_READY && !mFirstStartToPlay) {
                mFirstStartToPlay = true;
                if (mNewTVPlayerListener != null)
                    mNewTVPlayerListener.onPrepared(new LinkedHashMap<String, String>());
            }
            // Repeated callbacks with the same state, such as a playWhenReady toggle while READY,
            // do not resend buffer or completion events.
            if (currentPlaybackState != playbackState) {
                currentPlaybackState = playbackState;
                updateBufferingStatus();
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // Any playback error clears keep-screen-on and reports the fixed code 2018 to the
            // listener; the player itself is not released here.
            setScreenOnWhilePlaying(false);
            if (mNewTVPlayerListener != null) {
                mNewTVPlayerListener.onError(2018, 0, "");
            }
        }
    };

    /**
     * Maps BUFFERING to onBufferStart, READY to onBufferEnd and ENDED to onCompletion, passing the
     * literal codes shown; IDLE sends nothing. The listener is non-null here because events only
     * come from a player that initExoPlayer built after checkParameter passed.
     */
    private void updateBufferingStatus() {
        if (currentPlaybackState == Player.STATE_BUFFERING) {
            mNewTVPlayerListener.onBufferStart("701");
        } else if (currentPlaybackState == Player.STATE_READY) {
            mNewTVPlayerListener.onBufferEnd("702");
        } else if (currentPlaybackState == Player.STATE_ENDED) {
            mNewTVPlayerListener.onCompletion(0);
        }
    }

    /**
     * Fills its parent in both directions and carries the tag, so initExoPlayer can find it later.
     */
    private SurfaceView createSurfaceView(String tag) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        SurfaceView surfaceView = new SurfaceView(mContext);
        surfaceView.setTag(tag);
        surfaceView.setLayoutParams(params);
        return surfaceView;
    }

    private DataSource.Factory buildDataSourceFactory() {
        return new DefaultDataSourceFactory(mContext, buildHttpDataSourceFactory());
    }

    private HttpDataSource.Factory buildHttpDataSourceFactory() {
        return new DefaultHttpDataSourceFactory(userAgent);
    }

    private MediaSource buildMediaSource(Uri uri, boolean isLiving) {
        // The type comes from the URI, for example a path ending in .m3u8 gives TYPE_HLS and a
        // plain .mp4 file gives TYPE_OTHER.
        int type = Util.inferContentType(uri);
        switch (type) {
            case C.TYPE_HLS:
                // The only caller passes isLiving false, so ad HLS streams always use the VOD
                // load-error policy.
                return isLiving ? new HlsMediaSource.Factory(dataSourceFactory).setLoadErrorHandlingPolicy(new NewTvLoadErrorHandlingPolicy()).createMediaSource(uri)
                        : new HlsMediaSource.Factory(dataSourceFactory).setLoadErrorHandlingPolicy(new NewTvVodLoadErrorHandlingPolicy()).createMediaSource(uri);
            case C.TYPE_OTHER:
                return new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            default: {
                // Any other inferred type, such as DASH, throws here; initExoPlayer catches this,
                // cleans up and rethrows.
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }
}
