/*
 * Plays on-demand content through ExoPlayer using a live-style media source, and reports each
 * stage of playback to a listener and to a VOD logging singleton. The constructor puts an
 * aspect-ratio layout inside the caller's root frame, plus a player view bound to either a
 * SurfaceView or a TextureView. initExoPlayer runs the base setup first, then creates the player,
 * attaches that view and calls prepare. prepare builds the media source and seeks to a saved start
 * position if one is set. Player callbacks update shared flags (completion, error, playback state,
 * seekable duration), and release reads those flags to decide whether it still has to send an
 * end-of-play record.
 */
package tv.pelbevex.icntvplayersdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.Gravity;
import android.view.PixelCopy;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;

import tv.pelbevex.icntvplayersdk.playerutils.UploadVodLogClass;

/**
 * The instance is its own event and video listener, and also the LegacyMediaSourceFactory;
 * createMediaSource hands off to the base buildMediaSource with false as the second argument.
 */
public final class NewTVVodToLivePlayer extends NewTVBasePlayer implements LegacyMediaSourceFactory, Player.EventListener, VideoListener {
    private static final String TAG = NewTVVodToLivePlayer.class.getSimpleName();
    /**
     * This constant turns on the verbose logging in onLoadingChanged, onPlayerStateChanged,
     * onRepeatModeChanged and onShuffleModeEnabledChanged.
     */
    private static final boolean DEBUG = true;

    private SimpleExoPlayer mExoPlayer;
    private FrameLayout rootFrameLayout;
    private AspectRatioFrameLayout aspectRatioContentLayout;
    private NewTVPlayerView mNewTVPlayerView;
    /**
     * Holds the last Player.STATE_* value seen. It starts at 0, which matches none of ExoPlayer's
     * states, so the first state callback always counts as a transition.
     */
    private int mPlayBackState;
    /**
     * Set when playback ends. release checks this flag and mPlayerError so it does not send its
     * own end record after onPlayerStateChanged or onPlayerError has already sent one.
     */
    private boolean mIsAllCompletion;
    private boolean mPlayerError;
    /**
     * Duration in milliseconds from the single timeline period. It stays C.TIME_UNSET until a
     * timeline with a known duration arrives.
     */
    private long mSeekableDurationMs;
    /**
     * A reused Period object that getPeriod fills on every timeline change, instead of allocating
     * a new one each time.
     */
    private Timeline.Period period;
    /**
     * Becomes true at the end of prepare. Before that, setVideoSilent only records the flag, and
     * prepare applies the volume itself.
     */
    private boolean mPlayerPrepared;
    private boolean mSilence;


    public NewTVVodToLivePlayer(Context context, FrameLayout rootFrameLayout, NewTVPlayerInfo livePlayerInfo, NewTVPlayerInterface listener, boolean useSurfaceView) {
        super(context, rootFrameLayout, livePlayerInfo, listener);
        // If the base constructor rejects the parameters, no views are created and no start record
        // is sent.
        if(!parameterOk) {
            return;
        }
        UploadVodLogClass.getInstance().setPlayId();
        UploadVodLogClass.getInstance().vodPlayLog201T4N0_Start(mSeriesContentID,mProgramContentID,mPrice,mResolution, mDuration);
        period = new Timeline.Period();
        mSeekableDurationMs = C.TIME_UNSET;
        this.useSurfaceView = useSurfaceView;
        this.rootFrameLayout = rootFrameLayout;
        // The content layout fills the root and is centred. The root's black background shows
        // wherever the content layout does not paint.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        aspectRatioContentLayout = new AspectRatioFrameLayout(context);
        this.rootFrameLayout.setBackgroundColor(Color.BLACK);
        this.rootFrameLayout.addView(aspectRatioContentLayout, params);
        mNewTVPlayerView = new NewTVPlayerView(context, aspectRatioContentLayout, useSurfaceView);
        Utils.log(TAG, "new NewTVVodToLivePlayer");
    }

