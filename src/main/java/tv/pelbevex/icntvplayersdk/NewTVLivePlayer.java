/*
 * Plays a live stream behind optional pre-roll image and video ads on ExoPlayer, stacking each
 * player's view in its own AspectRatioFrameLayout inside the supplied FrameLayout. initExoPlayer
 * reads the "before_live" list, sends image entries to mImageAdShower and video entries to
 * mAdsLoader, then starts exactly one path: image ads, the ad player, or the live player directly.
 * Ad completion, ad timeout and ad player errors all go through stopAdsAndStartLive, which posts
 * to mHandler to release the ad player and call prepareLive. The first READY state of the live
 * player sends the first-screen log, clears image ads and the ad layout, and calls onPrepared.
 * mSilence and the playerReleased guard are shared by every path, so players created later still
 * start muted and nothing is built after release.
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
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.util.Util;

import java.util.List;

import tv.pelbevex.icntvplayersdk.playerutils.UploadLiveLogClass;

/**
 * Implements LegacyMediaSourceFactory so this instance can be passed to the AdsMediaSource built
 * in prepareAdsPlayer; media created through createMediaSource uses buildMediaSource with false,
 * while live content uses true.
 */
public class NewTVLivePlayer extends NewTVBasePlayer implements LegacyMediaSourceFactory {

    private static final String TAG = NewTVLivePlayer.class.getSimpleName();

    private static final String TAG_AD_SURFACEVIEW = "exo_ad_surfaceview";

    private static final String TAG_LIVE_SURFACEVIEW = "exo_live_surfaceview";
    /**
     * Both views stay null until their prepare method runs; setScreenOnWhilePlaying and the
     * screenshot getters check for null before using them.
     */
    private NewTVPlayerView adPlayerView;
    private NewTVPlayerView livePlayerView;

    /**
     * Created on the thread that builds this player, so posted work runs on that thread's looper
     * and only after the current callback has returned.
     */
    private Handler mHandler = new Handler();

    /**
     * A non-null mAdsPlayer is what isADPlaying and isPlaying treat as "a video ad is active";
     * releaseAdsPlayer resets it to null.
     */
    private SimpleExoPlayer mAdsPlayer;
    private SimpleExoPlayer mLivePlayer;

    private boolean mHasPreVideoAds;

    private NewTVLiveAdsLoader mAdsLoader;

    /**
     * Holds the file path of the last video entry in the ad list, which becomes the content URI
     * wrapped by the AdsMediaSource.
     */
    private String lastAdUriString;
    /**
     * Set only by the live error listener, so release skips the code 1 stop log once the error log
     * with code 2 has been sent.
     */
    private boolean mPlayerError;
    /**
     * Set true by each prepareLive and cleared on the first READY with playWhenReady, so the
     * first-screen work runs once per live player.
     */
    private boolean mFirstToPlayLive;

    private PlayerADManager.BeforeInfo lastBeforeInfo;

    private AspectRatioFrameLayout liveAspectRatioContentLayout;
    private AspectRatioFrameLayout adAspectRatioContentLayout;

    private FrameLayout rootFrameLayout;

