/*
 * Plays on-demand video through ExoPlayer's SimpleExoPlayer with pre-, mid- and post-roll ads, and
 * reports playback events to a listener and to UploadVodLogClass play logs. The constructor builds
 * the view tree (black root, centered aspect-ratio layout, player view) and the ads loader.
 * initExoPlayer then creates the player and binds it to the surface or texture view. It sorts the
 * ad map into video ads for NewTVAdsLoader and image ads for ImageAdShower, and calls prepare
 * either at once or after the pre-roll image ad finishes. Two callback objects relay ads-loader
 * and image-ad events to the listener, and the ExoPlayer event methods turn state changes, errors
 * and seeks into buffer codes and log records. The flags mIsAllCompletion and mPlayerError let
 * release skip its own end record when the ended or error path already wrote one.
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
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;

import java.util.List;

import tv.pelbevex.icntvplayersdk.playerutils.UploadVodLogClass;

/**
 * 视频播放器类
 */
public final class NewTVPlayer extends NewTVBasePlayer implements LegacyMediaSourceFactory, Player.EventListener, VideoListener {
    private static final String TAG = NewTVPlayer.class.getSimpleName();
    /**
     * Gates only the extra logs in onRenderedFirstFrame and onTracksChanged.
     */
    private static final boolean DEBUG = true;
    private TrackSelectorHelper mTrackSelectorHelper;
    /**
     * Set after the first onTracksChanged, so the bandwidth list is read and reported once per
     * player.
     */
    private boolean mBandWidthUpdated = false;

    /**
     * Last state seen by onPlayerStateChanged. It starts at 0, which matches none of Player's
     * STATE_ constants (1 to 4), so the first reported state always counts as a change.
     */
    private int mPlayBackState;
    /**
     * Null before initExoPlayer, after release, and after the main video ends with a post-roll
     * image ad pending; each public method that touches it checks for null first.
     */
    private SimpleExoPlayer mExoPlayer;
    NewTVAdsLoader mAdsLoader;
    private FrameLayout rootFrameLayout;
    private AspectRatioFrameLayout aspectRatioContentLayout;

    /**
     * Set by onPlayerError; together with mIsAllCompletion it tells release that an end record was
     * already logged.
     */
    private boolean mPlayerError;
    private boolean mIsAllCompletion;
    /**
     * True when the ad map holds a non-video "after" entry. It makes the main video's completion
     * wait for the post-roll image ad, and it is cleared once that ad finishes.
     */
    private boolean mHasPostImageAd;
    /**
     * Set at the end of prepare; until then setVideoSilent only stores the requested state.
     */
    private boolean mPlayerPrepared;
    /**
     * Requested mute state, kept so prepare can apply it to a player that did not exist when it
     * was set.
     */
    private boolean mSilence;