    /**
     * Returns the view only in the matching mode and null otherwise. takeScreenShot and takeShot
     * pick their path based on that.
     */
    public TextureView getTextureView() {
        return useSurfaceView ? null : mNewTVPlayerView.getTextureView();
    }


    public SurfaceView getSurfaceView() {
        return useSurfaceView ? mNewTVPlayerView.getSurfaceView() : null;
    }

    @Override
    void initExoPlayer() {
        super.initExoPlayer();
        // renderersFactory and trackSelector come from the base initExoPlayer, so the super call
        // has to run first.
        mExoPlayer = ExoPlayerFactory.newSimpleInstance(mContext, renderersFactory, trackSelector);
        // With PREVIOUS_SYNC, a seek lands on the sync frame at or before the target. Playback can
        // therefore resume slightly earlier than mSeekLocation.
        mExoPlayer.setSeekParameters(SeekParameters.PREVIOUS_SYNC);
        mExoPlayer.addListener(this);
        mExoPlayer.addAnalyticsListener(new EventLogger(trackSelector));
        // Detaches the view's listener and output surface first, so a reused view is never
        // registered twice.
        if (mExoPlayer != null ) {
            SimpleExoPlayer.VideoComponent videoComponent = mExoPlayer.getVideoComponent();
            if (videoComponent != null) {
                videoComponent.removeVideoListener(mNewTVPlayerView);
                if (useSurfaceView) {
                    videoComponent.clearVideoSurfaceView(mNewTVPlayerView.getSurfaceView());
                } else {
                    videoComponent.clearVideoTextureView(mNewTVPlayerView.getTextureView());
                }
            }
        }

        // Attaches the view both as video listener and as the output surface for the chosen mode,
        // before prepare() starts loading.
        SimpleExoPlayer.VideoComponent videoComponent = mExoPlayer.getVideoComponent();
        videoComponent.addVideoListener(mNewTVPlayerView);
        if (useSurfaceView) {
            videoComponent.setVideoSurfaceView(mNewTVPlayerView.getSurfaceView());
        } else {
            videoComponent.setVideoTextureView(mNewTVPlayerView.getTextureView());
        }
        prepare();
    }

    @Override
    public NewTVPlayerInfo getPlayerInfo() {
        return mNewTVPlayerInfo;
    }


    /**
     * For a positive start position, the player seeks first and then prepares with resetPosition
     * false, so the seek is kept. For example, 30000 sets mHistoryPositionMs and mSeekLocation to
     * 30000, logs a seek start, calls seekTo(30000) and then prepare(source, false, false). For 0
     * or a negative value, the player prepares from the default position and skips the seek log.
     */
    void prepare() {
        long startPosition = mNewTVPlayerInfo.getStartPosition();
        boolean resetPosition = startPosition <= 0;
        // Apart from the URI, the arguments come from the player info: the delay before playback
        // starts, the total duration and the refresh delta.
        final MediaSource mediaSource = buildMediaSource(Uri.parse(mContentUriString), false,
                4, mNewTVPlayerInfo.getDelayToPlayDurationMs(),
                mNewTVPlayerInfo.getTotalDurationMs(),
                mNewTVPlayerInfo.getCustomRefreshDeltaMs());
        if(!resetPosition){
            mHistoryPositionMs= mSeekLocation = mNewTVPlayerInfo.getStartPosition();
            UploadVodLogClass.getInstance().vodPlayLog201T4N11_SeekStart(mSeriesContentID,mProgramContentID,mPrice,mResolution, mDuration,mSeekLocation);
            mExoPlayer.seekTo(mSeekLocation);
        }   
        mExoPlayer.prepare(mediaSource, resetPosition, false);
        mExoPlayer.setPlayWhenReady(true);
        // Applies a mute that was requested before preparation, because setVideoSilent does not
        // touch the volume until mPlayerPrepared is true.
        if(mSilence && mExoPlayer.getAudioComponent()!=null){
            Log.i(TAG,"setVideoSilent  in prepare");
            mExoPlayer.getAudioComponent().setVolume(0);
        }
        setScreenOnWhilePlaying(true);
        mPlayerPrepared = true;
    }