    /**
     * Remembered so that a player created after setVideoSilent still starts at volume 0.
     */
    private boolean mSilence;
    /**
     * Drives the switch from video ads to live content; the callback is detached in
     * releaseAdsPlayer so it stops firing once the ads are torn down.
     */
    private NewTVLiveAdsLoader.AdsLoaderCallback mAdsLoaderCallback = new NewTVLiveAdsLoader.AdsLoaderCallback() {
        @Override
        public void onCompletion(int contentType) {
            Log.i(TAG, "最后一个前贴广告播放结束，开始播放live直播内容 ");
            // Only content type 1 moves playback to live; the outside listener receives
            // onCompletion(0) before the switch is posted.
            if (contentType == 1) {
                if (mNewTVPlayerListener != null) {
                    mNewTVPlayerListener.onCompletion(0);
                }
                stopAdsAndStartLive();
            }
        }

        @Override
        public void updateAdCounter(boolean finished, long leftPlayTime) {
            mImageAdShower.updateAdCounter(finished, leftPlayTime);
        }

        @Override
        public void onPrepared(int contentType) {
            Log.i(TAG, "onPrepared: type=" + contentType);
        }

        // On timeout, the remaining ads are abandoned and playback goes straight to live.
        @Override
        public void onTimeout() {
            Log.i(TAG, "onTimeout");
            stopAdsAndStartLive();
        }

        @Override
        public void onAdStartPlaying() {
            Log.i(TAG, "on live video pre Ad startPlaying");
            if (mNewTVPlayerListener != null) {
                mNewTVPlayerListener.onAdStartPlaying();
            }
        }

        @Override
        public void onJumpToDetail(String type, String value) {
            Log.i(TAG, "on live video pre Ad onJumpToDetail");
            if (mNewTVPlayerListener != null) {
                // The first argument tells the outside listener where the jump came from: 1 for a
                // video ad here, 2 for an image ad below.
                mNewTVPlayerListener.onJumpToDetail(1, type, value);
            }
        }
    };

    private ImageAdShower.ImageAdShowCallback mImageShowCallback = new ImageAdShower.ImageAdShowCallback() {
        @Override
        public void imageAdFinish(int adShowType) {
            // Reacts only to show type 1, the type set in initExoPlayer. Clearing the flag
            // afterwards means a second finish event does not build a second live player.
            if (mHasPreImageAd && adShowType == 1) {
                /*播放内容*/
                Log.i(TAG, "Pre Image Ad showing finished, start playing Content");
                prepareLive();
                mHasPreImageAd = false;
            }
        }

        @Override
        public void onImageAdBufferStart() {
            // Image ad buffering is reported under both the "ADStartBuffer" and "701" tags,
            // matching what prepareAdsPlayer sends for video ads.
            if (mNewTVPlayerListener != null) {
                mNewTVPlayerListener.onBufferStart("ADStartBuffer");
                mNewTVPlayerListener.onBufferStart("701");
            }
        }

        @Override
        public void onImageAdBufferEnd() {
            if (mNewTVPlayerListener != null) {
                mNewTVPlayerListener.onBufferEnd("ad_onPrepared");
            }
            if (mNewTVPlayerListener != null) {
                mNewTVPlayerListener.onBufferEnd("702");
            }
        }

        @Override
        public void onImageAdStartPlaying() {
            Log.i(TAG, "on live image pre Ad startPlaying");
            if (mNewTVPlayerListener != null) {
                mNewTVPlayerListener.onAdStartPlaying();
            }
        }

        @Override
        public void onImageJumpToDetail(String type, String value) {
            if (mNewTVPlayerListener != null) {
                mNewTVPlayerListener.onJumpToDetail(2, type, value);
            }
        }
    };

