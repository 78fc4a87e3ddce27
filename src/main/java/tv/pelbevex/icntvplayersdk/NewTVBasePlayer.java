/*
 * Builds the player's shared setup and teardown. The constructor checks its arguments, then a
 * single worker thread works out the content URL and posts ASYNC_INIT_FINISH to a handler. For
 * VOD, live and VOD-to-live, the URL comes from VDS after ad info is fetched; for CCTV VOD it is
 * the play URL as given; for CCTV DRM live it is the play URL after DRM is set up. The handler
 * then either reports error 10001 and releases, or calls initExoPlayer, after which subclasses
 * build media sources with buildMediaSource. The worker takes the permit of
 * Constants.mSemaphoreUnit, and release hands it back on a teardown thread once the worker has
 * ended and VDS is stopped.
 */
package tv.pelbevex.icntvplayersdk;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.hls.playlist.NewTVHlsPlaylistTracker;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.NewTVVodToLiveLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.NewTvLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.NewTvVodLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.util.Util;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.pelbevex.icntvplayersdk.been.FlipADInfo;
import tv.pelbevex.icntvplayersdk.been.FloatADInfo;
import tv.pelbevex.icntvplayersdk.playerutils.PlayerBuildHelper;
import tv.pelbevex.vds.VideoDataService;

/**
 * Subclasses supply the playback itself (data source, size, silence, playing state); the default
 * start, pause and seek do nothing, and position and duration return 0 unless overridden.
 */
abstract class NewTVBasePlayer implements BasePlayer {
    boolean mHasPreImageAd;
    NewTVPlayerHandler mNewTVPlayerHandler;
    /**
     * The worker sends this code after both a finished setup and a caught exception, so the
     * handler decides success or failure only from whether mContentUriString is empty.
     */
    private static final int ASYNC_INIT_FINISH = 100;
    Context mContext;
    NewTVPlayerInterface mNewTVPlayerListener;
    /**
     * Filled by PlayerADManager on the worker thread; only the "pause", "float" and "flip" entries
     * are read here, and they are copied into mImageAdShower.
     */
    Map<String, Object> mPlayerInfoMap;
    String mSeriesContentID;
    String mProgramContentID;
    /**
     * Kept as "SD" unless the player info gives a resolution that is not null, "" or a single
     * space; it is passed to VDS start.
     */
    String mResolution = "SD";
    long mHistoryPositionMs;
    long mSeekLocation;
    long mPlayerStartBufferTime;
    FrameLayout mFrameLayout;
    ImageAdShower mImageAdShower;
    NewTVPlayerInfo mNewTVPlayerInfo;
    /**
     * Set once by release; the runnables posted by the handler check it, so a setup result that
     * arrives after release neither starts ExoPlayer nor releases twice.
     */
    boolean playerReleased;
    long mDuration;
    float mPrice;
    static final String TAG = "NewTVBasePlayer";

    /**
     * Stays false when checkParameter fails; the constructor then returns early, leaving the
     * handler, executor and ImageAdShower null.
     */
    boolean parameterOk = false;
    // 内容播放地址
    String mContentUriString = null;

    DefaultRenderersFactory renderersFactory;
    DefaultTrackSelector trackSelector;

    private VideoDataService mVideoDataService;//VDS,获取真实URL

    private String userAgent;
    private DataSource.Factory dataSourceFactory;
    /**
     * Filled by VDS startPlay with one entry per bitrate; a key containing "*" marks the current
     * bitrate.
     */
    LinkedHashMap<String, String> mSharpnessMap;// 码率列表

    private ExecutorService mExecutorService;

    boolean mContentPrepared;// 正片是否准备完成

    /**
     * Volatile so that release, running on another thread, sees the worker thread it must
     * interrupt.
     */
    private volatile Thread executorThread;

    public boolean useSurfaceView;