    @Override
    public void pauseVideo() {
        Utils.log(TAG, "pauseVideo: ");
        if (mExoPlayer != null) {
            setScreenOnWhilePlaying(false);
            // The pause record carries the content position at the moment of the call, before
            // playWhenReady is cleared.
            UploadVodLogClass.getInstance().vodPlayLog201T4N12_PauseStart(mSeriesContentID,mProgramContentID,mPrice,mResolution, mDuration,getCurrentPosition());
            mExoPlayer.setPlayWhenReady(false);
        }
    }

    @Override
    public void startVideo() {
        if (mExoPlayer == null) {
            return;
        }
        setScreenOnWhilePlaying(true);
        Utils.log(TAG, "startVideo: ");
        // Every call sends the pause-end record with the current content position and then sets
        // playWhenReady to true.
        UploadVodLogClass.getInstance().vodPlayLog201T4N2_PauseEnd(mSeriesContentID,mProgramContentID,mPrice,mResolution, mDuration,getCurrentPosition());
        mExoPlayer.setPlayWhenReady(true);
    }

    @Override
    public void seekTo(long msec) {
        Utils.log(TAG, "seek to " + msec);
        // Seeks are ignored while ExoPlayer reports an ad. mSeekLocation then keeps its previous
        // value, so a later onSeekProcessed logs that older target.
        if (mExoPlayer == null || mExoPlayer.isPlayingAd())
        {
            if(mExoPlayer != null)
                Log.i(TAG, "seekTo ignore due to playing Ads");
            return;
        }
        // The target is stored so that onSeekProcessed can report it in the seek-end record.
        mSeekLocation = msec ;
        UploadVodLogClass.getInstance().vodPlayLog201T4N11_SeekStart(mSeriesContentID,mProgramContentID,mPrice,mResolution, mDuration,mSeekLocation);
        mExoPlayer.seekTo(msec);
        // 跳转后继续播放
        mExoPlayer.setPlayWhenReady(true);

    }

    @Override
    public int getCurrentPosition() {
        if (mExoPlayer != null) {
            // Content position leaves out ad time. Cast to int, a millisecond value fits up to
            // roughly 24.8 days.
            return (int) mExoPlayer.getContentPosition();
        }
        return 0;
    }

    @Override
    public int getDuration() {
        if (mExoPlayer != null) {
            // Returns -1 while the content duration is still C.TIME_UNSET, for example before any
            // timeline has loaded.
            return mExoPlayer.getContentDuration() !=  C.TIME_UNSET ? (int)mExoPlayer.getContentDuration():-1;
        }
        return -1;
    }


    @Override
    public boolean isADPlaying() {
        // A pre-roll image ad shown by the base class counts as an ad, in addition to ExoPlayer
        // ads.
        if(mImageAdShower != null && mImageAdShower.isImageAdPlaying())
            return true;
        if (mExoPlayer != null) {
            return mExoPlayer.isPlayingAd();
        }
        return false;
    }


    @Override
    public boolean isPlaying() {
        if(mExoPlayer!=null){
            // Reports the play intent, not actual rendering: it stays true while the player is
            // buffering.
            return mExoPlayer.getPlayWhenReady();
        }
        return false;
    }


    @Override
    public void setVideoSize(int ratio) {
        if (mNewTVPlayerView != null) {
            mNewTVPlayerView.setVideoSize(ratio);
        }
    }