    /**
     * 播放相关的回调
     */
    NewTVAdsLoader.AdsLoaderCallback mAdsLoaderCallback = new NewTVAdsLoader.AdsLoaderCallback() {
        @Override
        public void onCompletion(int currentPlayingType) {
            Log.i(TAG, "onCompletion " + currentPlayingType);
            // The main content ended with a post-roll image ad pending: the type-2 image ad is
            // shown, then the player and view are freed and mExoPlayer is nulled, so later getters
            // return their defaults.
            if (currentPlayingType == 1 && mHasPostImageAd) {
                mImageAdShower.currentShowType(2);
                mImageAdShower.showImageAdIfNeeded();
                if (mExoPlayer != null) {
                    mExoPlayer.getVideoComponent().clearVideoSurfaceView(mNewTVPlayerView.getSurfaceView());
                    mExoPlayer.release();
                    mExoPlayer = null;
                }
                mNewTVPlayerView.release();
            }

            if (mNewTVPlayerListener != null) {
                //主视频结束的时候，如果有片尾的播放图片 则等片尾图片消失时才调用
                if (1 == currentPlayingType && mHasPostImageAd) {
                    // The listener later receives onCompletion(2) from imageAdFinish instead of
                    // onCompletion(1) here.
                    return;
                }
                mNewTVPlayerListener.onCompletion(currentPlayingType);
            }
        }

        @Override
        public void updateAdCounter(boolean show, long counterTime) {
            mImageAdShower.updateAdCounter(show, counterTime);
        }

        @Override
        public void onPrepared(int currentPlayingType) {
            Log.i(TAG, "onPrepared: type=" + currentPlayingType);
            // A prepared ad (type 0) closes the buffering notice the listener got for it.
            if (currentPlayingType == 0) {
                if (mNewTVPlayerListener != null) {
                    mNewTVPlayerListener.onBufferEnd("ad_onPrepared");
                }
            }
            if (currentPlayingType == 1) {

                // Marks content as ready, so updateBufferingStatus starts writing buffer logs. The
                // start record carries the milliseconds elapsed since mPlayerStartBufferTime.
                mContentPrepared = true;
                UploadVodLogClass.getInstance().vodPlayLog201T4N7_VodStart(mSeriesContentID, mProgramContentID,
                        mPrice, mResolution, mDuration, mHistoryPositionMs, System.currentTimeMillis() - mPlayerStartBufferTime);
                UploadVodLogClass.getInstance().vodPlayLog201T4N18_RealDuration(mSeriesContentID,
                        mProgramContentID, getDuration());//自定义统计
                // The pre-roll image is removed and float ads may start only once the content
                // itself is prepared.
                mImageAdShower.removePreAdImageIfExist();
                mImageAdShower.startShowFloatADIfNeeded();
                if (mNewTVPlayerListener != null) {
                    mNewTVPlayerListener.onPrepared(mSharpnessMap);
                }
            }
        }

        @Override
        public void onTimeout() {
            // Timeouts from the ads loader reach the listener with code 1.
            if (mNewTVPlayerListener != null) {
                mNewTVPlayerListener.onTimeout(1);
            }
        }

        @Override
        public void onAdStartPlaying() {
            Log.i(TAG, "on vod video pre Ad startPlaying");
            // Float and clock ads are dismissed whenever a video ad starts.
            if (mImageAdShower != null) {
                mImageAdShower.dismissFloatAndClockAd();
            }
            if (mNewTVPlayerListener != null)
                mNewTVPlayerListener.onAdStartPlaying();
        }

        @Override
        public void onJumpToDetail(String contentId, String type) {
            Log.i(TAG, "on vod video pre Ad onJumpToDetail");
            if (mNewTVPlayerListener != null) {
                // 1 marks a jump coming from a video ad; the image-ad callback passes 2.
                mNewTVPlayerListener.onJumpToDetail(1, contentId, type);
            }
        }
    };

    /**
     * 图片广告播放完的回调
     */
    ImageAdShower.ImageAdShowCallback mImageShowCallback = new ImageAdShower.ImageAdShowCallback() {
        @Override
        public void imageAdFinish(int type) {
            // Type 1 is the pre-roll image: content starts only here when initExoPlayer deferred
            // prepare. Type 2 is the post-roll image: the listener gets completion type 2 in place
            // of the main video's type 1. Each flag is cleared, so a repeated call does nothing.
            if (mHasPreImageAd && type == 1) {
                Log.i(TAG, "Pre Image Ad showing finished, start playing Content");
                prepare();
                mHasPreImageAd = false;
            } else if (mHasPostImageAd && type == 2) {
                Log.i(TAG, "Post Image Ad showing finished, call onCompletion");
                if (mNewTVPlayerListener != null)
                    mNewTVPlayerListener.onCompletion(2);
                mHasPostImageAd = false;
            }
        }

        @Override
        public void onImageAdBufferStart() {
            // Sends an ad-specific tag and the generic 701 code; onImageAdBufferEnd mirrors this
            // with 702.
            if (mNewTVPlayerListener != null) {
                mNewTVPlayerListener.onBufferStart("ADStartBuffer");
                mNewTVPlayerListener.onBufferStart("701");
            }
        }

        @Override
        public void onImageAdBufferEnd() {
            if (mNewTVPlayerListener != null) {
                mNewTVPlayerListener.onBufferEnd("ad_onPrepared");
                mNewTVPlayerListener.onBufferEnd("702");
            }
        }

        @Override
        public void onImageAdStartPlaying() {
            Log.i(TAG, "on vod image pre Ad startPlaying");
            if (mImageAdShower != null) {
                mImageAdShower.dismissFloatAndClockAd();
            }
            if (mNewTVPlayerListener != null) {
                mNewTVPlayerListener.onAdStartPlaying();
            }
        }

        @Override
        public void onImageJumpToDetail(String contentId, String type) {
            if (mNewTVPlayerListener != null) {
                mNewTVPlayerListener.onJumpToDetail(2, contentId, type);
            }
        }
    };
    /**
     * Holds the surface or texture view inside aspectRatioContentLayout, and is registered on the
     * player as a VideoListener.
     */
    private NewTVPlayerView mNewTVPlayerView;