    /**
     * Buffering is reported only while playWhenReady is set. Any ad playback error gives up on the
     * ads and falls through to live content.
     */
    private Player.EventListener mAdsEventListener = new Player.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            if (playWhenReady) {
                updateAdBufferingStatus(playbackState);
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            stopAdsAndStartLive();
        }
    };

    private Player.EventListener mLiveEventListener = new Player.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            Log.i(TAG, "mLiveEventListener onPlayerStateChanged playWhenReady=" + playWhenReady + "  playbackState=" + playbackState);
            // On the first ready state of this live player, it logs the time since
            // mPlayerStartBufferTime as the first-screen start delay.
            if (playWhenReady && playbackState == Player.STATE_READY && mFirstToPlayLive) {
                mFirstToPlayLive = false;
                //上报直播首屏启播
                UploadLiveLogClass.getInstance().liveUploadLog_N24(mSeriesContentID,
                        mPrice,
                        mResolution,
                        System.currentTimeMillis() - mPlayerStartBufferTime);
                mImageAdShower.removePreAdImageIfExist();
                mImageAdShower.startShowFloatADIfNeeded();
                if (mNewTVPlayerListener != null) {
                    mNewTVPlayerListener.onPrepared(mSharpnessMap);
                }

                // releaseAdsPlayer(false) leaves the ad layout in rootFrameLayout, so the ad view
                // is detached only here, once live video is ready.
                if (rootFrameLayout.indexOfChild(adAspectRatioContentLayout) != -1) {
                    rootFrameLayout.removeView(adAspectRatioContentLayout);
                }
            }
            if (playWhenReady) {
                updateBufferingStatus(playbackState);
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // Turns screen-on off, marks the error so release does not send a second stop log, and
            // reports error code 2018 to the listener.
            setScreenOnWhilePlaying(false);
            mPlayerError = true;
            /*直播播放错误了，上报日志*/
            UploadLiveLogClass.getInstance().liveUploadLog_N22(mSeriesContentID, 2,
                    mPrice,
                    mResolution);
            if (mNewTVPlayerListener != null) {
                mNewTVPlayerListener.onError(2018, 0, "");
            }
        }
    };

    public NewTVLivePlayer(Context context, FrameLayout frameLayout, NewTVPlayerInfo playerInfo, NewTVPlayerInterface newTVPlayerInterface, boolean useSurfaceView, ImageAdShower.CustomAdCounterListener customAdCounterListener) {
        super(context, frameLayout, playerInfo, newTVPlayerInterface);
        // When the base class rejects the parameters, none of the fields below are set, including
        // mAdsLoader and rootFrameLayout.
        if (!parameterOk) {
            return;
        }
        this.useSurfaceView = useSurfaceView;
        Log.i(TAG, "new NewTVLivePlayer useSurfaceView = [" + useSurfaceView + "]");
        mAdsLoader = new NewTVLiveAdsLoader(playerInfo);
        // The play id is set before the start log is sent.
        mAdsLoader.setAdsLoaderCallback(mAdsLoaderCallback);
        /*设置playid*/
        UploadLiveLogClass.getInstance().setPlayId();
        /*开始播放时日志上报*/
        UploadLiveLogClass.getInstance().liveUploadLog_N21(mSeriesContentID,
                mPrice,
                mResolution);
        this.rootFrameLayout = frameLayout;
        this.rootFrameLayout.setBackgroundColor(Color.BLACK);
        if (mImageAdShower != null) {
            mImageAdShower.init(this.rootFrameLayout, mContext, mImageShowCallback, this);
            // A custom counter listener is installed only when a non-null one is given and the
            // image shower exists.
            if (customAdCounterListener != null) {
                mImageAdShower.setEnableCustomAdCounter(customAdCounterListener);
            }
        }
    }

    @Override
    void initExoPlayer() {
        // The base setup runs first. prepareAdsAndContentSource then fills the ad queues and sets
        // the two flags tested below. Image ads take priority, and their finish callback goes
        // directly to prepareLive.
        super.initExoPlayer();
        prepareAdsAndContentSource();

        if (mHasPreImageAd) {
            mImageAdShower.currentShowType(1);
            mImageAdShower.showImageAdIfNeeded();
            return;
        } else if (mHasPreVideoAds) {
            prepareAdsPlayer();
            return;
        }
        prepareLive();
    }

    @Override
    public boolean isADPlaying() {
        // True while the ad player object exists, even if it is paused, because the check is on
        // the reference and not on its play state.
        return (mImageAdShower != null && mImageAdShower.isImageAdPlaying()) || mAdsPlayer != null;
    }

    @Override
    public boolean isPlaying() {
        // Precedence follows the playback stages: an image ad first, then the ad player's
        // playWhenReady, then the live player's.
        if (mImageAdShower != null && mImageAdShower.isImageAdPlaying()) {
            return true;
        } else if (mAdsPlayer != null) {
            return mAdsPlayer.getPlayWhenReady();
        } else if (mLivePlayer != null) {
            return mLivePlayer.getPlayWhenReady();
        }
        return false;
    }

    @Override
    public void setVideoSize(int height) {
        if (livePlayerView != null) {
            livePlayerView.setVideoSize(height);
        }
    }

    @Override
    public void takeScreenShot(final OnTakeShotListener listener) {
        if (listener == null) {
            return;
        }
        // Only live video is captured, so any active ad makes the request fail right away.
        if (isADPlaying()) {
            listener.onTakeShotFailed();
            Log.w(TAG, "The AD is playing, can't take screen shot");
            return;
        }
        if (useSurfaceView) {
            // PixelCopy is available only from API 24, so older devices using SurfaceView always
            // get onTakeShotFailed.
            if (Util.SDK_INT >= 24) {
                Log.w(TAG, "Using surfaceView api < 24, Using CopyPixels to take screen shot");
                takeShot(listener);
            } else {
                listener.onTakeShotFailed();
                Log.w(TAG, "Using surfaceView api < 24, Not support copy pixels from SurfaceView");
            }
        } else {
            // In TextureView mode the frame is read synchronously and the listener is called on
            // the calling thread.
            TextureView textureView = getTextureView();
            if (textureView != null) {
                Bitmap bitmap = textureView.getBitmap();
                if (bitmap != null) {
                    Log.e(TAG, "TextureView get bitmap success!!");
                    listener.onTakeShotSuccess(bitmap);
                } else {
                    Log.e(TAG, "TextureView get bitmap failed!!");
                    listener.onTakeShotFailed();
                }
            } else {
                listener.onTakeShotFailed();
            }
        }
    }

    /**
     * The bitmap is capped at 960x540, and PixelCopy scales the surface into it. For example, a
     * 1920x1080 view gives a 960x540 bitmap, while an 800x450 view keeps 800x450. The result
     * arrives on a dedicated HandlerThread, which calls the listener there and then quits.
     */
    @RequiresApi(api = 24)
    private void takeShot(final OnTakeShotListener listener) {
        SurfaceView surfaceView = getSurfaceView();
        if (surfaceView != null) {
            final Bitmap bitmap = Bitmap.createBitmap(surfaceView.getWidth() < 960 ? surfaceView.getWidth() : 960,
                    surfaceView.getHeight() < 540 ? surfaceView.getHeight() : 540,
                    Bitmap.Config.ARGB_8888);
            final HandlerThread handlerThread = new HandlerThread("PixelCopier");
            handlerThread.start();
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
                    handlerThread.quitSafely();
                }
            }, new Handler(handlerThread.getLooper()));
        }
    }

    /**
     * Returns a view only in TextureView mode and only after prepareLive has created
     * livePlayerView; otherwise it returns null.
     */
    public TextureView getTextureView() {
        if (!useSurfaceView) {
            if (livePlayerView != null) {
                return livePlayerView.getTextureView();
            }
        }
        return null;
    }

    /**
     * The SurfaceView counterpart of getTextureView: it returns null in TextureView mode or before
     * the live view exists.
     */
    public SurfaceView getSurfaceView() {
        if (useSurfaceView) {
            if (livePlayerView != null) {
                return livePlayerView.getSurfaceView();
            }
        }
        return null;
    }

    @Override
    public void setVideoSilent(boolean silent) {
        // Repeating the current value does nothing. Otherwise the new value is stored and applied
        // as volume 0 or 1 to whichever players exist.
        if (mSilence == silent) {
            return;
        }
        this.mSilence = silent;
        if (mAdsPlayer != null && mAdsPlayer.getAudioComponent() != null) {
            Log.i(TAG, "setVideoSilent  " + silent);
            mAdsPlayer.getAudioComponent().setVolume(silent ? 0.0f : 1.0f);
        }
        if (mLivePlayer != null && mLivePlayer.getAudioComponent() != null) {
            Log.i(TAG, "setVideoSilent  " + silent);
            mLivePlayer.getAudioComponent().setVolume(silent ? 0.0f : 1.0f);
        }
    }

    @Override
    public void release() {
        // Returns at once when playerReleased is already set, so a repeated call sends no second
        // stop log.
        if (playerReleased) {
            Log.i(TAG, "Already released ingore");
            return;
        }
        // The code 1 stop log is sent only when no live playback error was logged earlier.
        if (!mPlayerError) {
            /*播放主动终止上报*/
            UploadLiveLogClass.getInstance().liveUploadLog_N22(mSeriesContentID, 1,
                    mPrice,
                    mResolution);
        }
        setScreenOnWhilePlaying(false);
        // Passing true also clears the root frame's children. The ad side is torn down before the
        // live side and before the base release.
        releaseAdsPlayer(true);
        releaseLivePlayer();
        super.release();
    }

    @Override
    public void setBandWidth(int bitrate) {
        /*不处理*/
    }

    @Override
    public void setDataSource(String datasource) {
        /*这个方法不处理*/
    }

    @Override
    public MediaSource createMediaSource(Uri uri) {
        // Builds with false as the second argument, unlike the live content built in prepareLive
        // with true.
        return buildMediaSource(uri, false);
    }

    @Override
    public int[] getSupportedTypes() {
        // Declares HLS and the generic "other" type as the formats this factory produces.
        return new int[]{C.TYPE_HLS, C.TYPE_OTHER};
    }

    private void prepareLive() {
        // prepareLive can run from a posted runnable or an image ad callback after release, so
        // this guard keeps a new player from being created then.
        if (playerReleased) {
            Log.w(TAG, "player already released");
            return;
        }
        Log.i(TAG, "prepareLivePlayer");
        // Each call builds a new SimpleExoPlayer from the shared renderersFactory and
        // trackSelector.
        mLivePlayer = ExoPlayerFactory.newSimpleInstance(mContext, renderersFactory, trackSelector);
        mLivePlayer.addListener(mLiveEventListener);
        mLivePlayer.addAnalyticsListener(new EventLogger(trackSelector));

        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        p.gravity = Gravity.CENTER;
        liveAspectRatioContentLayout = new AspectRatioFrameLayout(mContext);
        // The live layout is added on top of any ad layout still in rootFrameLayout until the
        // first READY removes the ad layout.
        rootFrameLayout.addView(liveAspectRatioContentLayout, p);

        livePlayerView = new NewTVPlayerView(mContext, liveAspectRatioContentLayout, useSurfaceView);

        if (mLivePlayer != null) {
            SimpleExoPlayer.VideoComponent videoComponent = mLivePlayer.getVideoComponent();
            if (videoComponent != null) {
                videoComponent.removeVideoListener(livePlayerView);
                if (useSurfaceView) {
                    videoComponent.clearVideoSurfaceView(livePlayerView.getSurfaceView());
                } else {
                    videoComponent.clearVideoTextureView(livePlayerView.getTextureView());
                }
            }
        }
        // The live view receives video size events and acts as the render target, using whichever
        // surface type the constructor chose.
        SimpleExoPlayer.VideoComponent videoComponent = mLivePlayer.getVideoComponent();
        videoComponent.addVideoListener(livePlayerView);
        if (useSurfaceView) {
            videoComponent.setVideoSurfaceView(livePlayerView.getSurfaceView());
        } else {
            Log.e(TAG, "set video texture view");
            videoComponent.setVideoTextureView(livePlayerView.getTextureView());
        }

        // Set before prepare so the first READY state of this player triggers the first-screen
        // handling.
        mFirstToPlayLive = true;
        Log.i(TAG, "mContentUriString =" + mContentUriString);
        /*添加内容后准备并播放*/
        MediaSource mediaSource = buildMediaSource(Uri.parse(mContentUriString), true);
        mLivePlayer.prepare(mediaSource);
        // A mute requested earlier is applied before playback starts, because setVideoSilent could
        // not reach a player that did not exist yet.
        if (mSilence && mLivePlayer.getAudioComponent() != null) {
            Log.i(TAG, "setVideoSilent  in prepare");
            mLivePlayer.getAudioComponent().setVolume(0.0f);
        }
        mLivePlayer.setPlayWhenReady(true);
        setScreenOnWhilePlaying(true);
    }

    private void prepareAdsPlayer() {
        Log.i(TAG, "prepareAdsPlayer");
        // The ad player gets its own layout and view, built the same way as in prepareLive.
        mAdsPlayer = ExoPlayerFactory.newSimpleInstance(mContext, renderersFactory, trackSelector);
        mAdsPlayer.addListener(mAdsEventListener);
        mAdsPlayer.addAnalyticsListener(new EventLogger(trackSelector));

        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        p.gravity = Gravity.CENTER;
        adAspectRatioContentLayout = new AspectRatioFrameLayout(mContext);
        rootFrameLayout.addView(adAspectRatioContentLayout, p);

        adPlayerView = new NewTVPlayerView(mContext, adAspectRatioContentLayout, useSurfaceView);

        if (mAdsPlayer != null) {
            SimpleExoPlayer.VideoComponent videoComponent = mAdsPlayer.getVideoComponent();
            if (videoComponent != null) {
                videoComponent.removeVideoListener(adPlayerView);
                if (useSurfaceView) {
                    videoComponent.clearVideoSurfaceView(adPlayerView.getSurfaceView());
                } else {
                    videoComponent.clearVideoTextureView(adPlayerView.getTextureView());
                }
            }
        }

        SimpleExoPlayer.VideoComponent videoComponent = mAdsPlayer.getVideoComponent();
        videoComponent.addVideoListener(adPlayerView);
        if (useSurfaceView) {
            videoComponent.setVideoSurfaceView(adPlayerView.getSurfaceView());
        } else {
            videoComponent.setVideoTextureView(adPlayerView.getTextureView());
        }

        // The last video ad's file is the content of an AdsMediaSource driven by mAdsLoader, which
        // receives the player before prepare. The ad tag DataSpec uses Uri.EMPTY.
        MediaSource videoSource = buildMediaSource(Uri.parse(lastAdUriString), false);
        final MediaSource adSource =
                new AdsMediaSource(videoSource, new DataSpec(Uri.EMPTY), mAdsLoader, this, mAdsLoader, () -> rootFrameLayout);
        mAdsLoader.setPlayer(mAdsPlayer);
        mAdsPlayer.prepare(adSource);
        // Buffer start is reported at once, because the ad listener only sends updates after state
        // changes.
        if (mNewTVPlayerListener != null) {
            mNewTVPlayerListener.onBufferStart("ADStartBuffer");
            mNewTVPlayerListener.onBufferStart("701");
        }

        if (mSilence && mAdsPlayer.getAudioComponent() != null) {
            Log.i(TAG, "setVideoSilent  in prepare");
            mAdsPlayer.getAudioComponent().setVolume(0.0f);
        }
        mAdsPlayer.setPlayWhenReady(true);
        setScreenOnWhilePlaying(true);
    }

    private void prepareAdsAndContentSource() {
        if (mPlayerInfoMap != null) {
            Log.i(TAG, "prepareAdsAndContentSource: mAdInfoDatasMap != null");
            // Entries under "before_live" are cast to BeforeInfo without checking, and a missing
            // or empty list leaves all ad flags false.
            List<PlayerADManager.BeforeInfo> preAds = (List<PlayerADManager.BeforeInfo>) mPlayerInfoMap.get("before_live");
            if (preAds != null && preAds.size() > 0) {
                Log.i(TAG, "add live before Ads");
                int totalAdDuration = 0;
                // Example: [video A 15, image B, video C 10] gives a total of 25. A goes to
                // addPreAd, B to addPreImageAd, and C, the entry at the final index, becomes
                // lastAdUriString and lastBeforeInfo. Any type other than "video" is treated as an
                // image.
                for (int i = 0; i < preAds.size(); i++) {
                    PlayerADManager.BeforeInfo beforeInfo = preAds.get(i);
                    if (beforeInfo.materialInfo.m_type.equals("video")) {
                        totalAdDuration += beforeInfo.materialInfo.m_playTime;
                        lastAdUriString = beforeInfo.materialInfo.m_filePath;
                        lastBeforeInfo = beforeInfo;
                        mHasPreVideoAds = true;
                        if (i != preAds.size() - 1) {
                            //最后一个视贴不能用前贴逻辑上报
                            addPreAd(beforeInfo);
                        }
                    } else {
                        addPreImageAd(beforeInfo);
                    }
                }
                // Called whenever the list is non-empty. With no video entries, this passes 0 and
                // a null lastBeforeInfo.
                mAdsLoader.setBeforeAdDuration(totalAdDuration);
                mAdsLoader.setLastBeforeInfo(lastBeforeInfo);
            }
        }
    }

    /**
     * Applies the flag to both views if they exist, so the ad and live phases share one screen-on
     * state.
     */
    private void setScreenOnWhilePlaying(boolean view) {
        Log.i(TAG, "setScreenOnWhilePlaying   " + view);

        if (adPlayerView != null) {
            adPlayerView.setScreenOnWhilePlaying(view);
        }
        if (livePlayerView != null) {
            livePlayerView.setScreenOnWhilePlaying(view);
        }
    }

    @Override
    void addPreAd(PlayerADManager.BeforeInfo beforeInfo) {
        /*添加前贴广告*/
        mAdsLoader.addPreAd(beforeInfo);
    }

    @Override
    void addPreImageAd(PlayerADManager.BeforeInfo beforeInfo) {
        // Setting this flag makes initExoPlayer take the image ad path.
        mHasPreImageAd = true;
        mImageAdShower.addPreImageAD(beforeInfo);
    }

    @Override
    public NewTVPlayerInfo getPlayerInfo() {
        return mNewTVPlayerInfo;
    }

    /**
     * The loader callback is detached before release so onCompletion and onTimeout can no longer
     * post a switch to live. With releaseRoot false, the views in mFrameLayout stay attached.
     */
    private void releaseAdsPlayer(boolean releaseRoot) {
        Log.i(TAG, "releaseAdsPlayer");
        if (mAdsPlayer != null) {
            mAdsPlayer.release();
            mAdsPlayer = null;
        }
        if (mAdsLoader != null) {
            mAdsLoader.setAdsLoaderCallback(null);
            mAdsLoader.release();
            mAdsLoader = null;
        }
        if (releaseRoot && mFrameLayout != null) {
            int childCount = mFrameLayout.getChildCount();
            if (childCount > 0) {
                mFrameLayout.removeAllViews();
            }
        }
    }

    private void releaseLivePlayer() {
        Log.i(TAG, "releaseLivePlayer");
        if (mLivePlayer != null) {
            mLivePlayer.release();
            mLivePlayer = null;
        }
        // Unlike the ad path, this always clears every child of mFrameLayout.
        if (mFrameLayout != null) {
            int childCount = mFrameLayout.getChildCount();
            if (childCount > 0) {
                mFrameLayout.removeAllViews();
            }
        }
    }

    private void stopAdsAndStartLive() {
        Log.i(TAG, "stop Play Ads, start to play live");
        // Deferred to mHandler so the ad player is not released while its own listener or the
        // loader callback is still running. Each trigger posts its own runnable.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                releaseAdsPlayer(false);
                prepareLive();
            }
        });
    }

    private void updateAdBufferingStatus(int playbackState) {
        // Anything other than STATE_BUFFERING, including READY, IDLE and ENDED, counts as buffer
        // end, so "702" can be sent more than once. The integer argument 0 marks ad buffering.
        boolean isBuffering = playbackState == Player.STATE_BUFFERING;
        if (isBuffering) {
            mNewTVPlayerListener.onBufferStart("701");
            mNewTVPlayerListener.onBufferStart(0);
        } else {
            mNewTVPlayerListener.onBufferEnd("702");
        }
    }

    private void updateBufferingStatus(int playbackState) {
        boolean isBuffering = playbackState == Player.STATE_BUFFERING;
        // For live content, each buffering state sends an N28 log and each non-buffering state an
        // N23 log, along with the listener events that pass 1 as the live marker.
        if (isBuffering) {
            UploadLiveLogClass.getInstance().liveUploadLog_N28(mSeriesContentID, mPrice, mResolution);
            mNewTVPlayerListener.onBufferStart("701");
            mNewTVPlayerListener.onBufferStart(1);
        } else {
            UploadLiveLogClass.getInstance().liveUploadLog_N23(mSeriesContentID, mPrice, mResolution);
            mNewTVPlayerListener.onBufferEnd("702");
        }
    }
}