    @Override
    public void setVideoSilent(boolean value) {
        // Repeating the current value does nothing.
        if(mSilence == value){
            return;
        }
        mSilence = value;
        if(mPlayerPrepared && mExoPlayer!=null && mExoPlayer.getAudioComponent()!=null){
            Log.i(TAG,"setVideoSilent  "+mSilence);
            // Volume is either 0 (muted) or 1 (full).
            mExoPlayer.getAudioComponent().setVolume(mSilence?0:1);
        }
    }

    public void setPlaybackSpeed(float speed) {
        // Accepts 0.5 to 2.0 inclusive. Any other value logs a warning and leaves the current
        // speed unchanged.
        if (speed < 0.5 || speed > 2.0) {
            Log.w(TAG, "playback speed is invalid, speed = [" + speed + "]");
            return;
        }

        if (mExoPlayer != null) {
            // Skips setPlaybackParameters when the speed would not change.
            if (mExoPlayer.getPlaybackParameters().speed != speed) {
                mExoPlayer.setPlaybackParameters(new PlaybackParameters(speed));
            } else {
                Log.d(TAG, "playback speed is not changed!");
            }
        }
    }

    @Override
    public void takeScreenShot(OnTakeShotListener listener) {
        // With a null listener the method returns without taking a shot.
        if (listener == null) return;

        // While any ad is playing, the listener receives onTakeShotFailed.
        if (!isADPlaying()) {
            if (!useSurfaceView) {

                TextureView textureView = getTextureView();
                if (textureView != null) {
                    // TextureView.getBitmap copies the current frame synchronously, so the
                    // listener is called on the caller's thread.
                    Bitmap bitmap = textureView.getBitmap();
                    if (bitmap != null) {

                        Log.e(TAG, "TextureView get bitmap success!!");
                        listener.onTakeShotSuccess(bitmap);
                    } else {

                        Log.e(TAG, "TextureView get bitmap failed!!");
                        listener.onTakeShotFailed();
                    }
                }
            } else if (Util.SDK_INT >= 24) {

                Log.w(TAG, "Using surfaceView api >= 24, Using CopyPixels to take screen shot");

                takeShot(listener);
            } else {
                listener.onTakeShotFailed();
                Log.w(TAG, "Using surfaceView api < 24, Not support copy pixels from SurfaceView");
            }
        } else {
            listener.onTakeShotFailed();
            Log.w(TAG, "The AD is playing, can't take screen shot");
        }
    }

    @RequiresApi(api = 24)
    private void takeShot(OnTakeShotListener listener) {
        SurfaceView surfaceView = getSurfaceView();
        if (surfaceView != null) {

            int maxWidth = surfaceView.getWidth();
            if (maxWidth >= 960) {
                maxWidth = 960;
            }
            int maxHeight = surfaceView.getHeight();
            if (maxHeight >= 540) {
                maxHeight = 540;
            }
            final Bitmap bitmap = Bitmap.createBitmap(maxWidth, maxHeight, Bitmap.Config.ARGB_8888);
            // Each shot starts its own handler thread, which receives the copy result.
            HandlerThread thread = new HandlerThread("PixelCopier");
            thread.start();
            PixelCopy.request(surfaceView, bitmap, new PixelCopy.OnPixelCopyFinishedListener() {

                @Override
                public void onPixelCopyFinished(int copyResult) {
                    if (copyResult == PixelCopy.SUCCESS) {
                        Log.e(TAG, "Success to copy pixels");

                        listener.onTakeShotSuccess(bitmap);
                    } else {
                        Log.w(TAG, "Failed to copy pixels");

                        listener.onTakeShotFailed();
                    }
                    // quitSafely runs after the listener call, so the thread stops once this
                    // shot's callback is done.
                    thread.quitSafely();
                }
            },
                    new Handler(thread.getLooper()));
        }
    }