    /**
     * 播放器的初始化构造
     */
    public NewTVPlayer(Context context, FrameLayout rootFrameLayout, NewTVPlayerInfo tvPlayerInfo, NewTVPlayerInterface ntvpi, boolean useSurfaceView, ImageAdShower.CustomAdCounterListener listener) {
        // When the base class rejects the parameters, construction stops here and leaves
        // mAdsLoader, mNewTVPlayerView and the view tree unset.
        super(context, rootFrameLayout, tvPlayerInfo, ntvpi);
        if (!parameterOk) {
            return;
        }
        // The play id is set before the first log record of this playback is written.
        UploadVodLogClass.getInstance().setPlayId();

        UploadVodLogClass.getInstance().vodPlayLog201T4N0_Start(mSeriesContentID, mProgramContentID, mPrice, mResolution, mDuration);
        // The ads loader gets the content duration at creation and the full player info, and
        // reports back through mAdsLoaderCallback.
        mAdsLoader = new NewTVAdsLoader(tvPlayerInfo.getDuration());
        mAdsLoader.setNewTVPlayerInfo(tvPlayerInfo);
        mAdsLoader.setAdsLoaderCallback(mAdsLoaderCallback);
        this.useSurfaceView = useSurfaceView;
        this.rootFrameLayout = rootFrameLayout;
        // Match-parent size with centered gravity, so the aspect-ratio layout fills the root and
        // sits centered over the black background.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;

        //构建自适应视频比例的view
        aspectRatioContentLayout = new AspectRatioFrameLayout(context);

        this.rootFrameLayout.setBackgroundColor(Color.BLACK);
        this.rootFrameLayout.addView(aspectRatioContentLayout, params);

        //自定义的播放器
        mNewTVPlayerView = new NewTVPlayerView(context, aspectRatioContentLayout, useSurfaceView);
        // The custom ad counter is enabled only when a listener is given.
        if (mImageAdShower != null) {
            mImageAdShower.init(this.rootFrameLayout, mContext, mImageShowCallback, this);
            if (listener != null)
                mImageAdShower.setEnableCustomAdCounter(listener);
        }
        Utils.log(TAG, "new NewTVPlayer");
    }

    /**
     * 获取视频的TextureView
     */
    public TextureView getTextureView() {
        // Only one view exists per player: each getter returns null in the other mode.
        return useSurfaceView ? null : mNewTVPlayerView.getTextureView();
    }

    public SurfaceView getSurfaceView() {
        return useSurfaceView ? mNewTVPlayerView.getSurfaceView() : null;
    }

    /**
     * 初始化播放器
     */
    @Override
    void initExoPlayer() {
        super.initExoPlayer();
        // renderersFactory and trackSelector come from super.initExoPlayer, which must run first.
        mExoPlayer = ExoPlayerFactory.newSimpleInstance(mContext, renderersFactory, trackSelector);

        // Seeks snap to the sync frame at or before the target, which trades precision for speed.
        mExoPlayer.setSeekParameters(SeekParameters.PREVIOUS_SYNC);
        mExoPlayer.addListener(this);
        mExoPlayer.addAnalyticsListener(new EventLogger(trackSelector));
        // Binds the track selector to this player; onTracksChanged and setBandWidth use it for
        // bandwidth lists and limits.
        mTrackSelectorHelper = new TrackSelectorHelper(trackSelector, mExoPlayer);
        // The view is detached from the video component before it is attached below, so it is
        // never registered twice.
        if (mExoPlayer != null) {
            SimpleExoPlayer.VideoComponent videoComponent = mExoPlayer.getVideoComponent();
            if (videoComponent != null) {
                videoComponent.removeVideoListener(mNewTVPlayerView);
                if (useSurfaceView)
                    videoComponent.clearVideoSurfaceView(mNewTVPlayerView.getSurfaceView());
                else
                    videoComponent.clearVideoTextureView(mNewTVPlayerView.getTextureView());
            }
        }
        SimpleExoPlayer.VideoComponent videoComponent = mExoPlayer.getVideoComponent();
        videoComponent.addVideoListener(mNewTVPlayerView);
        if (useSurfaceView)
            videoComponent.setVideoSurfaceView(mNewTVPlayerView.getSurfaceView());
        else
            videoComponent.setVideoTextureView(mNewTVPlayerView.getTextureView());

        // Ads must be sorted before the check below, because addPreImageAd is what sets
        // mHasPreImageAd. With a pre-roll image ad, prepare waits for imageAdFinish(1).
        buildMediaSourceWithAds();
        if (!mHasPreImageAd) {
            prepare();
        } else {
            mImageAdShower.currentShowType(1);
            mImageAdShower.showImageAdIfNeeded();
        }
    }