    /**
     * Created with no looper argument, so it runs on the looper of the thread that constructed the
     * player, which is where initExoPlayer and the error callback run.
     */
    class NewTVPlayerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == ASYNC_INIT_FINISH) {
                Log.e("SyncRequest", "receive ASYNC_INIT_FINISH message");
                // Error path: the listener gets 10001 first, then release is posted so it runs
                // after the callback returns, and only if nothing has released the player
                // meanwhile.
                if (TextUtils.isEmpty(mContentUriString)) {
                    Log.i(TAG, "handleMessage: mNewTVPlayerInfo.getPlayUrl() is empty");
                    //回调错误
                    if (mNewTVPlayerListener != null) {
                        mNewTVPlayerListener.onError(10001, 0, null);
                    }
                    mNewTVPlayerHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!playerReleased) {
                                release();
                            }
                        }
                    });
                } else {
                    // Success path: ExoPlayer setup is deferred to a posted runnable and skipped
                    // if release ran in between.
                    mNewTVPlayerHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!playerReleased) {
                                initExoPlayer();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Every argument must be non-null; otherwise the player is left inert, with no worker started
     * and parameterOk still false.
     */
    NewTVBasePlayer(Context context, FrameLayout frameLayout, NewTVPlayerInfo newTVPlayerInfo, NewTVPlayerInterface newTVPlayerInterface) {
        this.mContext = context;
        this.mNewTVPlayerInfo = newTVPlayerInfo;
        mNewTVPlayerListener = newTVPlayerInterface;
        this.mFrameLayout = frameLayout;
        Log.i(TAG, "New Player version=2.0.5 git reversion=d549e08");
        if (!checkParameter()) {
            return;
        }
        parameterOk = true;
        // 保存接口中传入的几个参数
        mSeriesContentID = newTVPlayerInfo.getSeriesContentID();
        mProgramContentID = newTVPlayerInfo.getProgramContentID();
        mPrice = newTVPlayerInfo.getPrice();

        //解析分辨率参数
        if (newTVPlayerInfo.getResolution() != null && !newTVPlayerInfo.getResolution().equals("") && !newTVPlayerInfo.getResolution().equals(" ")) {
            mResolution = newTVPlayerInfo.getResolution();
        }
        mDuration = newTVPlayerInfo.getDuration();
        // Used by buildHttpDataSourceFactory for every HTTP request made by the media sources.
        userAgent = Util.getUserAgent(context, "ExoPlayer");

        // Taken before setup starts, so the time spent on ads and VDS counts as startup buffering.
        mPlayerStartBufferTime = System.currentTimeMillis();
        mImageAdShower = new ImageAdShower();
        initNewTVPlayer();
    }

    private boolean checkParameter() {
        Log.i(TAG, "checkParameter: ");
        if (mContext == null) {
            Log.i(TAG, "NewTVPlayer: mContext==null");
            return false;
        }
        if (mNewTVPlayerInfo == null) {
            Log.i(TAG, "NewTVPlayer: mNewTVPlayerInfo==null");
            return false;
        }
        if (mFrameLayout == null) {
            Log.i(TAG, "NewTVPlayer: mFrameLayout==null");
            return false;
        }
        if (mNewTVPlayerListener == null) {
            Log.i(TAG, "NewTVPlayer: mNewTVPlayerListener==null");
            return false;
        }
        return true;
    }

    /**
     * The handler has to exist before AsyncInit, because the worker posts its result to it;
     * creating it here also binds it to the constructing thread.
     */
    private void initNewTVPlayer() {
        mNewTVPlayerHandler = new NewTVPlayerHandler();
        // A single-thread executor runs exactly one setup task; release later interrupts it and
        // waits for it to finish.
        mExecutorService = Executors.newSingleThreadExecutor();

        // Passes the application context rather than the given one, so the helper does not hold on
        // to an activity context.
        PlayerBuildHelper.getInstance().init(mContext.getApplicationContext());

        AsyncInit();
    }

    /**
     * Must run before any buildMediaSource call, because those read dataSourceFactory, which is
     * set only here.
     */
    void initExoPlayer() {
        dataSourceFactory = buildDataSourceFactory();

        // drm播放，使用NewTVRenderersFactory设置的解码选择器
        // 普通播放，使用默认的解码选择器
        if(mNewTVPlayerInfo.getPlayType()==Constants.PLAY_MODEL_CCTV_DRM_LIVE) {
            renderersFactory = new NewTVRenderersFactory(mContext);
        } else {
            renderersFactory = new DefaultRenderersFactory(mContext);
        }
        // Default selector parameters with adaptive track selection, so the player can switch
        // among the variants the stream offers.
        DefaultTrackSelector.Parameters trackSelectorParameters = new DefaultTrackSelector.ParametersBuilder().build();
        trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory());
        trackSelector.setParameters(trackSelectorParameters);
    }

    private void AsyncInit() {
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Stored before the semaphore wait so that release can interrupt this thread
                    // even while it is blocked in a VDS or ad request.
                    executorThread = Thread.currentThread();

                    // The permit is taken without reacting to interrupts, so a worker that release
                    // interrupts while waiting still takes the permit and carries on with setup.
                    if (Constants.mSemaphoreUnit != null) {
                        Log.e("SyncRequest", "Acquire Semaphore");
                        Constants.mSemaphoreUnit.acquireUninterruptibly();
                    }
                    Log.e("SyncRequest", "Acquire Semaphore success");

                    // The VDS play types need the steps in this order: start VDS, fetch ads, then
                    // resolve the URL through VDS.
                    if (mNewTVPlayerInfo.getPlayType() == Constants.PLAY_MODEL_VOD
                            || mNewTVPlayerInfo.getPlayType() == Constants.PLAY_MODEL_LIVE
                            || mNewTVPlayerInfo.getPlayType() == Constants.PLAY_MODE_VOD_TO_LIVE) {

                        initVideoDataService();
                        Log.e("SyncRequest", "begin request AD Info");
                        requestADInfo();//请求广告信息
                        Log.e("SyncRequest", "End request AD Info");
                        //播放地址的处理放在请求广告后面
                        mContentUriString = dealUrlByVDS();
                    } else { //直接播放或者drm播放
                        // Direct play: the URL is used exactly as given, with no VDS step.
                        if (mNewTVPlayerInfo.getPlayType() == Constants.PLAY_MODEL_CCTV_VOD) { // 直接播放
                            mContentUriString = mNewTVPlayerInfo.getPlayUrl();
                        } else if (mNewTVPlayerInfo.getPlayType() == Constants.PLAY_MODEL_CCTV_DRM_LIVE) { // drm播放
                            String contentId = null;

                            // The greedy ".*" makes find pick the last match; for
                            // "...?contentid=7&contentid=12345&x=1" group 1 is "12345".
                            Pattern pattern = Pattern.compile(".*contentid=(\\d+)");
                            // 从内容播放地址中提取出內容ID
                            Matcher matcher = pattern.matcher(mNewTVPlayerInfo.getPlayUrl());
                            if (matcher.find()) {
                                contentId = matcher.group(1);
                            }
                            // When no id is found, mContentUriString stays null and the handler
                            // reports error 10001; any other play type ends the same way.
                            if (contentId != null) {
                                // drm播放初始化
                                UDrm.getInstance().initDrmSdk(contentId, mNewTVPlayerInfo.getDrmUrl(), mNewTVPlayerInfo.getAppVersion(), SystemUtils.getMac(mContext));
                                // 加密内容播放地址无需经过VDS处理
                                mContentUriString = mNewTVPlayerInfo.getPlayUrl();
                            } else {
                                Log.e(TAG, "parse contentId error, original url:" + mNewTVPlayerInfo.getPlayUrl());
                            }
                        }
                    }
                    // 发送消息
                    if (mNewTVPlayerHandler != null) {
                        Message msg = Message.obtain(mNewTVPlayerHandler, ASYNC_INIT_FINISH);
                        msg.sendToTarget();
                    }
                } catch (Exception e) {
                    Log.e("SyncRequest", "Thread interrupt exception! exception = [" + e.getClass().getSimpleName() + "]");
                    if (mNewTVPlayerHandler != null) {
                        Message.obtain(mNewTVPlayerHandler, ASYNC_INIT_FINISH).sendToTarget();
                    }
                }
            }
        });
    }

    /**
     * A failed VDS start is only logged; setup goes on to request ads and call addProgram
     * regardless.
     */
    private void initVideoDataService() {
        Log.i(TAG, "initVideoDataService: ");
        //初始化 VDS
        mVideoDataService = VideoDataService.getInstance();
        mVideoDataService.setDebugLevel(3);
        if (mVideoDataService != null) {
            if (!mVideoDataService.start(mNewTVPlayerInfo.getDeviceId(), mNewTVPlayerInfo.getUuid(),
                    mNewTVPlayerInfo.getAppKey(), mNewTVPlayerInfo.getChanneId(), mResolution
                    , mNewTVPlayerInfo.getCdnDispatchURl(), mNewTVPlayerInfo.getDynamicKeyUrl())) {
                Log.i("NewTVBasePlayer", "initVideoDataService----------------->vds start failed");
            } else {
                //VDS版本的获取
                StringBuffer sbvdsversion = new StringBuffer();
                mVideoDataService.getVersion(sbvdsversion);
                Log.i("NewTVBasePlayer", "initVideoDataService----------------->VDS Version:" + sbvdsversion.toString());
            }
        } else {
            Log.d("NewTVBasePlayer", "initVideoDataService----------------->mVideoDataService getInstance is null!");
        }
    }

    private void unInitVDS() {
        if (mVideoDataService != null) {
            mVideoDataService.stop();
            Log.d(TAG, "VDS------stop-----------unInitVDS>");
        } else {
            Log.d(TAG, "VDS------stop-----------unInitVDS failed!>");
        }
    }

    /**
     * A null map or an entry of the wrong type throws inside the try; it is printed and skipped,
     * so the ads copied before the failure are kept and setup continues.
     */
    private void requestADInfo() {
        Log.i(TAG, "requestADInfo: ");
        mPlayerInfoMap = PlayerADManager.getInstance().requestADInfo(mNewTVPlayerInfo);
        //处理广告
        try {
            if (mPlayerInfoMap.get("pause") != null) {
                mImageAdShower.pauseinInfos = (List) mPlayerInfoMap.get("pause");
            }
            if (mPlayerInfoMap.get("float") != null) {
                mImageAdShower.mFloatADInfo = (FloatADInfo) mPlayerInfoMap.get("float");
            }
            if (mPlayerInfoMap.get("flip") != null) {
                mImageAdShower.mFlipADInfo = (FlipADInfo) mPlayerInfoMap.get("flip");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps VOD to program type 102, VOD-to-live to 106 and anything else (live) to 103. addProgram
     * writes the URL to play into sburl, and startPlay then fills mSharpnessMap from that URL.
     */
    private String dealUrlByVDS() {
        Log.i(TAG, "dealUrlByVDS: ");
        StringBuffer sburl = new StringBuffer();
        Log.i(TAG, "dealUrlByVDS-------------->before addProgram URL：" + mNewTVPlayerInfo.getPlayUrl());
        int iProgramType = 103;
        if (mNewTVPlayerInfo.getPlayType() == Constants.PLAY_MODEL_VOD) {
            iProgramType = 102;
        } else if (mNewTVPlayerInfo.getPlayType() == Constants.PLAY_MODE_VOD_TO_LIVE) {
            iProgramType = 106;
        }
        mVideoDataService.addProgram(mNewTVPlayerInfo.getDhDecryption(), mNewTVPlayerInfo.getPlayUrl(), iProgramType, sburl);
        Log.i(TAG, "dealUrlByVDS-------------->after addProgram Url：" + sburl.toString());
        int istartPlayReturnValue = -1;

        //传入VDS获取URL
        mSharpnessMap = new LinkedHashMap<String, String>();
        istartPlayReturnValue = mVideoDataService.startPlay(sburl.toString(), mSharpnessMap);//传入VDS获取URL使用播放，其中：mSharpnessMap为码率列表，*为当前码率
        // A negative return or an empty map gives null, which the handler treats as a failed
        // setup.
        if (istartPlayReturnValue >= 0 && mSharpnessMap != null && mSharpnessMap.size() != 0) {
            //对获取值进行遍历解析
            String definistionkey = "", definistionvalue = "", definistionvaluetemp = "";
            Iterator it = mSharpnessMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pair = (Map.Entry) it.next();
                definistionkey = pair.getKey().toString();
                definistionvalue = pair.getValue().toString();
                Log.d(TAG, "dealUrlByVDS----------->definistionMap  definistionkey:" + definistionkey + "   definistionvalue:" + definistionvalue);
                // For the map {HD=u1, SD*=u2, 4K=u3} the loop keeps u2 as the starred value, and
                // u2 is returned. Without a starred key, definistionvalue still holds the last
                // value read, so u3 would be returned.
                if (definistionkey.indexOf("*") >= 0) {//若key有"*"，则是当前码率
                    definistionvaluetemp = definistionvalue;
                }
            }
            if (!TextUtils.isEmpty(definistionvaluetemp)) {//取到当前码率时使用当前码率，否则使用最后一项
                definistionvalue = definistionvaluetemp;
            }
            Log.i(TAG, "dealUrlByVDS: result=" + definistionvalue);
            return definistionvalue;
        } else {
            Log.i(TAG, "dealUrlByVDS---failed---startPlayReturnValue=" + istartPlayReturnValue + "---mSharpnessMap==null");
        }
        return null;
    }

    /**
     * Wraps the HTTP factory, so plain HTTP(S) URLs use the player's user agent while local URIs
     * are handled by the default data sources.
     */
    public DataSource.Factory buildDataSourceFactory() {
        return new DefaultDataSourceFactory(mContext, buildHttpDataSourceFactory());
    }

    public HttpDataSource.Factory buildHttpDataSourceFactory() {
        return new DefaultHttpDataSourceFactory(userAgent);
    }

    /**
     * HLS ads use NewTvLoadErrorHandlingPolicy and HLS content uses
     * NewTvVodLoadErrorHandlingPolicy; other media goes through ExtractorMediaSource, and any
     * inferred type besides HLS or other throws IllegalStateException.
     */
    MediaSource buildMediaSource(Uri uri, boolean isAd) {
        int type = Util.inferContentType(uri);
        switch (type) {
            case C.TYPE_HLS:
                return isAd ? new HlsMediaSource.Factory(dataSourceFactory).setLoadErrorHandlingPolicy(new NewTvLoadErrorHandlingPolicy()).createMediaSource(uri) :
                        new HlsMediaSource.Factory(dataSourceFactory).setLoadErrorHandlingPolicy(new NewTvVodLoadErrorHandlingPolicy()).createMediaSource(uri);
            case C.TYPE_OTHER:
                return new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    // catchup
    MediaSource buildMediaSource(Uri uri, boolean isAd, int playType, int stbWidth, int stbHeight, int catchupTsTime) {
        int type = Util.inferContentType(uri);
        switch (type) {
            case C.TYPE_HLS:
                if(playType==4) {
                    return new HlsMediaSource.Factory(dataSourceFactory).setPlaylistTrackerFactory(new NewTVHlsPlaylistTracker.NewTVFactory(stbWidth, stbHeight, catchupTsTime)).setLoadErrorHandlingPolicy(new NewTVVodToLiveLoadErrorHandlingPolicy()).createMediaSource(uri);
                } else {
                    return isAd ? new HlsMediaSource.Factory(dataSourceFactory).setLoadErrorHandlingPolicy(new NewTvLoadErrorHandlingPolicy()).createMediaSource(uri) :
                            new HlsMediaSource.Factory(dataSourceFactory).setLoadErrorHandlingPolicy(new NewTvVodLoadErrorHandlingPolicy()).createMediaSource(uri);
                }
            case C.TYPE_OTHER:
                return new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }



    @Override
    public int getCurrentPosition() {
        return 0;
    }

    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public void startVideo() {

    }

    @Override
    public abstract void setVideoSilent(boolean silent);

    @Override
    public void pauseVideo() {

    }

    @Override
    public void seekTo(long seekLocation) {

    }

    /**
     * Repeat calls return at once. The order matters: cancel DRM, drop the listener and context,
     * stop the worker, then do the VDS teardown on a separate thread so the calling thread does
     * not block.
     */
    @Override
    public void release() {
        Log.i(TAG, "release Player");
        if (playerReleased) {
            return;
        }
        playerReleased = true;
        if (mNewTVPlayerInfo.getPlayType() == Constants.PLAY_MODEL_CCTV_DRM_LIVE) {
            UDrm.getInstance().cancel();
        }
        mNewTVPlayerListener = null;
        mContext = null;
        if (mImageAdShower != null) {
            mImageAdShower.release();
            mImageAdShower = null;
        }
        Log.e("SyncRequest", "Begin shut down single thread pool");
        // Interrupting the worker breaks off a blocking request; shutdownNow then rejects further
        // tasks and interrupts it again if it is still running.
        if (executorThread != null) {
            Log.e("SyncRequest", "Cancel the request!");
            executorThread.interrupt();
        }
        mExecutorService.shutdownNow();
        Log.e("SyncRequest", "End shut down single thread pool");

        // Waits for the setup task to end so it cannot start VDS after this teardown.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Wait for the setup task to end so it cannot start VDS after this teardown.
                try {
                    mExecutorService.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    Log.e("SyncRequest", "Wait for setup task interrupted");
                }
                Log.d("SyncRequest", "VDS begin to stop play.");
                // Only the VDS play types are torn down, in the order stopPlay (only when a URL
                // was resolved), removeProgram, stop.
                if (mNewTVPlayerInfo.getPlayType() == Constants.PLAY_MODEL_LIVE || mNewTVPlayerInfo.getPlayType() == Constants.PLAY_MODEL_VOD ||
                        mNewTVPlayerInfo.getPlayType() == Constants.PLAY_MODE_VOD_TO_LIVE) {
                    if (mContentUriString != null) {
                        VideoDataService.getInstance().stopPlay(mContentUriString);
                        mContentUriString = null;
                        Log.d("SyncRequest", "VDS end to stop play.");
                    }

                    Log.d("SyncRequest", "VDS begin to remove program.");
                    VideoDataService.getInstance().removeProgram();
                    Log.d("SyncRequest", "VDS end to remove program.");

                    Log.d("SyncRequest", "VDS begin to stop.");
                    VideoDataService.getInstance().stop();
                    Log.d("SyncRequest", "VDS end to stop.");
                }
                // Hands back the permit the worker took, letting the next player's setup go ahead.
                if (Constants.mSemaphoreUnit != null) {
                    Log.e("SyncRequest", "Release semaphore");
                    Constants.mSemaphoreUnit.release();
                }
                Log.e("SyncRequest", "Release semaphore success");
            }
        }).start();
    }

    @Override
    public abstract boolean isADPlaying();

    @Override
    public abstract boolean isPlaying();

    public abstract NewTVPlayerInfo getPlayerInfo();

    /**
     * The ad hooks do nothing here; subclasses override the ones they support to queue pre-roll,
     * image, mid-roll and post-roll ads.
     */
    void addPreAd(PlayerADManager.BeforeInfo beforeInfo) {

    }

    void addPreImageAd(PlayerADManager.BeforeInfo beforeInfo) {

    }

    void addMidAd(PlayerADManager.MiddleInfo middleInfo) {

    }

    void addPostAd(PlayerADManager.AfterInfo afterInfo) {

    }

    void addPostImageAd(PlayerADManager.AfterInfo afterInfo) {

    }

    @Override
    public abstract void setDataSource(String dataSource);

    @Override
    public abstract void setVideoSize(int layoutNum);
}