    @Override
    public void release() {
        // playerReleased comes from the base class and makes repeated release calls return early.
        if (playerReleased) {
            Log.i(TAG, "Already released ingore");
            return;
        }
        // Reason code 1 is sent only when neither completion nor an error has sent an end record.
        // If mHasPreImageAd is set, position 0 is reported instead of the content position.
        if(!mIsAllCompletion && ! mPlayerError){
            long position = 0;
            if(!mHasPreImageAd && mExoPlayer != null){
                position = mExoPlayer.getContentPosition();
            }
            UploadVodLogClass.getInstance().vodPlayLog201T4N3_VodEnd(mSeriesContentID,mProgramContentID,mPrice,mResolution, mDuration,position,1);//播放中途用户选择退出播放器，播放时长为退出的播放位置
        }
        if (mExoPlayer != null) {
            // Detaches the view's listener and surface before ExoPlayer is released, mirroring the
            // attach in initExoPlayer.
            SimpleExoPlayer.VideoComponent videoComponent = mExoPlayer.getVideoComponent();
            if (videoComponent != null) {
                videoComponent.removeVideoListener(mNewTVPlayerView);

                if (useSurfaceView) {
                    videoComponent.clearVideoSurfaceView(mNewTVPlayerView.getSurfaceView());
                } else {
                    videoComponent.clearVideoTextureView(mNewTVPlayerView.getTextureView());
                }
            }
            mExoPlayer.release();
            // Clearing the field makes later getters fall back to their defaults (0, -1, false)
            // and makes the control methods do nothing.
            mExoPlayer = null;
        }
        setScreenOnWhilePlaying(false);
        if (mNewTVPlayerView != null) {
            mNewTVPlayerView.release();
        }

        if (mNewTVPlayerHandler != null) {
            // Passing null removes every pending callback and message, so none of them runs after
            // release.
            mNewTVPlayerHandler.removeCallbacksAndMessages(null);
        }
        // The base release runs last, after this class has let go of its player and view.
        super.release();
    }

    @Override
    public MediaSource createMediaSource(Uri uri) {
        return buildMediaSource(uri, false);
    }

    @Override
    public int[] getSupportedTypes() {
        // Lists the stream types this factory reports: DASH, HLS and other.
        return new int[] {C.TYPE_DASH, C.TYPE_HLS, C.TYPE_OTHER};
    }

    private void setScreenOnWhilePlaying(boolean playing) {
        if (mNewTVPlayerView != null) {
            mNewTVPlayerView.setScreenOnWhilePlaying(playing);
        }
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        // An empty timeline, as a reset player reports, is skipped. Otherwise only
        // single-period timelines are accepted; any other count throws IllegalArgumentException.
        if (!timeline.isEmpty()) {
            Assertions.checkArgument(timeline.getPeriodCount() == 1);
            // Converts the period's microseconds to milliseconds and notifies only on a change.
            // For example, 3,600,000,000 µs becomes 3,600,000 ms; a later timeline with the same
            // value sends no callback.
            long duration = timeline.getPeriod(0, period).durationUs;
            if (duration != C.TIME_UNSET
                    && C.usToMs(duration) != this.mSeekableDurationMs) {
                this.mSeekableDurationMs = C.usToMs(duration);
                if (mNewTVPlayerListener != null) {
                    mNewTVPlayerListener.onSeekableDurationUpdated(mSeekableDurationMs);
                }
            }
        }
    }