    //解析广告
    private void buildMediaSourceWithAds() {
        // The "before" and "before_live" lists are read as BeforeInfo, "middle" as MiddleInfo and
        // "after" as AfterInfo. A material type of "video" goes to the ads loader and any other
        // type goes to the image-ad shower; a missing or empty key is skipped.
        if (mPlayerInfoMap != null) {
            Log.i(TAG, "buildMediaSource: mAdInfoDatasMap != null");

            List beforeInfos = (List) mPlayerInfoMap.get("before");
            //创建前贴片类型Ad
            if (beforeInfos != null && beforeInfos.size() > 0) {
                for (int i = 0; i < beforeInfos.size(); i++) {
                    PlayerADManager.BeforeInfo info = (PlayerADManager.BeforeInfo) beforeInfos.get(i);
                    if (info.materialInfo.m_type.equals("video")) {
                        //前贴片
                        addPreAd(info);
                    } else {
                        //前贴片
                        addPreImageAd(info);
                    }
                }
            }


            //创建前贴片类型Ad
            List beforelive = (List) mPlayerInfoMap.get("before_live");
            // "before_live" entries are handled exactly like "before" entries.
            if (beforelive != null && beforelive.size() > 0) {
                for (int i = 0; i < beforelive.size(); i++) {
                    PlayerADManager.BeforeInfo info = (PlayerADManager.BeforeInfo) beforelive.get(i);
                    if (info.materialInfo.m_type.equals("video")) {
                        //前贴片
                        addPreAd(info);
                    } else {
                        //前贴片
                        addPreImageAd(info);
                    }
                }
            }

            //创建中贴片类型
            List middleadinfo = (List) mPlayerInfoMap.get("middle");
            if (middleadinfo != null && middleadinfo.size() > 0) {
                for (int i = 0; i < middleadinfo.size(); i++) {
                    // Middle entries always go to the ads loader; there is no image path for them.
                    addMidAd((PlayerADManager.MiddleInfo) middleadinfo.get(i));
                }
            }

            //创建后贴片类型
            List afterInfos = (List) mPlayerInfoMap.get("after");
            if (afterInfos != null && afterInfos.size() > 0) {
                for (int i = 0; i < afterInfos.size(); i++) {
                    PlayerADManager.AfterInfo info = (PlayerADManager.AfterInfo) afterInfos.get(i);
                    if (info.materialInfo.m_type.equals("video")) {
                        //后贴片
                        addPostAd(info);
                    } else {
                        //后贴片
                        addPostImageAd(info);
                    }
                }
            }
        }
    }

    @Override
    void addPreAd(PlayerADManager.BeforeInfo playerADInfo) {
        mAdsLoader.addPreAd(playerADInfo);
    }

    @Override
    void addMidAd(PlayerADManager.MiddleInfo middleInfo) {
        mAdsLoader.addMidAd(middleInfo);
    }

    @Override
    void addPostAd(PlayerADManager.AfterInfo afterInfo) {
        mAdsLoader.addPostAd(afterInfo);
    }

    @Override
    void addPreImageAd(PlayerADManager.BeforeInfo playerADInfo) {
        // This flag makes initExoPlayer show the image ad instead of preparing, and makes release
        // log 0 played time.
        mHasPreImageAd = true;
        mImageAdShower.addPreImageAD(playerADInfo);
    }

    @Override
    void addPostImageAd(PlayerADManager.AfterInfo afterInfo) {
        mHasPostImageAd = true;
        mImageAdShower.addPostImageAD(afterInfo);
    }

    @Override
    public NewTVPlayerInfo getPlayerInfo() {
        return mNewTVPlayerInfo;
    }

    /**
     * Order matters: the loader is prepared and given the resume point before the AdsMediaSource
     * is built, and it receives the player before ExoPlayer.prepare. A start position of 0 or less
     * means playing from the beginning.
     */
    void prepare() {
        mAdsLoader.prepare();
        boolean seekToHistoryPos = mNewTVPlayerInfo.getStartPosition() > 0;
        if (seekToHistoryPos) {
            int startPosition = mNewTVPlayerInfo.getStartPosition();
            // When the loader asks for it, the resume point moves 10 seconds later, e.g. 30000
            // becomes 40000. The loader then gets that value times 1000 (40000 becomes
            // 40,000,000).
            if (mAdsLoader.workAroundHistoryPositionMs(startPosition)) {
                mNewTVPlayerInfo.setStartPosition(startPosition + 10 * 1000);
            }
            mAdsLoader.seekToHistoryPosition(((long) mNewTVPlayerInfo.getStartPosition()) * 1000);
        }
        MediaSource contentMediaSource = buildMediaSource(Uri.parse(mContentUriString), false);
        // This object serves as the factory for ad media through createMediaSource. The loader is
        // passed in two roles, and the lambda hands rootFrameLayout over as the ad view.
        AdsMediaSource mediaSource = new AdsMediaSource(contentMediaSource, new DataSpec(Uri.EMPTY), mAdsLoader, this, mAdsLoader, () -> rootFrameLayout);
        if (seekToHistoryPos) {
            mHistoryPositionMs = mSeekLocation = mNewTVPlayerInfo.getStartPosition();
            UploadVodLogClass.getInstance().vodPlayLog201T4N11_SeekStart(mSeriesContentID,
                    mProgramContentID, mPrice, mResolution, mDuration, mSeekLocation);
            // Only with a pre-roll video ad is the resume point also set on the player; without
            // one, seekToHistoryPosition is the only place the loader gets it.
            if (mAdsLoader.hasPreAd()) {
                mExoPlayer.seekTo(mSeekLocation);
            }
        }
        mAdsLoader.setPlayer(mExoPlayer);
        // resetPosition is false when resuming, so the position set above survives prepare;
        // resetState is always false.
        mExoPlayer.prepare(mediaSource, !seekToHistoryPos, false);
        mExoPlayer.setPlayWhenReady(true);
        // Applies a mute that setVideoSilent stored before the player was prepared.
        if (mSilence && mExoPlayer.getAudioComponent() != null) {
            Log.i(TAG, "setVideoSilent  in prepare");
            mExoPlayer.getAudioComponent().setVolume(0);
        }
        setScreenOnWhilePlaying(true);
        mPlayerPrepared = true;
    }



    /**
     * 视频暂停
     */
    @Override
    public void pauseVideo() {
        Utils.log(TAG, "pauseVideo: ");
        if (mExoPlayer != null) {
            setScreenOnWhilePlaying(false);
            UploadVodLogClass.getInstance().vodPlayLog201T4N12_PauseStart(mSeriesContentID, mProgramContentID,
                    mPrice, mResolution, mDuration, getCurrentPosition());
            mExoPlayer.setPlayWhenReady(false);
            // The pause image is placed by the content position in milliseconds, cast to int.
            mImageAdShower.showPauseImageView((int) mExoPlayer.getContentPosition());
        }
    }

    /**
     * 视频继续播放
     */
    @Override
    public void startVideo() {
        if (mExoPlayer==null){
            return;
        }
        setScreenOnWhilePlaying(true);
        Utils.log(TAG, "startVideo: ");
        UploadVodLogClass.getInstance().vodPlayLog201T4N2_PauseEnd(mSeriesContentID, mProgramContentID,
                mPrice, mResolution, mDuration, getCurrentPosition());
        mExoPlayer.setPlayWhenReady(true);
        mImageAdShower.removePauseImageView();
    }