    public long getSeekableDurationMs() {
        return mSeekableDurationMs;
    }


    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        Log.i(TAG, "onTracksChanged: ");
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        if (DEBUG) {
            Log.i(TAG, "onLoadingChanged: isLoading=" + isLoading);
        }
    }



    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (DEBUG) {
            Log.i(TAG, "onPlayerStateChanged: playWhenReady=" + playWhenReady + " playbackState=" + playbackState);
        }
        // The end record for a finished play uses mDuration as the position and reason code 0. It
        // then marks completion, so release sends no record of its own.
        if(playbackState == Player.STATE_ENDED){
            setScreenOnWhilePlaying(false);
            UploadVodLogClass.getInstance().vodPlayLog201T4N3_VodEnd(mSeriesContentID,mProgramContentID,mPrice,mResolution, mDuration,mDuration,0);
            mIsAllCompletion = true;
            if(mNewTVPlayerListener!=null){
                mNewTVPlayerListener.onCompletion(getCurrentPlayingType());
            }
        }
        // Buffering status is updated only when the state itself changes, so callbacks that change
        // only playWhenReady send nothing.
        if(mPlayBackState!=playbackState){
            mPlayBackState = playbackState;
            updateBufferingStatus();
        }

    }

    /**
     * BUFFERING sends onBufferStart twice, with two different arguments, and READY sends
     * onBufferEnd. IDLE and ENDED send nothing. The buffer log records are sent only once
     * mContentPrepared is set.
     */
    private void updateBufferingStatus(){
        if(mPlayBackState==Player.STATE_BUFFERING){
            //vod的直播缓冲开始打点逻辑
            if(mContentPrepared){
                //触发过开始播放打点
                UploadVodLogClass.getInstance().vodPlayLog201T4N13_BufferStart(mSeriesContentID,mProgramContentID,mPrice,mResolution, mDuration,getCurrentPosition());
            }
            mNewTVPlayerListener.onBufferStart("701");
            mNewTVPlayerListener.onBufferStart(getCurrentPlayingType());
        }else if(mPlayBackState==Player.STATE_READY){
            if(mContentPrepared){
                //触发过开始播放打点
                UploadVodLogClass.getInstance().vodPlayLog201T4N4_BufferEnd(mSeriesContentID,mProgramContentID,mPrice,mResolution, mDuration,getCurrentPosition());
            }
            mNewTVPlayerListener.onBufferEnd("702");
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        if (DEBUG) {
            Log.i(TAG, "onRepeatModeChanged: repeatMode=" + repeatMode);
        }
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        if (DEBUG) {
            Log.i(TAG, "onShuffleModeEnabledChanged: shuffleModeEnabled=" + shuffleModeEnabled);
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Log.i(TAG, "onPlayerError: " + error);
        setScreenOnWhilePlaying(false);
        // An error sends the end record with reason code 2. mPlayerError then stops release from
        // sending another.
        UploadVodLogClass.getInstance().vodPlayLog201T4N3_VodEnd(mSeriesContentID,mProgramContentID,mPrice,mResolution, mDuration, mDuration,2);


        mPlayerError = true;
        if (mNewTVPlayerListener != null) {
            // The listener always receives the same fixed codes, whatever the cause of the
            // ExoPlaybackException.
            mNewTVPlayerListener.onError(2018, 0, "");
        }
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        Log.i(TAG, "onPositionDiscontinuity: reason=" + reason);
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        Log.i(TAG, "onPlaybackParametersChanged: ");
    }

    @Override
    public void onSeekProcessed() {
        // Runs after each processed seek, including the start-position seek in prepare. It logs
        // the stored target, and the listener receives onBufferEnd as the seek finishes.
        Log.i(TAG, "onSeekProcessed: ");
        //seek打点
        UploadVodLogClass.getInstance().vodPlayLog201T4N1_SeekEnd(mSeriesContentID,mProgramContentID,mPrice,mResolution, mDuration,mSeekLocation);
        mNewTVPlayerListener.onBufferEnd("onSeekComplete");
    }

    @Override
    public void onRenderedFirstFrame() {
        Log.i(TAG, "onRenderedFirstFrame: ");
    }

    /**
     * The requested bandwidth is ignored.
     */
    @Override
    public void setBandWidth(int kbps) {
        //not support
    }

    /**
     * The filename is ignored; the content URI comes from the player info.
     */
    @Override
    public void setDataSource(String filename) {
        // not support
    }

    /**
     * The constant 1 is passed to onCompletion and to the second onBufferStart call.
     */
    private int getCurrentPlayingType(){
        return 1;
    }
}