    /**
     * @param msec 用来设置快进或者快退的位置 调用seekTO先记录seekLocation
     */
    @Override
    public void seekTo(long msec) {
        Utils.log(TAG, "seek to " + msec);
        // Seeks are dropped while a video ad plays; mSeekLocation is kept for the seek-end record
        // in onSeekProcessed.
        if (mExoPlayer != null && !mExoPlayer.isPlayingAd()) {
            mSeekLocation = msec;

            UploadVodLogClass.getInstance().vodPlayLog201T4N11_SeekStart(mSeriesContentID, mProgramContentID,
                    mPrice, mResolution, mDuration, mSeekLocation);

            mImageAdShower.removePauseImageView();
            // The loader learns the target first, scaled by 1000 (90000 becomes 90,000,000), so
            // its mid-roll state is updated before the player moves.
            mAdsLoader.updateMidAdState(msec * 1000);
            try {
                Thread.sleep(10);
            } catch (Exception ignored) {
            }
            mExoPlayer.seekTo(msec);
            // A seek also resumes playback, even when the video was paused.
            mExoPlayer.setPlayWhenReady(true);
        } else {
            if (mExoPlayer != null) {
                Log.i(TAG, "seekTo ignore due to playing Ads");
            }
        }
    }

    /**
     * @return 返回当前播放的position位置
     */
    @Override
    public int getCurrentPosition() {
        int position = 0;
        if (mExoPlayer == null) {
            return 0;
        }
        // The content position excludes ad time, so during an ad this is still the main video's
        // position.
        position = (int) mExoPlayer.getContentPosition();
        return position;
    }

    /**
     * @return 返回当前播放的视频长度
     */
    @Override
    public int getDuration() {
        long duration = 0;
        if (mExoPlayer == null) {
            return -1;
        } else {
            duration = mExoPlayer.getContentDuration();
            // Returns -1 both before the player exists and while the duration is still unknown.
            return duration != C.TIME_UNSET ? (int) duration : -1;
        }
    }

    /**
     * @return 是否正在播放广告
     */
    @Override
    public boolean isADPlaying() {
        // Image ads are checked first, because they play outside ExoPlayer's ad state.
        if (mImageAdShower != null && mImageAdShower.isImageAdPlaying()) {
            return true;
        } else if (mExoPlayer != null) {
            return mExoPlayer.isPlayingAd();
        } else {
            return false;
        }
    }

    /**
     * @return 当前播放状态
     */
    @Override
    public boolean isPlaying() {
        if (mExoPlayer != null) {
            // Reports the play-when-ready request, so this stays true while buffering and turns
            // false after pauseVideo.
            return mExoPlayer.getPlayWhenReady();
        } else {
            return false;
        }
    }

    /**
     * @param videoSize 视图缩放模式
     */
    @Override
    public void setVideoSize(int videoSize) {
        if (mNewTVPlayerView != null) {
            mNewTVPlayerView.setVideoSize(videoSize);
        }
    }

    /**
     * @param mute 是否静音
     */
    @Override
    public void setVideoSilent(boolean mute) {
        // Setting the current value again does nothing. Before prepare the value is only stored;
        // the volume is 0 for mute and 1 otherwise.
        if (mSilence == mute) {
            return;
        }
        mSilence = mute;
        if (mPlayerPrepared && mExoPlayer != null) {
            if (mExoPlayer.getAudioComponent() != null) {
                Log.i(TAG, "setVideoSilent  " + mSilence);
                mExoPlayer.getAudioComponent().setVolume(mute ? 0 : 1);
            }
        }
    }

    @Override
    public void takeScreenShot(final OnTakeShotListener listener) {
        if (null == listener) {
            return;
        }
        // Screenshots fail during any ad, image or video.
        if (isADPlaying()) {
            listener.onTakeShotFailed();
            Log.w(TAG, "The AD is playing, can't take screen shot");
            return;
        }
        // A TextureView is read synchronously. A SurfaceView needs PixelCopy, which exists from
        // API 24, so older devices get onTakeShotFailed.
        if (!useSurfaceView) {
            TextureView textureView = getTextureView();
            if (null != textureView) {
                Bitmap bitmap = textureView.getBitmap();
                if (bitmap != null) {
                    Log.e(TAG, "TextureView get bitmap success!!");
                    listener.onTakeShotSuccess(bitmap);
                } else {
                    Log.e(TAG, "TextureView get bitmap failed!!");
                    listener.onTakeShotFailed();
                }
            }
        } else {
            if (Util.SDK_INT >= 24) {
                Log.w(TAG, "Using surfaceView api >= 24, Using CopyPixels to take screen shot");
                takeShot(listener);
            } else {
                listener.onTakeShotFailed();
                Log.w(TAG, "Using surfaceView api < 24, Not support copy pixels from SurfaceView");
            }
        }
    }

    @Override
    public void setBandWidth(int bandWidth) {
        // Ignored until initExoPlayer has built the player and the helper.
        if (mExoPlayer != null && mTrackSelectorHelper != null) {
            Log.i(TAG, "setBandWidth :" + bandWidth);
            mTrackSelectorHelper.setBandWidth(bandWidth);
        }
    }

    /**
     * 该方法是可以实现屏幕截图
     */
    @RequiresApi(api = 24)
    private void takeShot(final OnTakeShotListener listener) {
        SurfaceView surfaceView = getSurfaceView();
        if (surfaceView != null) {
            // Width and height are capped separately: a 1920x1080 surface gives 960x540, 1280x400
            // gives 960x400, and 640x360 stays 640x360; PixelCopy scales the content to the
            // bitmap.
            int width = surfaceView.getWidth() < 960 ? surfaceView.getWidth() : 960;
            int height = surfaceView.getHeight() < 540 ? surfaceView.getHeight() : 540;
            final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // 锁定到指定的相框，捕获内容并将其写入指定的Bitmap
            final HandlerThread handlerThread = new HandlerThread("PixelCopier");
            // The copy result arrives on this dedicated thread, so the listener is called on it
            // and not on the caller's thread; the thread quits inside the callback.
            handlerThread.start();

            PixelCopy.request(surfaceView, bitmap, new PixelCopy.OnPixelCopyFinishedListener() {
                @Override
                public void onPixelCopyFinished(int copyResult) {
                    handlerThread.quitSafely();
                    if (copyResult == PixelCopy.SUCCESS) {
                        Log.e(TAG, "Success to copy pixels");
                        listener.onTakeShotSuccess(bitmap);
                    } else {
                        Log.w(TAG, "Failed to copy pixels");
                        listener.onTakeShotFailed();
                    }
                }
            }, new Handler(handlerThread.getLooper()));
        }
    }

    @Override
    public void release() {
        // A second call returns here before anything is freed.
        if (playerReleased) {
            Log.i(TAG, "Already released ingore");
            return;
        }

        // Writes the end record with reason 1 only when neither STATE_ENDED (reason 0) nor
        // onPlayerError (reason 2) already wrote one. Played time stays 0 while a pre-roll image
        // ad has kept content from starting.
        if (!mIsAllCompletion && !mPlayerError) {
            long playedTime = 0;
            if (!mHasPreImageAd && mExoPlayer != null) {
                playedTime = mExoPlayer.getContentPosition();
            }
            UploadVodLogClass.getInstance().vodPlayLog201T4N3_VodEnd(mSeriesContentID, mProgramContentID,
                    mPrice, mResolution, mDuration, playedTime, 1);
        }

        // The view is unbound before the player is released, reversing the binding made in
        // initExoPlayer.
        if(mExoPlayer != null) {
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
            mExoPlayer = null;
        }
        setScreenOnWhilePlaying(false);
        if (mNewTVPlayerView != null) {
            mNewTVPlayerView.release();
        }
        if (mAdsLoader != null) {
            // Clearing the callback first stops the loader from calling into this object during or
            // after its release.
            mAdsLoader.setAdsLoaderCallback(null);
            mAdsLoader.release();
        }
        // Pending handler messages are dropped so none run after release.
        if (mNewTVPlayerHandler != null) {
            mNewTVPlayerHandler.removeCallbacksAndMessages(null);
            mNewTVPlayerHandler = null;
        }
        // The base release runs last, after this class's own resources are gone.
        super.release();
    }

    /*--------------------------------AdsMediaSource.MediaSourceFactory---------------------------------------------*/

    @Override
    public MediaSource createMediaSource(Uri uri) {
        // AdsMediaSource uses this to build ad media, with the same builder and the same false
        // flag that prepare uses for the content.
        return buildMediaSource(uri, false);
    }

    @Override
    public int[] getSupportedTypes() {
        // Ad media may be DASH, HLS, or anything else the builder accepts.
        return new int[]{C.TYPE_DASH, C.TYPE_HLS, C.TYPE_OTHER};
    }

    /*-------------------------------- VideoListener---------------------------------------------*/

    @Override
    public void onRenderedFirstFrame() {
        if (DEBUG)
            Log.i(TAG, "onRenderedFirstFrame: ");
    }

    @Override
    public void setDataSource(String url) {

    }
    /*-------------------------------- EventListener ---------------------------------------------*/


    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        if (DEBUG)
            Log.i(TAG, "onTracksChanged: ");

        // Runs on the first track change only: it reads the available bandwidths, reports them,
        // and applies the bandwidth from player info unless that is 0.
        if (!mBandWidthUpdated && mTrackSelectorHelper != null) {
            mTrackSelectorHelper.updateBandWidth();
            if (mNewTVPlayerListener != null) {
                mNewTVPlayerListener.onBandWidthUpdate(mTrackSelectorHelper.getBandWidths());
            }
            if (mNewTVPlayerInfo.getBandWidth() != 0) {
                mTrackSelectorHelper.setBandWidth(mNewTVPlayerInfo.getBandWidth());
            }
            mBandWidthUpdated = true;
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        Log.i(TAG, "onLoadingChanged: isLoading=" + isLoading);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Log.i(TAG, "onPlayerStateChanged: playWhenReady=" + playWhenReady + " playbackState=" + playbackState);
        // Reaching STATE_ENDED writes the end record with reason 0 and the full duration as played
        // time, and sets mIsAllCompletion so release writes no second record.
        if (playbackState == Player.STATE_ENDED) {
            setScreenOnWhilePlaying(false);
            UploadVodLogClass.getInstance().vodPlayLog201T4N3_VodEnd(mSeriesContentID, mProgramContentID,
                    mPrice, mResolution, mDuration, mDuration, 0);
            mIsAllCompletion = true;
        }

        // Only real state changes reach updateBufferingStatus, so a callback that only toggles
        // playWhenReady sends no duplicate 701 or 702.
        if (mPlayBackState != playbackState) {
            mPlayBackState = playbackState;
            updateBufferingStatus();
        }
    }

    private void updateBufferingStatus() {
        // BUFFERING sends 701 and then the current playing type; READY sends 702; IDLE and ENDED
        // send nothing. Buffer logs are written only after content is prepared, so ad buffering
        // reaches the listener but not the log.
        if (mPlayBackState == Player.STATE_BUFFERING) {
            if (mContentPrepared) {
                UploadVodLogClass.getInstance().vodPlayLog201T4N13_BufferStart(mSeriesContentID, mProgramContentID,
                        mPrice, mResolution, mDuration, getCurrentPosition());
            }
            mNewTVPlayerListener.onBufferStart("701");
            mNewTVPlayerListener.onBufferStart(getCurrentPlayingType());
        } else if (mPlayBackState == Player.STATE_READY) {
            if (mContentPrepared) {
                UploadVodLogClass.getInstance().vodPlayLog201T4N4_BufferEnd(mSeriesContentID, mProgramContentID,
                        mPrice, mResolution, mDuration, getCurrentPosition());
            }
            mNewTVPlayerListener.onBufferEnd("702");
        }
    }

    private int getCurrentPlayingType() {
        // Falls back to 1 when the loader is absent.
        return mAdsLoader != null ? mAdsLoader.getCurrentPlayingType() : 1;
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        Log.i(TAG, "onRepeatModeChanged: repeatMode=" + repeatMode);
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        Log.i(TAG, "onShuffleModeEnabledChanged: shuffleModeEnabled=" + shuffleModeEnabled);
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Log.i(TAG, "onPlayerError: " + error);
        setScreenOnWhilePlaying(false);
        // Reason 2 marks an error end. Every error reaches the listener as code 2018, with extra 0
        // and an empty message.
        UploadVodLogClass.getInstance().vodPlayLog201T4N3_VodEnd(mSeriesContentID, mProgramContentID,
                mPrice, mResolution, mDuration, mDuration, 2);
        mPlayerError = true;
        if (mNewTVPlayerListener != null) {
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
        Log.i(TAG, "onSeekProcessed: ");
        // Logs the seek end at the position recorded by seekTo or prepare, and tells the listener
        // that buffering is over.
        UploadVodLogClass.getInstance().vodPlayLog201T4N1_SeekEnd(mSeriesContentID, mProgramContentID,
                mPrice, mResolution, mDuration, mSeekLocation);
        mNewTVPlayerListener.onBufferEnd("onSeekComplete");
    }

    /**
     * Keeps the screen on during playback; the flag turns false on pause, end, error and release.
     */
    private void setScreenOnWhilePlaying(boolean screenOn) {
        if (mNewTVPlayerView != null) {
            mNewTVPlayerView.setScreenOnWhilePlaying(screenOn);
        }
    }
}
