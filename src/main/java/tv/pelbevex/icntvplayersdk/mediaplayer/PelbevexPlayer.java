/*
 * Plays one on-demand video inside a caller's FrameLayout and wraps it in before, middle, after,
 * pause, float and flip ads. Work runs on two loopers. The HandlerThread that this class is runs
 * lockStep, the VDS setup, the ad request and the ad-log reports. mMainHandler, on the
 * constructing thread's looper, builds views and players and handles every player and timer
 * callback. Startup is a fixed chain: constructor, lockStep (waits on Constants.mSemaphoreUnit),
 * initPlayerSDK, surfaceCreated, INIT on the worker, THREAD_PREPARE, then before ads or the
 * feature. After that, onCompletion picks the next step from the ad indexes and the isStartVideo,
 * isVideoCompleted and isADPlaying flags.
 */
package tv.pelbevex.icntvplayersdk.mediaplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.Gravity;
import android.view.PixelCopy;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.exoplayer2.util.Util;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tv.pelbevex.icntvplayersdk.BasePlayer;
import tv.pelbevex.icntvplayersdk.Constants;
import tv.pelbevex.icntvplayersdk.NewTVPlayerInfo;
import tv.pelbevex.icntvplayersdk.NewTVPlayerInterface;
import tv.pelbevex.icntvplayersdk.OnTakeShotListener;
import tv.pelbevex.icntvplayersdk.been.FlipADInfo;
import tv.pelbevex.icntvplayersdk.been.FloatADInfo;
import tv.pelbevex.icntvplayersdk.playerutils.DisplayUtil;
import tv.pelbevex.icntvplayersdk.playerutils.FlipADUtil;
import tv.pelbevex.icntvplayersdk.playerutils.UploadADLogClass;
import tv.pelbevex.icntvplayersdk.playerutils.UploadVodLogClass;
import tv.pelbevex.vds.VideoDataService;

/**
 * 点播播放逻辑类（支持循环、暂停和播放广告）
 */
public class PelbevexPlayer extends HandlerThread implements BasePlayer {
    //广告类
    private PelbevexAdManager mPelbevexAdManager = new PelbevexAdManager();
    //广告信息 集合
    private List<PelbevexAdManager.BeforeInfo> beforeInfos;
    /**
     * Middle, after and pause ad lists filled from mAdDataMap in addProgram; each stays null when
     * the ad response had no entry for that position, so readers test for null and size before
     * indexing.
     */
    private List<PelbevexAdManager.MiddleInfo> middleInfos;
    private List<PelbevexAdManager.AfterInfo> afterInfos;
    private List<PelbevexAdManager.PauseInfo> pauseinInfos;
    /**
     * Float ad settings: start delay, show duration, hide interval, size and position. When
     * present, OnPrepared schedules the first show/hide toggle.
     */
    private FloatADInfo mFloatADInfo;
    /**
     * Flip ad data; when set, OnPrepared builds a new FlipADUtil over the same container each time
     * the feature prepares. That util is refreshed on surfaceChanged, removed while after ads play
     * and released in release().
     */
    private FlipADInfo mFlipADInfo;
    private FlipADUtil mFlipADUtil;
    //点播播放示例
    private VideoPlayer mVideoPlayer = null;
    //广告播放示例
    private VideoPlayer mADVideoPlayer = null;

    //第三SDK接口
    private NewTVPlayerInterface callback = null;
    //第三SDK播放参数实例
    private NewTVPlayerInfo mPelbevexPlayerInfo = null;
    //当前视频广告
    private PelbevexAdManager.BeforeInfo currentADInfo;
    //当前中插广告
    private PelbevexAdManager.MiddleInfo currentMiddleADInfo;
    //当前后贴片广告
    private PelbevexAdManager.AfterInfo currentAfterADInfo;
    /**
     * 参数类实例
     */
    //上下文环境
    private Context mContext = null;
    //传进来的容器FrameLayout,这个容器常用于多Surface的SDK播放
    private FrameLayout mFrameLayout;
    //显示图片，暂停广告和过滤广告
    private ImageView mSeriesPicAD, mPauseImageView;
    ///容器宽
    private int mFrameLayoutWidth;
    //容器高
    private int mFrameLayoutHeight;
    //播放Surface
    private SurfaceView mSurfaceView;
    //播放holder
    private SurfaceHolder mSurfaceHolder = null;
    /**
     * Second surface used only for video ads; initPlayerSDK creates it, but it is attached to the
     * container later by addADSurfaceView, and its holder callback builds mADVideoPlayer.
     */
    private SurfaceView mADSurfaceView;
    private SurfaceHolder mADSurfaceHolder = null;
    //广告显示文字
    private TextView mTextView;
    //浮层广告
    private ImageView mFloatImageView;
    //广告持续时间
    protected int PIC_AD_DURATION = 15;
    //广告相关View
    private String mADImageViewTag = "adImageView";
    /**
     * Tag of the countdown label; lookups by this tag find a label already on screen so it is
     * updated or removed instead of a second one being stacked.
     */
    private String mTextViewTag = "text";
    private String mTextViewDisplay = "广告剩余 ";
    //标识url是否请求广告
    private String mPlayType = "0";
    //片长
    private long mDuration = 0;
    //栏目编号
    private String mColumnId = "";
    //根节点编号
    private String mSeriesContentID = "";
    //节目编号
    private String mProgramContentID = "";
    //节目价格
    private float mPrice = 0.0F;
    //CP厂商编号
    private String mCpCode = "";
    //防盗链 密钥
    private String mSecretKey = "";
    private String mFSource = "";
    private String mLogServerAddr = "";
    //私有广告接口地址
    private String mADServerAddr = "";
    //清晰度
    private String mResolution = "SD";
    //扩展参数
    private String mExtend = "";
    //当前播放状态
    private boolean isStartVideo = false;
    /**
     * Set in onCompletion's last branch when the feature ends and reset by showVideoPlayer.
     * Together with isStartVideo it separates after-ad handling from before-ad handling in
     * onCompletion, the timeout handler and release(), and it makes playADUrl and clearSurfaceView
     * release the finished feature player.
     */
    private boolean isVideoCompleted = false;
    //标记广告播放状态
    private boolean isADPlaying;
    //标记漂浮广告的显示状态
    private boolean isShowFloatAD = false;
    //静音状态
    private boolean mVideoSilent;
    //标记视频播放暂停状态
    private boolean isPauseStatus = false;
    /**
     * Outcome flags read only by release() to choose the end reason it logs: 0 after a normal
     * completion, 1 when stopped while a feature player existed, 2 otherwise.
     */
    private boolean isCompletionStatus = false;
    private boolean isErrorStatus = false;

    //临时变量，广告用
    private String mADType;
    /**
     * mADUrl holds the ad video URL from playADUrl until the ad surface is ready, where
     * addADSurfaceView or the ad holder callback builds the player from it. mADPosition ("before",
     * "middle" or "after") drives buffer statuses, countdown arithmetic and which exposure log
     * OnPrepared sends.
     */
    private String mADUrl;
    private String mADPosition;
    /**
     * Play time of the ad now running at each position. For video ads the show method first
     * subtracts the previous ad's value from the position total, so the total then covers the
     * current and later ads. Example: before ads of 15 and 10 seconds give a total of 25; the
     * first leaves 25 − 0 = 25, the second 25 − 15 = 10.
     */
    private int beforeDuration = 0;
    private int afterDuration = 0;
    private int middleDuration = 0;
    /**
     * Feature position when the pause image appeared; it is reused as the position value of the
     * pause ad's end log in removePauseImageView.
     */
    private int pauseADShowTime = 0;
    /**
     * Wall-clock start of the current ad; OnPrepared subtracts it from the current time to log how
     * long the ad took to become ready.
     */
    private Long mADStartTime;
    //所有前贴广告总时长，单位为“秒“，小于0或等于0为没有广告
    private int beforeAdDuration = 0;
    //所有中插广告总时长，单位为“秒“，小于0或等于0为没有广告
    private int middleAdDuration = 0;
    //所有贴片广告总时长，单位为“秒“，小于0或等于0为没有广告
    private int afterAdDuration = 0;
    //图片广告剩余倒计时（秒）
    private int notAfterADPlayedDuration = 0;
    /**
     * Image-ad countdown values: set to the position total minus the previous image's play time
     * when an image ad starts, then decremented once per countdown tick in addADTextView.
     */
    private int notBeforeADPlayedDuration = 0;
    //广告播放索引
    private int beforeADIndex;
    /**
     * Index of the next ad at each position. Each show method reads list.get(index) and advances
     * it, so index < size in onCompletion means more ads remain. The timeout handler sets an index
     * to the list size to skip the rest of that position; the pause index wraps to 0 instead.
     */
    private int pauseADIndex;
    private int afterADIndex;
    private int middleADIndex;
    //广告超时时间
    private final int AD_VIDEO_TIMEOUT = 10;
    /**
     * Counts handed to TimerClass.setmVideoMonitor_Count: AD_VIDEO_TIMEOUT (10) before each video
     * ad, VIDEO_TIMEOUT (60) before the feature. OnPrepared closes the monitor, and onTimeout on
     * the callback the timer was given posts the timeout message.
     */
    private final int VIDEO_TIMEOUT = 60;
    //广告标识
    private String mid;
    /**
     * Identifiers of the ad on screen, copied from its info when it starts and read by
     * onCompletion and release() to build reports; localCached travels into the upload logs.
     */
    private String aid;
    private String mtid;
    private int localCached;
    //暂停广告标识
    private String pauseADMid;
    /**
     * Identifiers of the pause ad last shown, kept so removePauseImageView can log its end after
     * the image is gone.
     */
    private String pauseADAid;
    private String pauseADMtid;
    //清晰度切换时的播放位置
    private int mChangeSharpnessPostion;

    /**
     * 发送消息常量
     */
    //子线程handler消息标识
    private final int THREAD_HANDLER_FLAG_LOCK = 1000;
    /**
     * Message codes handled by handleMessageThread on the worker thread.
     */
    private final int THREAD_HANDLER_FLAG_INIT = 1001;
    private final int THREAD_HANDLER_FLAG_RELEASE = 1002;
    private final int THREAD_HANDLER_FLAG_REPORT_AD_LOG = 1003;
    //主线程handler消息标识
    protected static final int PLAY_MOVIE = 3000;
    /**
     * Message codes handled by mMainHandler; release() clears all pending ones before dropping the
     * handler.
     */
    private final int MAIN_HANDLER_START = 2000;
    private final int MAIN_HANDLER_FLAG_AD_TEXT = 2001;
    private final int MAIN_HANDLER_FLAG_AD_FLOAT_CONTROL = 2002;
    private final int MAIN_HANDLER_FLAG_AD_VIDEO_TIMEOUT = 2003;
    private final int MAIN_HANDLER_FLAG_CALLBACK_ONPREPARE = 2004;
    private final int MAIN_HANDLER_FLAG_THREAD_PREPARE = 2005;
    protected final static int MAIN_HANDLER_REMOVE_AD_SURFACEVIEW = 2007;
    private static final int MAIN_HANDLER_ADD_AD_SURFACEVIEW = 2006;

    /**
     * Reposts itself every 1000 ms until the feature position lies between 5000 and 6500, then
     * hands over to SHOW_MIDDLE_AD_PLAYER.
     */
    private final static int MIDDLE_AD_POLLING = 2008;//轮询播放器播放时长的消息标志


    private final static int SHOW_MIDDLE_AD_PLAYER = 2009;//开始播放中插广告的消息标志


    /**
     * Construction time; OnPrepared logs the time from here to the feature's prepared callback.
     */
    private long vodStartBufferTime;
    /**
     * 私有参数
     */
    //UUID
    private String mUUID;
    /**
     * Device, app and channel identifiers, the UUID and the dispatch URL are passed as they are to
     * VideoDataService.start in initVideoDataService.
     */
    private String mAppKey;
    private String mChannalId;

    private String mDeviceID;
    /**
     * Target of the last seekTo; read when onSeekComplete arrives to log the seek end.
     */
    private long mSeekLocation;
    private final static String TAG = "PelbevexPlayer";
    //VDS操作服务
    private VideoDataService mVideoDataService = null;
    //公钥地址
    private String mDynamicKeyUrl;
    private String mCdnDispathURl;
    //私钥
    private String mKey;
    //信息集合，其中key为广告位置（前，中，后三个参数）
    private Map<String, Object> mAdDataMap = null;
    /**
     * True only when VideoDataService.start succeeded; unInitVDS stops the service only in that
     * case.
     */
    private boolean isVideoDataServiceInit;
    //标记是否已获取mSemaphoreUnit
    private boolean isUnitAcquired = false;
    /**
     * 子线程handler处理消息
     */
    //子线程handler
    public Handler mThreadHandler;
    /**
     * Shared instance from getTimerInstance whose callback is the internal callback instance.
     * release() closes, cancels and drops it, and every timer call in this class tests for null
     * first.
     */
    private TimerClass mTimerClass;

    //handle和区分视频和广告的TAG
    private final String floatADImageViewTAG = "floatImageView";
    /**
     * Tags that let the container find and remove the feature and ad surfaces; addADSurfaceView
     * relies on the ad tag to know whether the ad surface is already attached.
     */
    private final String VIEW_SURFACEVIEW_TAG = "SURFACEVIEW";
    private final String VIEW_ADSURFACEVIEW_TAG = "ADSURFACEVIEW";


    /**
     * PelbevexPlayer构造方法
     *
     * @param context          上下文
     * @param frameLayout      播放FrameLayout，主要用于播放Surface
     * @param pelbevexPlayerInfo  第三SDK播放参数
     * @param callback         第三SDK播放回调接口
     */
    public PelbevexPlayer(Context context, FrameLayout frameLayout, NewTVPlayerInfo pelbevexPlayerInfo, NewTVPlayerInterface callback) {
        // The thread is started before the handler is built so getLooper() has a looper to return;
        // messages sent to mThreadHandler run in handleMessageThread on this thread.
        super("VodPlayerControlThread");
        start();
        if(getLooper()==null){
            Log.d(TAG,"PelbevexMediaPlayer------------>getlooper is null!");
        }
        Log.d(TAG, "PelbevexMediaPlayer------------> play thread start");
        mThreadHandler = new Handler(getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                handleMessageThread(msg);
            }
        };
        Log.i(TAG, "PelbevexPlayer ------------------->Version:2.1.19.2 Date:2018-11-21 11：54" + this+"threadName="+Thread.currentThread().getName());
        // Invalid input returns early without sending THREAD_HANDLER_FLAG_LOCK. The worker thread
        // is already running, but playback never starts and the fields below stay unset.
        if (null == pelbevexPlayerInfo) {
            Log.i(TAG, "PelbevexPlayer:------------------->playInfo is null !");
            return;
        } else if (pelbevexPlayerInfo.getPlayUrl() == null) {
            Log.i(TAG, "PelbevexPlayer:------------------->playInfo.getPlayUrl is null !");
            return;
        } else if (pelbevexPlayerInfo.getPlayUrl().equals("")) {
            Log.i(TAG, "PelbevexPlayer:------------------->playInfo.getPlayUrl().equals() !");
            return;
        }

        vodStartBufferTime = System.currentTimeMillis();

        this.mContext = context;
        if (null == this.mContext) {
            Log.i(TAG, "PelbevexPlayer: mContext==null");
            return;
        }
        this.callback = callback;
        if (null == this.callback) {
            Log.i(TAG, "PelbevexPlayer: callback is null");
            return;
        }

        this.mFrameLayout = frameLayout;
        this.mFrameLayoutWidth = this.mFrameLayout.getWidth();
        this.mFrameLayoutHeight = this.mFrameLayout.getHeight();
        this.mPelbevexPlayerInfo = pelbevexPlayerInfo;
        currentADInfo = null;

        mFSource = mPelbevexPlayerInfo.getfSource();
        mSeriesContentID = mPelbevexPlayerInfo.getSeriesContentID();
        mColumnId = mPelbevexPlayerInfo.getColumnId();
        mProgramContentID = mPelbevexPlayerInfo.getProgramContentID();
        mDuration = (long) mPelbevexPlayerInfo.getDuration();
        mPrice = mPelbevexPlayerInfo.getPrice();
        mCpCode = mPelbevexPlayerInfo.getCpCode();
        // A null, empty or single-space resolution keeps the "SD" default.
        if (null != mPelbevexPlayerInfo.getResolution() && !mPelbevexPlayerInfo.getResolution().equals("") && !mPelbevexPlayerInfo.getResolution().equals(" ")) {
            mResolution = mPelbevexPlayerInfo.getResolution();
        }
        mKey = mPelbevexPlayerInfo.getDhDecryption();
        mDynamicKeyUrl = mPelbevexPlayerInfo.getDynamicKeyUrl();
        // Constants.key is static, so the newest player's key replaces that of any earlier
        // instance.
        Constants.key = mKey;

        mExtend = mPelbevexPlayerInfo.getExtend();

        mDeviceID = mPelbevexPlayerInfo.getDeviceId();

        mUUID = mPelbevexPlayerInfo.getUuid();

        mAppKey = mPelbevexPlayerInfo.getAppKey();
        mChannalId = mPelbevexPlayerInfo.getChanneId();
        mCdnDispathURl = mPelbevexPlayerInfo.getCdnDispathURl();

        mPlayType = "0";
        beforeADIndex = 0;
        pauseADIndex = 0;
        afterADIndex = 0;
        //初始化时间记录器
        mTimerClass = TimerClass.getTimerInstance();
        mTimerClass.setCallback(mPelbeVexPlayInterface);

        //生成唯一的播放标识
        UploadVodLogClass.getInstance().setPlayId();

        //发送初始化播放消息
        Message.obtain(mThreadHandler, THREAD_HANDLER_FLAG_LOCK).sendToTarget();
    }

    @Override
    public void run() {
        // Runs the looper until quit(); every worker message reaches handleMessageThread from
        // here.
        super.run();
    }

    public boolean quit() {

        // Runs on the worker thread when THREAD_HANDLER_FLAG_RELEASE arrives. Pending worker
        // messages are dropped and mThreadHandler is nulled first, so later senders, which all
        // test for null, stop queuing work.
        Log.i(TAG, "quit:------------------->start!   "+Thread.currentThread().getName());

        if (mThreadHandler != null) {
            mThreadHandler.removeMessages(THREAD_HANDLER_FLAG_LOCK);
            mThreadHandler.removeMessages(THREAD_HANDLER_FLAG_INIT);
            mThreadHandler.removeMessages(THREAD_HANDLER_FLAG_RELEASE);
            mThreadHandler.removeMessages(THREAD_HANDLER_FLAG_REPORT_AD_LOG);
            mThreadHandler.removeCallbacksAndMessages(null);
            mThreadHandler = null;
        }

        try {
            Log.i(TAG, "quit:--------Sem----------->request mSemaphoreEnd start!");
            // mSemaphoreEnd is held around removeProgram so that removals by different player
            // instances do not overlap.
            Constants.mSemaphoreEnd.acquire();
            Log.i(TAG, "quit:--------Sem----------->request mSemaphoreEnd finish!");
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        VideoDataService.getInstance().removeProgram();
        Log.i(TAG, "quit:--------Sem----------->release mSemaphoreEnd start!");
        Constants.mSemaphoreEnd.release();
        Log.i(TAG, "quit:--------Sem----------->release mSemaphoreEnd finish!");
        //释放视频解码模式操作锁
        Log.i(TAG, "quit:--------Sem----------->release mSemaphoreUnit start!" + Constants.mSemaphoreUnit);
        // Only the instance that acquired mSemaphoreUnit in lockStep gives it back, and clearing
        // the flag keeps a second quit from releasing it twice. This release is what lets a
        // waiting player's lockStep go on.
        if (Constants.mSemaphoreUnit != null && isUnitAcquired) {
            Constants.mSemaphoreUnit.release();
            isUnitAcquired = false;
        } else {
            Log.i(TAG, "quit:--------Sem----------->release mSemaphoreUnit failed!");
        }
        Log.i(TAG, "quit:--------Sem----------->release mSemaphoreUnit finish!");

        // HandlerThread.quit stops the looper, which ends this thread.
        return super.quit();
    }

    /**
     * 子线程handler消息处理
     *
     * @param msg what为上下文线程标识，obj为参数，arg1为参数
     */
    private void handleMessageThread(Message msg) {
        Log.i(TAG, "handleMessageThread------------------->what:" + msg.what);
        switch (msg.what) {
            // Messages run one at a time in arrival order, so the VDS start, ad request and
            // addProgram inside INIT finish before THREAD_PREPARE is posted to the main thread.
            case THREAD_HANDLER_FLAG_LOCK:
                lockStep();
                break;
            case THREAD_HANDLER_FLAG_INIT://点播逻辑初始化
                // For the one play type tested here, VDS and ads are skipped: the original URL is
                // kept and THREAD_PREPARE finds no before ads, so showVideoPlayer runs. Otherwise
                // the three calls must stay in order: addProgram reads the mAdDataMap that
                // requestADInfo fills, and both use the service initVideoDataService obtained.
                if (mPelbevexPlayerInfo.getPlayType() != Constants.PLAY_MODEL_CCTV_VOD) {
                    initVideoDataService();//初始化VDS
                    //向广告服务器请求广告
                    requestADInfo();
                    //向VDS添加播放节目
                    addProgram();
                } else {
                    if (mMainHandler != null) {
                        Message.obtain(mMainHandler, MAIN_HANDLER_FLAG_THREAD_PREPARE).sendToTarget();
                    }
                }
                break;
            case THREAD_HANDLER_FLAG_RELEASE://点播逻辑资源释放
                quit();
                break;
            case THREAD_HANDLER_FLAG_REPORT_AD_LOG://记录广告日志
                // Report requests carry a map with keys lmid, laid, lmtid and lbeforeDuration; the
                // last must hold an Integer, because the cast below unboxes it.
                if (msg.obj != null) {
                    Map map = (Map) msg.obj;
                    reportBeforADLogByThread((String) map.get("lmid"), (String) map.get("laid"), (String) map.get("lmtid"), (int) map.get("lbeforeDuration"));
                }
                break;
            default:
                break;
        }
    }

    private void lockStep() {
        Log.i(TAG, "lockStep----------sem--------->" + Thread.currentThread().getName());
        // Runs on the worker thread, so waiting on the semaphore never stalls the UI; the
        // play-start log is sent before the wait.
        UploadVodLogClass.getInstance().vodPlayLog201T4N0_Start(mSeriesContentID, mProgramContentID, mPrice, mResolution, mDuration);

        try {
            Log.i(TAG, "lockStep--------Sem----------->request mSemaphoreUnit start!" + Constants.mSemaphoreUnit);
            if (Constants.mSemaphoreUnit != null) {
                // Blocks while no permit is free, that is until another player's quit() releases
                // one. If the semaphore is null the player goes on without waiting and
                // isUnitAcquired stays false.
                Constants.mSemaphoreUnit.acquire();
                isUnitAcquired = true;
            }
            Log.i(TAG, "lockStep--------Sem----------->request mSemaphoreUnit finish!");

            // View work must happen on the main looper, so the next step goes to mMainHandler.
            // After an interrupt this message is never sent and playback does not start.
            Message.obtain(mMainHandler, MAIN_HANDLER_START).sendToTarget();
        } catch (InterruptedException e) {
            Log.i(TAG, "lockStep----------sem--------->InterruptedException error");
            e.printStackTrace();
        } catch (Exception e) {
            Log.i(TAG, "lockStep----------sem--------->Exception error");
            e.printStackTrace();
        }
    }

    /**
     * 向广告服务器请求广告
     * 广告服务器接口返回广告信息
     */
    private void requestADInfo() {
        if (mPelbevexPlayerInfo != null) {
            // String concatenation turns a null extend value into the text "null" instead of
            // passing null.
            String ext = "" + mExtend;
            //如果VDS不为空
            if (mVideoDataService != null) {
                // The duration is divided by 1000 and truncated, so 5400000 becomes "5400". The
                // three totals are read back from the ad manager afterwards, and both image
                // countdowns start at the full before and after totals.
                mAdDataMap = mPelbevexAdManager.requestADInfo(mContext, mPlayType, "", mColumnId, mSeriesContentID, mProgramContentID, "" + mDuration / 1000, ext, mVideoDataService, mPelbevexPlayerInfo.getAdModel());
                beforeAdDuration = mPelbevexAdManager.getBeforeAdDurationTotal();
                middleAdDuration = mPelbevexAdManager.getMiddleAdDurationTotal();
                afterAdDuration = mPelbevexAdManager.getAfterAdDurationTotal();
                notAfterADPlayedDuration = afterAdDuration;
                notBeforeADPlayedDuration = beforeAdDuration;
            } else {
                // Without the service no ads are requested, mAdDataMap stays null and every ad
                // list stays unset.
                Log.d(TAG, "requestADInfo----------------->mVDS is null!");
            }
        } else {
            Log.d(TAG, "requestADInfo----------------->mPelbevexPlayerInfo is null!");
        }
    }

    /**
     * 向VDS添加播放节目
     */
    private void addProgram() {
        //分析广告数据，按照广告类型set
        if (mAdDataMap != null) {
            // Each position's entry is cast to its list or info type; missing keys leave the
            // earlier value, null on a new player, in place.
            if (mAdDataMap.get("before") != null) {
                beforeInfos = (List<PelbevexAdManager.BeforeInfo>) mAdDataMap.get("before");
            }
            if (mAdDataMap.get("middle") != null) {
                middleInfos = (List<PelbevexAdManager.MiddleInfo>) mAdDataMap.get("middle");
            }
            if (mAdDataMap.get("pause") != null) {
                pauseinInfos = (List<PelbevexAdManager.PauseInfo>) mAdDataMap.get("pause");
            }
            if (mAdDataMap.get("float") != null) {
                mFloatADInfo = (FloatADInfo) mAdDataMap.get("float");
            }
            if (mAdDataMap.get("flip") != null) {
                mFlipADInfo = (FlipADInfo) mAdDataMap.get("flip");
                Log.i(TAG, "addProgram: mFlipADInfo=" + mFlipADInfo.toString());
            }
            if (mAdDataMap.get("after") != null) {
                afterInfos = (List<PelbevexAdManager.AfterInfo>) mAdDataMap.get("after");
            }
        }

        //VDS加密
        StringBuffer stringBuffer = new StringBuffer();
        Log.d(TAG, "addProgram-------------->play program URL：" + mPelbevexPlayerInfo.getPlayUrl());
        // VDS writes the URL to play into the StringBuffer. It replaces the play URL in
        // mPelbevexPlayerInfo, so showVideoPlayer plays the VDS URL. An empty buffer leaves an empty
        // URL.
        mVideoDataService.addProgram(mPelbevexPlayerInfo.getDhDecryption(), mPelbevexPlayerInfo.getPlayUrl(), 102, stringBuffer);
        Log.d(TAG, "addProgram-------------->play program VDS Url：" + stringBuffer);
        mPelbevexPlayerInfo.setPlayUrl(stringBuffer.toString());

        // THREAD_PREPARE is posted only after the URL swap, so showVideoPlayer plays the rewritten
        // URL whether it is reached at once or after the before ads.
        if (mMainHandler != null) {
            Message.obtain(mMainHandler, MAIN_HANDLER_FLAG_THREAD_PREPARE).sendToTarget();
        }
    }

    /**
     * 主线程handler处理消息
     */
    //主线程handler
    private Handler mMainHandler = new Handler(new Handler.Callback() {
        // The Handler is built without an explicit looper, so it uses the looper of the thread
        // that constructs the player; field initializers run before the constructor body, so it
        // exists before any message is sent.
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MAIN_HANDLER_START:
                    initPlayerSDK();
                    break;
                case MAIN_HANDLER_FLAG_AD_TEXT:
                    // Only the position travels in obj; the arg1 computed for display is not read
                    // here, because addADTextView recomputes the remaining time on every tick.
                    String adPosition = (String) msg.obj;
                    addADTextView(adPosition);
                    break;
                case MAIN_HANDLER_FLAG_AD_FLOAT_CONTROL://浮层广告显示/隐藏切换
                    // Each toggle flips the float ad. showFloatAD schedules the hide after the
                    // ad's duration and dissmissFloatAD schedules the next show after the
                    // interval, so the two keep each other going.
                    if (isShowFloatAD)
                        dissmissFloatAD();
                    else
                        showFloatAD();
                    break;
                //广告播放超时监控,出现超时，中止并播放点播节目
                case MAIN_HANDLER_FLAG_AD_VIDEO_TIMEOUT:
                    // Which ad timed out is inferred from flags. After the feature ended it is an
                    // after ad: the remaining after ads are skipped and the caller gets
                    // onTimeout(0) with nothing else started. Any other ad skips the remaining
                    // before ads and starts the feature. A timeout with no ad playing belongs to
                    // the feature and is passed on as onTimeout(1).
                    if (isADPlaying) {
                        if (isVideoCompleted && isStartVideo) {
                            Log.d(TAG, "mHandler----------------- play after ad timeout!stop program!");
                            if (afterInfos != null && afterInfos.size() > 0)
                                afterADIndex = afterInfos.size();
                            if (null != mTimerClass) {
                                mTimerClass.closeVideoMonitor();
                            }
                            callback.onTimeout(0);
                        } else {
                            Log.d(TAG, "mHandler-----------------play before ad timeout!play program!");
                            if (beforeInfos != null && beforeInfos.size() > 0)
                                beforeADIndex = beforeInfos.size();
                            if (null != mTimerClass) {
                                mTimerClass.closeVideoMonitor();
                            }
                            showVideoPlayer();
                        }
                    } else {
                        callback.onTimeout(1);
                    }
                    break;
                case MAIN_HANDLER_FLAG_CALLBACK_ONPREPARE:
                    Log.i(TAG, "handleMessage: MAIN_HANDLER_FLAG_CALLBACK_ONPREPARE");
                    // The prepared result is re-sent here so OnPrepared always runs on the main
                    // looper.
                    LinkedHashMap<String, String> obj = (LinkedHashMap<String, String>) msg.obj;
                    OnPrepared(obj);
                    break;
                case MAIN_HANDLER_FLAG_THREAD_PREPARE:
                    //若前广告不为空则循环播放前广告
                    if (beforeInfos != null && beforeInfos.size() > 0) {
                        showBeforeADPlayer(beforeInfos);
                    }
                    //若不没有前广告直接播放视频
                    else {
                        showVideoPlayer();
                    }
                    break;
                case MAIN_HANDLER_ADD_AD_SURFACEVIEW:
                    addADSurfaceView();
                    break;
                case MAIN_HANDLER_REMOVE_AD_SURFACEVIEW:
                    removeADSurfaceView();
                    break;
                case MIDDLE_AD_POLLING:
                    // Polling window example: position 4800 schedules another check in 1000 ms;
                    // 5200 shows the toast, stops polling and starts the middle ads 5000 ms later.
                    // A null feature player counts as position 0 and keeps the polling going.
                    int videoCurrentPosition = 0;
                    if (null != mVideoPlayer) {
                        videoCurrentPosition = mVideoPlayer.getCurrentPosition();
                    }


                    Log.i(TAG, "handleMessageThread------------------->videoCurrentPosition=" + videoCurrentPosition);
                    if (videoCurrentPosition > 5000 && videoCurrentPosition < 6500) {
                        Toast.makeText(mContext, "即将进入广告", Toast.LENGTH_SHORT).show();
                        mMainHandler.sendEmptyMessageDelayed(SHOW_MIDDLE_AD_PLAYER, 5000);
                    } else {
                        mMainHandler.sendEmptyMessageDelayed(MIDDLE_AD_POLLING, 1000);
                    }

                    break;
                case SHOW_MIDDLE_AD_PLAYER:
                    Log.i(TAG, "SHOW_MIDDLE_AD_PLAYER");
                    // showMiddleADPlayer drops pending polls itself; when every middle ad has
                    // already played, it only restarts the feature player.
                    showMiddleADPlayer(middleInfos);
                    break;
                case PLAY_MOVIE:
                    showVideoPlayer();
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run too; it is not overridden,
            // so nothing more happens.
            return false;
        }
    });
    /**
     * 第三SDK播放回调接口
     */
    private NewTVPlayerInterface mPelbeVexPlayInterface = new NewTVPlayerInterface() {

        /**
         * 初始化VDS 向广告服务器请求广告后并向VDS初始化播放实例调用
         * @param resultMap 参数类 包含vds初始化播放Url
         */
        @Override
        public void onPrepared(LinkedHashMap<String, String> resultMap) {
            // Prepared results go through mMainHandler so OnPrepared runs on its looper; once
            // release() nulls the handler they are dropped.
            if (mMainHandler != null) {
                Message message = Message.obtain();
                message.what = MAIN_HANDLER_FLAG_CALLBACK_ONPREPARE;
                message.obj = resultMap;
                mMainHandler.sendMessage(message);
            }
        }

        /**
         * 播放结束回调方法
         */
        @Override
        public void onCompletion(int what) {//广告播放完成
            // Completion of any player (before, middle or after ad, an image countdown, or the
            // feature) arrives here without a source tag, so the branch order decides what
            // finished. Each show method advances its index when it starts an ad, so index < size
            // means more remain. Example with two before ads: after the first, beforeADIndex is 1
            // < 2 and the second starts; after the second, 2 fails this test and the !isStartVideo
            // branch starts the feature.
            if (beforeInfos != null && beforeInfos.size() > 0 && beforeADIndex < beforeInfos.size()) {//前广告播放完成
                if (mThreadHandler != null) {
                    Log.d(TAG, "reportBeforeADLog-----------------report ad：(PELBEVEX before ad)>mid：" + mid + "   aid:" + aid + "    mtid:" + mtid + "  mSeriesID:" + mSeriesContentID + "   mProgramID:" + mProgramContentID);
                    Map map = new HashMap();
                    map.put("lmid", mid);
                    map.put("laid", aid);
                    map.put("lmtid", mtid);
                    map.put("lbeforeDuration", beforeDuration);
                    // The report goes to the worker thread while the upload log is sent directly;
                    // both carry the finished ad's own play time, the upload log in thousandths (×
                    // 1000).
                    Message.obtain(mThreadHandler, THREAD_HANDLER_FLAG_REPORT_AD_LOG, map).sendToTarget();
                    UploadADLogClass.getInstance().adUploadLog_N2(mSeriesContentID, mProgramContentID, beforeDuration * 1000, mid, aid, mtid, localCached);   //广告完整播放
                }
                //播放下一个前贴片广告
                showBeforeADPlayer(beforeInfos);
            } else if (isStartVideo && middleInfos != null && middleInfos.size() > 0 && middleADIndex < middleInfos.size()) {
                // Taken whenever the feature has started and middle ads remain. The logged value
                // is the remaining middle total, not the finished ad's own time.
                if (mThreadHandler != null) {
                    Log.d(TAG, "reportMiddleADLog-----------------report ad：(PELBEVEX middle ad)>mid：" + mid + "   aid:" + aid + "    mtid:" + mtid + "  mSeriesID:" + mSeriesContentID + "   mProgramID:" + mProgramContentID);
                    Map map = new HashMap();
                    map.put("lmid", mid);
                    map.put("laid", aid);
                    map.put("lmtid", mtid);
                    map.put("lbeforeDuration", middleAdDuration);
                    Message.obtain(mThreadHandler, THREAD_HANDLER_FLAG_REPORT_AD_LOG, map).sendToTarget();
                    UploadADLogClass.getInstance().adUploadLog_N2(mSeriesContentID, mProgramContentID, middleAdDuration * 1000, mid, aid, mtid, localCached);   //广告完整播放
                }
                showMiddleADPlayer(middleInfos);


            } else if (isVideoCompleted && afterInfos != null && afterInfos.size() > 0 && afterADIndex < afterInfos.size()) {
                // After the feature has ended, the next after ad starts; as with middle ads, the
                // logged value is the remaining after-ad total.
                if (mThreadHandler != null) {
                    Log.d(TAG, "reportAfterADLog-----------------report ad：(PELBEVEX after ad)>mid：" + mid + "   aid:" + aid + "    mtid:" + mtid + "  mSeriesID:" + mSeriesContentID + "   mProgramID:" + mProgramContentID);
                    Map map = new HashMap();
                    map.put("lmid", mid);
                    map.put("laid", aid);
                    map.put("lmtid", mtid);
                    map.put("lbeforeDuration", afterAdDuration);
                    Message.obtain(mThreadHandler, THREAD_HANDLER_FLAG_REPORT_AD_LOG, map).sendToTarget();
                    UploadADLogClass.getInstance().adUploadLog_N2(mSeriesContentID, mProgramContentID, afterAdDuration * 1000, mid, aid, mtid, localCached);  //广告完整播放
                }
                showAfterADPlayer(afterInfos);
            } else if (!isStartVideo) {//前广告播放完成
                // The last before ad finished: its completion is logged, the caller gets
                // onCompletion(0), and the feature starts.
                if (mThreadHandler != null) {
                    Log.d(TAG, "reportBeforADLog-----------------report ad：(PELBEVEX before ad)>mid：" + mid + "   aid:" + aid + "    mtid:" + mtid + "  mSeriesID:" + mSeriesContentID + "   mProgramID:" + mProgramContentID);
                    Map map = new HashMap();
                    map.put("lmid", mid);
                    map.put("laid", aid);
                    map.put("lmtid", mtid);
                    map.put("lbeforeDuration", beforeDuration);
                    Message.obtain(mThreadHandler, THREAD_HANDLER_FLAG_REPORT_AD_LOG, map).sendToTarget();
                    UploadADLogClass.getInstance().adUploadLog_N2(mSeriesContentID, mProgramContentID, beforeDuration * 1000, mid, aid, mtid, localCached);   //广告完整播放
                }
                //视频播放模块接口
                if (callback != null) {
                    callback.onCompletion(0);
                }
                showVideoPlayer();
            } else if (isVideoCompleted) {//后广告播放完成
                // Every after ad is done, so the session ends with onCompletion(2) and no further
                // player starts.
                if (callback != null) {
                    callback.onCompletion(2);
                }
            } else if (isADPlaying) {
                // Here the feature has started and has not ended, so the ad that finished is the
                // last middle ad. The countdown and image are cleared, and the flag is dropped
                // before startVideo, which refuses while an ad plays. The feature then resumes,
                // and the ad player and surface are removed.
                removePicAD();
                removeADTextView();
                isADPlaying = false;

                startVideo();
                //释放广告播放
                if (mADVideoPlayer != null) {
                    mADVideoPlayer.release();
                }
                if (mMainHandler != null) {
                    mMainHandler.sendEmptyMessage(MAIN_HANDLER_REMOVE_AD_SURFACEVIEW);
                }
            } else {//播放完毕
                // The feature itself ended. The completion flags feed release()'s end log and the
                // after-ad checks; then the after ads start, or the caller gets onCompletion(1).
                isCompletionStatus = true;
                isVideoCompleted = true;
                if (afterInfos != null && afterInfos.size() > 0 && afterADIndex < afterInfos.size()) {
                    showAfterADPlayer(afterInfos);
                } else {
                    if (callback != null) {
                        callback.onCompletion(1);
                    }
                }
            }
        }

        /**
         * 播放错误回调接口
         */
        @Override
        public void onError(int what, int extra, String message) {
            // Marks the error so that, unless an ad is playing, release() logs end reason 2; the
            // error is then forwarded unchanged.
            isErrorStatus = true;
            callback.onError(what, extra, message);
        }

        /**
         * 缓冲开始
         */
        @Override
        public void onBufferStart(String what) {
            Log.d(TAG, "mPelbeVexPlayInterface-------------------onBufferStart>");
            //广告播放模块接口
            if (callback != null) {
                callback.onBufferStart(what);
                // After the raw reason string, the caller gets a status: 0 while a before ad
                // plays, 2 while an after ad plays, 1 otherwise, which covers middle ads and the
                // feature.
                int status = 1; //正常缓冲状态
                if (isADPlaying) {
                    if ("before".equals(mADPosition)) {
                        status = 0;
                    } else if ("after".equals(mADPosition)) {
                        status = 2;
                    }
                }
                callback.onBufferStart(status);
            }

            // Only "701" buffering during feature playback is logged, together with the feature's
            // current position.
            if ((what.equals("701") && isPlaying() && !isADPlaying)) {
                long currentPosition = 0;
                if (null != mVideoPlayer) {
                    currentPosition = mVideoPlayer.getCurrentPosition();
                }
                UploadVodLogClass.getInstance().vodPlayLog201T4N13_BufferStart(mSeriesContentID, mProgramContentID, mPrice, mResolution, mDuration, currentPosition);
            }
        }

        /**
         * 缓冲结束
         */
        @Override
        public void onBufferEnd(String what) {
            Log.d(TAG, "mPelbeVexPlayInterface-------------------onBufferEnd>");

            // A finished seek clears any pause image and logs the seek end at the position stored
            // by seekTo.
            if (what.equals("onSeekComplete")) {
                removePauseImageView();
                UploadVodLogClass.getInstance().vodPlayLog201T4N1_SeekEnd(mSeriesContentID, mProgramContentID, mPrice, mResolution, mDuration, mSeekLocation);
            }

            // As in onBufferStart, only "702" during feature playback is logged as a buffer end.
            if (what.equals("702") && isPlaying() && !isADPlaying) {
                long currentPosition = 0;
                if (null != mVideoPlayer) {
                    currentPosition = mVideoPlayer.getCurrentPosition();
                }

                UploadVodLogClass.getInstance().vodPlayLog201T4N4_BufferEnd(mSeriesContentID, mProgramContentID, mPrice, mResolution, mDuration, currentPosition);
            }

            if (callback != null) {
                callback.onBufferEnd(what);
            }

        }

        @Override
        public void onTimeout(int what) {
            // The timer's callback: the decision is posted to the main handler, which reads the ad
            // flags there.
            Log.d(TAG, "onTimeout--------VideoMonitor-----------start!" + "isADPlaying:" + isADPlaying);
            if (mMainHandler != null) {
                //向handler发送广告播放超时监控Message
                mMainHandler.sendEmptyMessage(MAIN_HANDLER_FLAG_AD_VIDEO_TIMEOUT);
            }
        }

        @Override
        public void onBandWidthUpdate(List<Integer> bandWidthList) {

        }

        @Override
        public void onAdStartPlaying() {
            if (callback != null) {
                callback.onAdStartPlaying();
            }
        }

        @Override
        public void onJumpToDetail(int type, String eventContent, String envetTip) {
            // Forwards jump-target details: OnPrepared sends type 1 for before ads, and
            // showPauseImageView sends type 2 for pause ads.
            Log.e(TAG, "Thread id = [" + Thread.currentThread().getName() + "]");
            if (callback != null) {
                callback.onJumpToDetail(type, eventContent, envetTip);
            }
        }
    };

    /**
     * 初始化VDS初始化回调方法
     *
     * @param mA 包含VDS初始化后url的HashMap
     */
    private void OnPrepared(LinkedHashMap<String, String> mA) {
        // Runs on the main looper for each prepared player. Closing the monitor first means the
        // timeout only covers the wait until preparation. For the feature, the start log carries
        // the time since construction.
        Log.d(TAG, "OnPrepared------------------->onPrepared");
        if (null != mTimerClass) {
            mTimerClass.closeVideoMonitor();
        }
        // For ads, buffer end is signalled and before ads pass their jump target. The exposure log
        // carries the time since the ad started loading, e.g. started at 1000 ms and prepared at
        // 1800 ms gives 800. Middle ads get no exposure log here.
        if (isADPlaying) {//如果是广告播放模块 则播放模块

            if (mPelbeVexPlayInterface != null) {
                mPelbeVexPlayInterface.onBufferEnd("ad_onPrepared");
                if (mADPosition.equals("before")) {
                    Log.d(TAG,"Icntvplayer onJumpToDetail information = [" + currentADInfo.materialInfo.toString());
                    mPelbeVexPlayInterface.onJumpToDetail(1,currentADInfo.materialInfo.m_eventContent, currentADInfo.materialInfo.m_eventTip);
                }
            }

            //获得缓冲时间
            Long bufftime = (System.currentTimeMillis() - mADStartTime);

            if (mADPosition.equals("before")) {
                UploadADLogClass.getInstance().adUploadLog_N1(mSeriesContentID, mProgramContentID, bufftime, currentADInfo.getM_mid(), currentADInfo.getM_aid(), currentADInfo.getMaterialInfo().m_id);
            } else if (!mADPosition.equals("middle") && mADPosition.equals("after")) {
                UploadADLogClass.getInstance().adUploadLog_N1(mSeriesContentID, mProgramContentID, bufftime, currentAfterADInfo.getM_mid(), currentAfterADInfo.getM_aid(), currentAfterADInfo.getMaterialInfo().m_id);//广告开始曝光(后贴片)
            }

            //中途下一部广告仍静音
            if (mVideoSilent && mADVideoPlayer != null) {
                // mVideoSilent outlives players, so it is applied again to each new ad player once
                // it is prepared.
                Log.i(TAG, "OnPrepared: keep slient status on next ad");
                mADVideoPlayer.setVideoSilent(mVideoSilent);
            }

        } else {

            // The callback lets the flip ad send its log reports through the worker thread and ask
            // whether an ad is on screen.
            if (mFlipADInfo != null) {
                Log.i(TAG, "OnPrepared: mFlipADInfo!=null");
                mFlipADUtil = new FlipADUtil(mContext, mFrameLayout, mFlipADInfo);
                mFlipADUtil.setFlipADCallback(new FlipADUtil.FlipADCallback() {
                    @Override
                    public void reportADLog(String lmid, String laid, String lmtid, int lbeforeDuration) {
                        if (mThreadHandler != null) {
                            Map map = new HashMap();
                            map.put("lmid", lmid);
                            map.put("laid", laid);
                            map.put("lmtid", lmtid);
                            map.put("lbeforeDuration", lbeforeDuration);
                            Message.obtain(mThreadHandler, THREAD_HANDLER_FLAG_REPORT_AD_LOG, map).sendToTarget();
                        }
                    }

                    @Override
                    public boolean isADPlaying() {
                        return isADPlaying;
                    }
                });
            }

            //点播播放请求
            UploadVodLogClass.getInstance().vodPlayLog201T4N7_VodStart(mSeriesContentID, mProgramContentID, mPrice, mResolution, mDuration, 0, System.currentTimeMillis() - vodStartBufferTime);

            //向F云 上报vod真实片长
            UploadVodLogClass.getInstance().vodPlayLog201T4N18_RealDuration(mSeriesContentID, mProgramContentID, getDuration());

            // The caller hears of readiness only for the feature; ad readiness reaches it through
            // onBufferEnd and onAdStartPlaying.
            if (callback != null) {
                callback.onPrepared(mA);
            }

            /************浮层广告*************/
            if (mFloatADInfo != null) {
                // getStart() is in seconds, given the × 1000 below: with 30, the first toggle,
                // which shows the ad, fires 30000 ms after the feature is prepared.
                int delay = mFloatADInfo.getStart();
                Log.d(TAG, "OnPrepared----------------->delay" + delay + "  second show float ad");
                if (mMainHandler != null) {
                    Message msg = Message.obtain();
                    msg.what = MAIN_HANDLER_FLAG_AD_FLOAT_CONTROL;
                    mMainHandler.sendMessageDelayed(msg, delay * 1000);
                } else {
                    Log.d(TAG, "OnPrepared----------------->mMainHandler is null!");
                }
            } else {
                Log.d(TAG, "OnPrepared----------------->mFloatADInfo is null!");
            }

            //清晰度切换
            if (mChangeSharpnessPostion != 0) {
                // A sharpness switch saved the old position in setDataSource; seeking here
                // restores it once the new source is ready, and resetting it keeps later prepares
                // from seeking again. A saved position of 0 cannot be told apart from no switch,
                // so no seek follows then.
                seekTo(mChangeSharpnessPostion);
                mChangeSharpnessPostion = 0;
            }
            //中插广告静音情况
            if (mVideoSilent && mVideoPlayer != null) {
                Log.i(TAG, "OnPrepared: keep slient status on ad to video");
                mVideoPlayer.setVideoSilent(mVideoSilent);
            }

            if (null != mMainHandler) {
                mMainHandler.sendEmptyMessage(MAIN_HANDLER_REMOVE_AD_SURFACEVIEW);
            }
        }
    }

    @Override
    public boolean isADPlaying() {
        return isADPlaying;
    }

    /**
     * 初始化SurfaceView对象及设置接口
     */
    private void initPlayerSDK() {
        // Runs on the main looper after lockStep got its permit. Only the feature surface is
        // attached now; its surfaceCreated sends INIT to the worker, which continues startup. The
        // ad surface is prepared but attached later by addADSurfaceView.
        mSurfaceView = new SurfaceView(mContext);
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSurfaceHolder.addCallback(mSurfaceHolderCallback);

        addSurfaceView();

        mADSurfaceView = new SurfaceView(mContext);
        mADSurfaceHolder = mADSurfaceView.getHolder();
        mADSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mADSurfaceHolder.addCallback(mADSurfaceHolderCallback);
    }

    /**
     * 初始化VDS
     */
    public void initVideoDataService() {
        Log.d(TAG, "initVideoDataService----------------->start mDeviceID:" + mDeviceID + "  mUUID:" + mUUID + " mChannalId=" + mChannalId + " mResolution=" + mResolution);
        // Runs on the worker thread during INIT. A failed start is only logged: requestADInfo and
        // addProgram still use the instance, and isVideoDataServiceInit keeps unInitVDS from
        // stopping a service that never started.
        mVideoDataService = VideoDataService.getInstance();//初始化VDS操作实例
        if (null != mVideoDataService) {
            isVideoDataServiceInit = mVideoDataService.start(mDeviceID, mUUID, mAppKey, mChannalId, mResolution, mCdnDispathURl, mDynamicKeyUrl);
            if (!isVideoDataServiceInit) {
                Log.i(TAG, "initVideoDataService----------------->vds start failed");
            } else {
                StringBuffer vdsVersion = new StringBuffer();
                mVideoDataService.getVersion(vdsVersion);
                Log.d(TAG, "initVideoDataService----------------->VDS Version:" + vdsVersion.toString());
            }
        } else {
            Log.d(TAG, "initVideoDataService----------------->mVideoDataService getInstance is null!");
        }
    }

    /**
     * VDS停止方法
     */
    public void unInitVDS() {
        if (null != mVideoDataService && isVideoDataServiceInit) {
            mVideoDataService.stop();
            Log.d(TAG, "VDS------stop-----------unInitVDS>");
        } else {
            Log.d(TAG, "VDS------stop-----------unInitVDS failed!>");
        }
    }

    /**
     * PELBEVEXVideoPlayer播放内容影片
     */
    private void showVideoPlayer() {
        Log.i(TAG, "showVideoPlayer:------------------->start!");
        // The feature surface is restored to full size, because ad setup shrinks it to 0×0; the 60
        // count is set before playUrl starts the monitor.
        mSurfaceView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mPelbeVexPlayInterface.onBufferStart("VideoStartBuffer");
        isADPlaying = false;
        if (null != mTimerClass) {
            mTimerClass.setmVideoMonitor_Count(VIDEO_TIMEOUT);
        }
        currentADInfo = null;
        removePicAD();
        removeADTextView();

        // From here isStartVideo stays true, which later marks ad completions as middle or after
        // rather than before; isVideoCompleted is reset so the after-ad checks wait for the new
        // end.
        isStartVideo = true;
        isVideoCompleted = false;
        // Plays whatever URL addProgram left in the info (the VDS URL, or the original when VDS
        // was skipped) from the caller's start position.
        this.playUrl(mPelbevexPlayerInfo.getPlayUrl(), mPelbevexPlayerInfo.getStartPosition());
        // Middle-ad polling starts only when middle ads exist.
        if (middleInfos != null && middleInfos.size() > 0)
            mMainHandler.sendEmptyMessage(MIDDLE_AD_POLLING);

    }

    /**
     * 播放后插片广告
     */
    private void showAfterADPlayer(List<PelbevexAdManager.AfterInfo> afterInfos) {
        Log.i(TAG, "showAfterADPlayer:------------------->start!");
        // Same flow as showBeforeADPlayer for the after position. Image ads stay for
        // PIC_AD_DURATION ticks (15 when the material gives no positive time) and end through
        // addADTextView; video ads go through playADUrl and end through onCompletion. Other
        // material types start nothing.
        if (afterInfos != null && afterInfos.size() > 0 && afterADIndex < afterInfos.size()) {
            currentAfterADInfo = afterInfos.get(afterADIndex);//获取到后贴片广告的时间和路径
            if (currentAfterADInfo.getMaterialInfo() != null) {

                mADPosition = "after";
                if (currentAfterADInfo.getMaterialInfo().m_type.equals("image")) {
                    isADPlaying = true;
                    mADType = "image";
                    Log.i(TAG, "after ad type is image");
                    if (currentAfterADInfo.getMaterialInfo().m_playTime > 0) {
                        PIC_AD_DURATION = currentAfterADInfo.getMaterialInfo().m_playTime;
                    } else {
                        PIC_AD_DURATION = 15;
                    }
                    Log.i(TAG, "PIC_AD_DURATION = " + PIC_AD_DURATION + "---currentADInfo.getMaterialInfo().m_playTime = " + currentAfterADInfo.getMaterialInfo().m_playTime);
                    String imgPath = currentAfterADInfo.getMaterialInfo().m_filePath;//获取图片路径
                    mSeriesPicAD = new ImageView(mContext);
                    mSeriesPicAD.setTag(mADImageViewTag);
                    mid = currentAfterADInfo.getM_mid();//mid
                    aid = currentAfterADInfo.getM_aid();//aid
                    mtid = currentAfterADInfo.getMaterialInfo().m_id;//mtid
                    localCached = currentAfterADInfo.getMaterialInfo().m_localCached;//localCached（用于上报是否为离线资源）
                    // Image countdown base: the total minus the previous after ad's play time,
                    // e.g. a total of 20 with a previous 5-second ad gives 15.
                    notAfterADPlayedDuration = afterAdDuration - afterDuration;//计算后贴片剩余的时间
                    afterDuration = afterInfos.get(afterADIndex).getMaterialInfo().m_playTime;
                    mADStartTime = System.currentTimeMillis();

                    // If the image fails to load, the timeout message is posted at once; that
                    // skips the remaining after ads and reports onTimeout(0). On success the
                    // feature surface and ad player are cleared and the image and a new countdown
                    // are added; afterADIndex advances only then.
                    Glide.with(mContext).load(imgPath).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            Log.i(TAG, "showAfterADPlayer---onLoadingFailed");

                            if (mMainHandler != null) {//向handler发送广告播放超时监控Message
                                mMainHandler.sendEmptyMessage(MAIN_HANDLER_FLAG_AD_VIDEO_TIMEOUT);
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            Log.i(TAG, "showAfterADPlayer---onLoadingComplete");

                            clearSurfaceView();
                            View lastpicAD = mFrameLayout.findViewWithTag(mADImageViewTag);
                            if (lastpicAD != null) {
                                mFrameLayout.removeView(lastpicAD);
                            }
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                            if (mSeriesPicAD != null) {
                                mFrameLayout.addView(mSeriesPicAD, layoutParams);
                                callback.onBufferEnd("picAD");
                                View lastAd = mFrameLayout.findViewWithTag(mTextViewTag);
                                if (lastAd != null) {
                                    mFrameLayout.removeView(lastAd);
                                }
                                addADTextView("after");
                                //记录后贴片索引
                                afterADIndex++;
                            }

                            if (mPelbeVexPlayInterface != null) {
                                mPelbeVexPlayInterface.onAdStartPlaying();
                            }
                            return false;
                        }
                    });

                } else if (currentAfterADInfo.getMaterialInfo().m_type.equals("video")) {
                    mADType = "video";
                    if (mPelbeVexPlayInterface != null) {
                        mPelbeVexPlayInterface.onAdStartPlaying();
                    }
                    /*******************对广告营销进行缓冲*******************/
                    mPelbeVexPlayInterface.onBufferStart("ADStartBuffer");
                    if (null != mTimerClass) {
                        mTimerClass.setmVideoMonitor_Count(AD_VIDEO_TIMEOUT);
                    }
                    Log.d(TAG, "showAfterADPlayer------------------>beforeADIndex:" + beforeADIndex);
                    mid = currentAfterADInfo.getM_mid();//mid
                    aid = currentAfterADInfo.getM_aid();//aid
                    mtid = currentAfterADInfo.getMaterialInfo().m_id;//mtid
                    localCached = currentAfterADInfo.getMaterialInfo().m_localCached;//localCached（用于上报是否为离线资源）
                    // The previous ad's time is subtracted before afterDuration is overwritten, so
                    // the countdown total covers the current and following after ads.
                    afterAdDuration -= afterDuration;
                    mADStartTime = System.currentTimeMillis();//保存开始播放后贴广告时间
                    afterDuration = afterInfos.get(afterADIndex).getMaterialInfo().m_playTime;
                    UploadADLogClass.getInstance().adUploadLog_N0(mSeriesContentID, mProgramContentID, -1, mid, aid, mtid, localCached);
                    playADUrl(afterInfos.get(afterADIndex).getMaterialInfo().m_filePath);
                    afterADIndex++;
                    View lastAd = mFrameLayout.findViewWithTag(mTextViewTag);
                    if (lastAd != null) {
                        mFrameLayout.removeView(lastAd);
                    }
                }
            }
        }

        // Runs whether or not an ad started here, so float and flip ads are taken down as the
        // after phase begins.
        dismissFloatAdAndClockAD();
    }

    private void dismissFloatAdAndClockAD(){
        //播放广告时，浮层隐藏，隐藏盖楼广告
        Log.i(TAG, "dismissFloatAdAndClockAD: ");
        dissmissFloatAD();
        if (null != mFlipADUtil){
            mFlipADUtil.removeFlipADFrameLayout();
        }
    }

    /**
     * 播放前贴片广告
     */
    private void showBeforeADPlayer(List<PelbevexAdManager.BeforeInfo> beforeInfos) {
        Log.i(TAG, "showADPlayer:------------------->start!");
        // Starts beforeInfos[beforeADIndex]; once the index reaches the size, the feature starts
        // instead, which is how the before phase ends. An entry with null material or an unknown
        // type starts nothing.
        if (beforeInfos != null && beforeInfos.size() > 0 && beforeADIndex < beforeInfos.size()) {
            currentADInfo = beforeInfos.get(beforeADIndex);
            if (currentADInfo.getMaterialInfo() != null) {
                mADPosition = "before";
                if (currentADInfo.getMaterialInfo().m_type.equals("image")) {
                    isADPlaying = true;
                    mADType = "image";
                    Log.i(TAG, "before ad type is image");
                    if (currentADInfo.getMaterialInfo().m_playTime > 0) {
                        PIC_AD_DURATION = currentADInfo.getMaterialInfo().m_playTime;
                    } else {
                        PIC_AD_DURATION = 15;
                    }
                    Log.i(TAG, "PIC_AD_DURATION=" + PIC_AD_DURATION + "---currentADInfo.getMaterialInfo().m_playTime=" + currentADInfo.getMaterialInfo().m_playTime);
                    String imgPath = currentADInfo.getMaterialInfo().m_filePath;//获取图片路径

                    // An earlier before image is removed first so consecutive image ads do not
                    // stack.
                    View lastAd = mFrameLayout.findViewWithTag(mADImageViewTag);
                    if (lastAd != null) {
                        mFrameLayout.removeView(lastAd);
                    }
                    mSeriesPicAD = new ImageView(mContext);
                    mSeriesPicAD.setTag(mADImageViewTag);
                    mid = currentADInfo.getM_mid();//mid
                    aid = currentADInfo.getM_aid();//aid
                    mtid = currentADInfo.getMaterialInfo().m_id;//mtid
                    localCached = currentADInfo.getMaterialInfo().m_localCached;//localCached（用于上报是否为离线资源）
                    // Example: with a total of 25 and a previous 15-second image ad, the countdown
                    // starts at 10.
                    notBeforeADPlayedDuration = beforeAdDuration - beforeDuration;//计算前贴片剩余的时间
                    beforeDuration = beforeInfos.get(beforeADIndex).getMaterialInfo().m_playTime;
                    mADStartTime = System.currentTimeMillis();

                    // A failed image jumps straight to the feature without advancing
                    // beforeADIndex. On success the image and countdown are added, and then the
                    // index advances so onCompletion can tell whether more before ads follow.
                    Glide.with(mContext).load(imgPath).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            Log.i(TAG, "showADPlayer---onLoadFailed");
                            showVideoPlayer();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            Log.i(TAG, "showADPlayer---  onResourceReady");

                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                            if (mSeriesPicAD != null) {
                                mFrameLayout.addView(mSeriesPicAD, layoutParams);
                                callback.onBufferEnd("picAD");
                                View lastAd = mFrameLayout.findViewWithTag(mTextViewTag);
                                if (lastAd != null) {
                                    mFrameLayout.removeView(lastAd);
                                }
                                addADTextView("before");
                            }
                            //记录前贴片索引
                            beforeADIndex++;
                            if (mPelbeVexPlayInterface != null) {
                                mPelbeVexPlayInterface.onAdStartPlaying();
                            }
                            return false;
                        }
                    });
                    // The rest of an image ad is driven by the Glide listener and the countdown
                    // ticks.
                    return;

                }
                /*************视频广告***************/
                else if (currentADInfo.getMaterialInfo().m_type.equals("video")) {
                    mADType = "video";
                    /*******************对广告营销进行缓冲*******************/
                    mPelbeVexPlayInterface.onBufferStart("ADStartBuffer");
                    if (mPelbeVexPlayInterface != null) {
                        mPelbeVexPlayInterface.onAdStartPlaying();
                    }
                    if (null != mTimerClass) {
                        mTimerClass.setmVideoMonitor_Count(AD_VIDEO_TIMEOUT);
                    }
                    Log.d(TAG, "showADPlayer------------------>beforeADIndex:" + beforeADIndex);
                    mid = currentADInfo.getM_mid();//mid
                    aid = currentADInfo.getM_aid();//aid
                    mtid = currentADInfo.getMaterialInfo().m_id;//mtid
                    localCached = currentADInfo.getMaterialInfo().m_localCached;//localCached（用于上报是否为离线资源）
                    beforeAdDuration -= beforeDuration;
                    mADStartTime = System.currentTimeMillis();//保存开始播放前贴广告时间
                    beforeDuration = beforeInfos.get(beforeADIndex).getMaterialInfo().m_playTime;
                    UploadADLogClass.getInstance().adUploadLog_N0(mSeriesContentID, mProgramContentID, -1, mid, aid, mtid, localCached);
                    // playADUrl sets isADPlaying; the index advances right after so the next
                    // completion compares against the following ad.
                    playADUrl(beforeInfos.get(beforeADIndex).getMaterialInfo().m_filePath);//播放广告
                    beforeADIndex++;
                    View lastAd = mFrameLayout.findViewWithTag(mTextViewTag);
                    if (lastAd != null) {
                        mFrameLayout.removeView(lastAd);
                    }

                }
            }
        } else {
            showVideoPlayer();
        }
    }

    /**
     * 播放中插广告
     */
    private void showMiddleADPlayer(List<PelbevexAdManager.MiddleInfo> middleInfos) {
        Log.i(TAG, "showMiddleADPlayer:------------------->start!");
        // Pending polls are dropped first so a queued poll cannot start the middle ads a second
        // time.
        mMainHandler.removeMessages(MIDDLE_AD_POLLING);

        if (middleInfos != null && middleInfos.size() > 0 && middleADIndex < middleInfos.size()) {
            currentMiddleADInfo = middleInfos.get(middleADIndex);
            if (currentMiddleADInfo.getMaterialInfo() != null) {
                mADPosition = "middle";
                // Only video middle ads play; other types start nothing. When none remain, the
                // feature restarts through VideoPlayer.start, without startVideo's pause-end
                // bookkeeping.
                if (currentMiddleADInfo.getMaterialInfo().m_type.equals("video")) {
                    mADType = "video";
                    /*******************对广告营销进行缓冲*******************/
                    mPelbeVexPlayInterface.onBufferStart("ADStartBuffer");
                    if (null != mTimerClass) {
                        mTimerClass.setmVideoMonitor_Count(AD_VIDEO_TIMEOUT);
                    }
                    Log.d(TAG, "showMiddleADPlayer------------------>middleADIndex:" + middleADIndex);
                    mid = currentMiddleADInfo.getM_mid();//mid
                    aid = currentMiddleADInfo.getM_aid();//aid
                    mtid = currentMiddleADInfo.getMaterialInfo().m_id;//mtid
                    middleAdDuration -= middleDuration;
                    mADStartTime = System.currentTimeMillis();//保存开始播放中插广告的时间
                    middleDuration = middleInfos.get(middleADIndex).getMaterialInfo().m_playTime;
                    UploadADLogClass.getInstance().adUploadLog_N0(mSeriesContentID, mProgramContentID, -1, mid, aid, mtid, localCached);
                    playADUrl(middleInfos.get(middleADIndex).getMaterialInfo().m_filePath);//中途插入播放广告
                    middleADIndex++;
                    View lastAd = mFrameLayout.findViewWithTag(mTextViewTag);
                    if (lastAd != null) {
                        mFrameLayout.removeView(lastAd);
                    }

                }
            }
        } else {
            if (mVideoPlayer != null) {
                mVideoPlayer.start();
            }
        }
    }

    /**
     * 显示暂停图片
     */
    private void showPauseImageView(int currentPosition) {
        Log.i(TAG, "showPauseImageView----------------->start");
        // Called from pauseVideo with the feature position; nothing is shown when no pause ads are
        // left to index. An image is created only when none is on screen, so repeated pauses
        // without a resume neither stack images nor advance the rotation.
        if (null == pauseinInfos || pauseinInfos.size() <= 0 || pauseADIndex >= pauseinInfos.size()) {
            Log.i(TAG, "showPauseImageView----------------->failed");
            return;
        }
        removeADTextView();
        if (mPauseImageView == null) {
            mPauseImageView = new ImageView(mContext);
            // Bounds are 1280×720 passed through DisplayUtil's adapter methods; the image is
            // centred and stretched to fit.
            mPauseImageView.setMaxWidth(DisplayUtil.p1080AdapterWidth(mContext, 1280));
            mPauseImageView.setMaxHeight(DisplayUtil.p1080AdapterHeigth(mContext, 720));
            mPauseImageView.setAdjustViewBounds(true);
            mPauseImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;

            PelbevexAdManager.PauseInfo mPauseInfo = pauseinInfos.get(pauseADIndex);
            Log.i(TAG, "showPauseImageView----------------->pauseinInfos size:" + pauseinInfos.size());
            Glide.with(mContext).load(mPauseInfo.getImageUrl()).into(mPauseImageView);

            mFrameLayout.addView(mPauseImageView, layoutParams);

            Log.d(TAG, "showPauseImageView-----------------report ad：(PELBEVEX vod pause ad)>mid：" + mPauseInfo.getM_mid() + "   aid:" + mPauseInfo.getM_aid() + "    mtid:" + mPauseInfo.getM_id() + "  mSeriesContentID:" + mSeriesContentID + "   mProgramContentID:" + mProgramContentID);

            if (mThreadHandler != null) {
                Map map = new HashMap();
                map.put("lmid", mPauseInfo.getM_mid());
                map.put("laid", mPauseInfo.getM_aid());
                map.put("lmtid", mPauseInfo.getM_id());
                map.put("lbeforeDuration", 0);
                Message.obtain(mThreadHandler, THREAD_HANDLER_FLAG_REPORT_AD_LOG, map).sendToTarget();
            }

            this.pauseADShowTime = currentPosition;
            this.pauseADMid = mPauseInfo.getM_mid();//mid
            this.pauseADAid = mPauseInfo.getM_aid();//aid
            this.pauseADMtid = mPauseInfo.getM_id();//mtid
            UploadADLogClass.getInstance().adUploadLog_N0(mSeriesContentID, mProgramContentID, pauseADShowTime, pauseADMid, pauseADAid, pauseADMtid, localCached);

            Log.d(TAG, "showPauseImageView----------------->pause ad log: mid:" + mPauseInfo.getM_mid() + "    aid:" + mPauseInfo.getM_aid() + "   id:" + mPauseInfo.getM_id());
            mPauseInfo.setShow(true);

            if (mPelbeVexPlayInterface != null) {
                Log.d(TAG,"icntvplayer onPauseImageJumpToDetail information = [" + mPauseInfo.materialInfo.toString());
                mPelbeVexPlayInterface.onJumpToDetail(2, mPauseInfo.materialInfo.m_eventContent, mPauseInfo.materialInfo.m_eventTip);
            }

            pauseADIndex++;
        }
        // Rotation: with three pause ads, successive pauses show indexes 0, 1, 2 and then the
        // index wraps back to 0.
        if (pauseADIndex == pauseinInfos.size()) {
            pauseADIndex = 0;
        }
    }

    /**
     * 移除暂停图片
     */
    private void removePauseImageView() {
        // Called on resume, seek start, seek end, release and removePauseAD. With no pause image
        // on screen it does nothing, so each shown image gets one end log, built from the ids and
        // position saved when it appeared.
        if (null == mFrameLayout) {
            return;
        }
        if (mFrameLayout != null && this.mPauseImageView != null) {
            mFrameLayout.removeView(mPauseImageView);
            this.mPauseImageView = null;
            if (null == pauseinInfos || pauseinInfos.size() <= 0 || pauseADIndex >= pauseinInfos.size())
                return;
            PelbevexAdManager.PauseInfo mPauseInfo = pauseinInfos.get(pauseADIndex);
            UploadADLogClass.getInstance().adUploadLog_N2(mSeriesContentID, mProgramContentID, pauseADShowTime, pauseADMid, pauseADAid, pauseADMtid, localCached);
        }
    }

    @Override
    public void startVideo() {
        // Refused while an ad plays; onCompletion clears isADPlaying before calling this after the
        // last middle ad.
        if (isADPlaying) {
            Log.i(TAG, "startVideo---isADPlaying==true");
            return;
        }
        removePauseImageView();
        if (mVideoPlayer != null && mVideoPlayer.isPrepared()) {
            isADPlaying = false;
            mVideoPlayer.start();
            // The pause-end log is sent only when pauseVideo set isPauseStatus, so each
            // pause-start log gets one end.
            if (isPauseStatus) {
                long currentPosition = 0;
                if (null != mVideoPlayer) {
                    currentPosition = mVideoPlayer.getCurrentPosition();
                }

                UploadVodLogClass.getInstance().vodPlayLog201T4N2_PauseEnd(mSeriesContentID, mProgramContentID, mPrice, mResolution, mDuration, currentPosition);//收到end上报发送pauseEnd
                isPauseStatus = false;

            }

        }
    }

    @Override
    public void setDataSource(String url) {
        // Used for sharpness switches: the player gets the new URL, and the position read
        // afterwards is saved for OnPrepared to seek back to. Ignored until the feature is
        // prepared.
        if (mVideoPlayer != null && mVideoPlayer.isPrepared()) {
            mVideoPlayer.setDataSource(url);
            mChangeSharpnessPostion = mVideoPlayer.getCurrentPosition();
        }
    }

    @Override
    public void pauseVideo() {
        // Refused during ads. After the player pauses, the pause image is shown. playADUrl calls
        // this before it sets isADPlaying, so starting a middle ad also pauses the feature through
        // this path.
        if (isADPlaying) {
            Log.i(TAG, "------------->play ad can not pause");
            return;
        }
        if (mVideoPlayer != null && mVideoPlayer.isPrepared()) {
            Log.i(TAG, "------------->pause start");
            mVideoPlayer.pause();

            isPauseStatus = true;
            showPauseImageView(mVideoPlayer.getCurrentPosition());

            UploadVodLogClass.getInstance().vodPlayLog201T4N12_PauseStart(mSeriesContentID, mProgramContentID, mPrice, mResolution, mDuration, mVideoPlayer.getCurrentPosition());

        }
    }

    @Override
    public boolean isPlaying() {
        // Reports the feature only: false while an ad plays, even when the ad player is running.
        if (mVideoPlayer != null && !isADPlaying) {
            return mVideoPlayer.isPlaying();
        }
        Log.i(TAG, "isPlaying----------------->player is null!");
        return false;
    }

    public void stopVideo() {
        if (mVideoPlayer != null && mVideoPlayer.isPrepared()) {
            mVideoPlayer.stop();
        }
    }

    @Override
    public int getDuration() {
        // Returns 0 instead of throwing when the feature is not prepared or the player throws.
        if (mVideoPlayer != null && mVideoPlayer.isPrepared()) {
            try {
                return mVideoPlayer.getDuration();
            } catch (Exception e) {
                return 0;
            }

        }
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        if (mVideoPlayer != null && mVideoPlayer.isPrepared()) {
            try {
                return mVideoPlayer.getCurrentPosition();
            } catch (Exception e) {
                return 0;
            }
        }
        return 0;
    }

    @Override
    public void seekTo(long msec) {
        Log.i(TAG, "seekTo--------->seekTo start!");
        // Ignored while an ad plays. The seek-start log is sent even when the player is not
        // prepared, and mSeekLocation is stored either way for the seek-end log.
        if (isADPlaying) {

        } else {
            Log.i(TAG, "seek to milliseconds= " + msec + "second");

            try {
                removePauseImageView();
                /*******************开始拖动******************/
                UploadVodLogClass.getInstance().vodPlayLog201T4N11_SeekStart(mSeriesContentID, mProgramContentID, mPrice, mResolution, mDuration, msec);
                if (mVideoPlayer != null && mVideoPlayer.isPrepared()) {
                    Log.i(TAG, "seekTo----------------->start!");
                    // The long is narrowed to int, so values above Integer.MAX_VALUE wrap.
                    mVideoPlayer.seekTo((int) msec);
                    Log.i(TAG, "seekTo----------------->end!");
                }
                mSeekLocation = msec;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 播放url
     */
    private void playUrl(String url, int mStartPosition) {
        Log.i(TAG, "playUrl--------->start!");
        // Both players are released before the new feature player is built, so afterwards only
        // that one player exists. The monitor started here uses the count that showVideoPlayer
        // set.
        View lastMP = this.mFrameLayout.findViewWithTag("video");
        if (null != lastMP) {
            mFrameLayout.removeView(lastMP);
        }
        if (mADVideoPlayer != null) {
            Log.i(TAG, "playUrl: mADVideoPlayer!=null");
            mADVideoPlayer.release();
            mADVideoPlayer = null;

        }
        if (mVideoPlayer != null) {
            Log.i(TAG, "playUrl--------->mVideoPlayer!=null");
            mVideoPlayer.release();
            mVideoPlayer = null;
        }
        mVideoPlayer = new VideoPlayer(mContext, url, mPelbeVexPlayInterface, mSurfaceHolder, 0, mStartPosition);
        mVideoPlayer.setSurfaceView(mSurfaceView);
        if (null != mTimerClass) {
            mTimerClass.startVideoMonitor();
        }
    }

    /**
     * 播放视频广告url
     *
     * @param url
     */
    private void playADUrl(String url) {
        Log.i(TAG, "playADUrl--------->start!");
        // No ad player is built here: the URL is stored, and 100 ms later addADSurfaceView either
        // builds the player on an attached ad surface or attaches the surface so its holder
        // callback builds it. The feature player is kept and paused, unless the feature has ended,
        // in which case it is released.
        mADUrl = url;
        View lastMP = this.mFrameLayout.findViewWithTag("video");
        if (null != lastMP) {
            mFrameLayout.removeView(lastMP);
        }
        if (mADVideoPlayer != null) {
            Log.i(TAG, "playUrl: mADVideoPlayer!=null");
            mADVideoPlayer.release();
            mADVideoPlayer = null;

        }
        if (isVideoCompleted && mVideoPlayer != null) {
            mVideoPlayer.release();
            mVideoPlayer = null;

        }
        pauseVideo();
        isADPlaying = true;
        this.mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                addADSurfaceView();
            }
        }, 100);
    }

    /**
     * 移除视频SurfaceView并释放广告播放器
     */
    private void clearSurfaceView() {
        // Used when an after image ad appears. Detaching the feature surface and releasing the ad
        // player leave only the image visible; the feature player is released too once it has
        // ended.
        View lastVideo = mFrameLayout.findViewWithTag(VIEW_SURFACEVIEW_TAG);
        if (lastVideo != null) {
            mFrameLayout.removeView(lastVideo);
        }

        if (mADVideoPlayer != null) {
            Log.i(TAG, "playUrl: mADVideoPlayer!=null");
            mADVideoPlayer.release();
            mADVideoPlayer = null;

        }
        if (isVideoCompleted && mVideoPlayer != null) {
            mVideoPlayer.release();
            mVideoPlayer = null;

        }
    }

    /**
     * 释放整个线程所有资源
     */
    public synchronized void release() {
        // Main-side teardown. The position comes from whichever player is active and feeds the
        // interruption or end log chosen below.
        Log.i(TAG, "release------------------------>start" + this);

        int currentPosition = 0;
        if (isADPlaying) {
            if (null != mADVideoPlayer) {
                currentPosition = mADVideoPlayer.getCurrentPosition();
            }
        } else {
            if (null != mVideoPlayer) {
                currentPosition = mVideoPlayer.getCurrentPosition();
            }
        }
        if (isADPlaying()) {
            // A before ad cut short sends its watched whole seconds (position / 1000, e.g. 7400
            // gives 7) to the worker and the raw position to the upload log. An after ad is
            // handled the same way; an interrupted middle ad matches neither test.
            if (!isStartVideo) {//前贴片广告播放中被中断
                Log.i(TAG, "release--------->play before ad interrupt report ad log duration:" + currentPosition + "  mid:" + mid + "  aid:" + aid + "  mtid:" + mtid);

                Log.d(TAG, "release-----------------report ad (PELBEVEX vod before ad interrupt)>mid：" + mid + "   aid:" + aid + "    mtid:" + mtid + "  mSeriesContentID:" + mSeriesContentID + "   mProgramContentID:" + mProgramContentID);
                if (mThreadHandler != null) {
                    Map map = new HashMap();
                    map.put("lmid", mid);
                    map.put("laid", aid);
                    map.put("lmtid", mtid);
                    map.put("lbeforeDuration", currentPosition / 1000);
                    Message.obtain(mThreadHandler, THREAD_HANDLER_FLAG_REPORT_AD_LOG, map).sendToTarget();
                }
                Log.i(TAG, "release--------->play before ad interrupt report ad log!");
                UploadADLogClass.getInstance().adUploadLog_N2(mSeriesContentID, mProgramContentID, currentPosition, mid, aid, mtid, localCached);
                Log.i(TAG, "release--------->play before ad interrupt report ad log end!");
            }
            if (isVideoCompleted && isStartVideo) {
                Log.i(TAG, "release--------->play after ad interrupt report ad log duration:" + currentPosition + "  mid:" + mid + "  aid:" + aid + "  mtid:" + mtid);
                Log.d(TAG, "release-----------------report ad (PELBEVEX vod after ad interrupt)>mid：" + mid + "   aid:" + aid + "    mtid:" + mtid + "  mSeriesContentID:" + mSeriesContentID + "   mProgramContentID:" + mProgramContentID);
                if (mThreadHandler != null) {
                    Map map = new HashMap();
                    map.put("lmid", mid);
                    map.put("laid", aid);
                    map.put("lmtid", mtid);
                    map.put("lbeforeDuration", currentPosition / 1000);
                    Message.obtain(mThreadHandler, THREAD_HANDLER_FLAG_REPORT_AD_LOG, map).sendToTarget();
                }

                Log.i(TAG, "release--------->play after ad interrupt report ad log!");
                UploadADLogClass.getInstance().adUploadLog_N2(mSeriesContentID, mProgramContentID, currentPosition, mid, aid, mtid, localCached);
                Log.i(TAG, "release--------->play after ad interrupt report ad log end!");
            }
        } else if (null != mVideoPlayer && !isCompletionStatus && !isErrorStatus) {
            // With no ad playing: reason 1 when the feature stopped before completing or failing,
            // 0 after a normal completion, 2 otherwise (an error, or no player).
            UploadVodLogClass.getInstance().vodPlayLog201T4N3_VodEnd(mSeriesContentID, mProgramContentID, mPrice, mResolution, mDuration, currentPosition, 1);
        } else if (isCompletionStatus && !isErrorStatus) {
            UploadVodLogClass.getInstance().vodPlayLog201T4N3_VodEnd(mSeriesContentID, mProgramContentID, mPrice, mResolution, mDuration, currentPosition, 0);
        } else {
            UploadVodLogClass.getInstance().vodPlayLog201T4N3_VodEnd(mSeriesContentID, mProgramContentID, mPrice, mResolution, mDuration, currentPosition, 2);
        }
        // Monitors stop before the players go away so no timeout fires for a released player.
        if (null != mTimerClass) {
            mTimerClass.closeAllMonitor();
            mTimerClass.cancel();
            mTimerClass = null;
        }
        if (mFlipADUtil != null) {
            mFlipADUtil.release();
        }

        removeADTextView();
        removePauseImageView();
        removePicAD();

        if (mFrameLayout != null && mFloatImageView != null) {
            mFloatImageView.setImageDrawable(null);
            mFrameLayout.removeView(mFloatImageView);
            mFloatImageView = null;
        }

        // Holders are dropped and players released before their surfaces leave the container.
        mSurfaceHolder = null;
        if (mVideoPlayer != null) {
            mVideoPlayer.release();
            mVideoPlayer = null;
        }
        removeSurfaceView();

        mADSurfaceHolder = null;
        if (mADVideoPlayer != null) {
            mADVideoPlayer.stop();
            mADVideoPlayer.release();
            mADVideoPlayer = null;
        }
        removeADSurfaceView();

        // removeCallbacksAndMessages(null) also clears pending polls, countdown ticks and the
        // delayed addADSurfaceView runnable; after nulling the handler, every post that tests for
        // null does nothing.
        if (mMainHandler != null) {
            mMainHandler.removeMessages(MAIN_HANDLER_START);
            mMainHandler.removeMessages(MAIN_HANDLER_FLAG_AD_TEXT);
            mMainHandler.removeMessages(MAIN_HANDLER_FLAG_AD_FLOAT_CONTROL);
            mMainHandler.removeMessages(MAIN_HANDLER_FLAG_AD_VIDEO_TIMEOUT);
            mMainHandler.removeMessages(MAIN_HANDLER_FLAG_CALLBACK_ONPREPARE);
            mMainHandler.removeMessages(MAIN_HANDLER_FLAG_THREAD_PREPARE);
            mMainHandler.removeMessages(MAIN_HANDLER_FLAG_THREAD_PREPARE);
            mMainHandler.removeCallbacksAndMessages(null);
            mMainHandler = null;
        }
        // The worker is asked to quit last, so the ad reports queued above are handled before
        // quit() clears the queue and frees the semaphores.
        if (mThreadHandler != null) {
            Message.obtain(mThreadHandler, THREAD_HANDLER_FLAG_RELEASE).sendToTarget();
        }

    }

    /**
     * 记录广告日志
     *
     * @param lmid            mid
     * @param laid            aid
     * @param lmtid           mtid
     * @param lbeforeDuration beforeDuration
     */
    private void reportBeforADLogByThread(String lmid, String laid, String lmtid, int lbeforeDuration) {
        // Runs on the worker thread for every ad report, not only before ads; the manager's
        // reportBeforADLog receives the values unchanged.
        Log.d(TAG, "reportBeforADLogByThread------------------>lmid:" + lmid + " laid:" + laid + "  lmtid:" + lmtid + "   lbeforeDuration:" + lbeforeDuration);
        mPelbevexAdManager.reportBeforADLog(lmid, laid, lmtid, lbeforeDuration);
    }

    /**
     * 在广告播放时在播放的FrameLayout帧头部添加广告剩余播放时间
     */
    @SuppressLint("RtlHardcoded")
    private void addADTextView(String adPosition) {
        // One countdown tick: it works out the remaining time, updates or creates the label, and
        // reposts itself after 1000 ms. Ticks stop when isADPlaying is false or removeADTextView
        // drops them.
        if (isADPlaying) { //如果在广告播放期间
            Message message = Message.obtain();
            //视频广告类型
            if (mADType.equals("video")) {
                // Video ads: remaining time is the position total minus whole seconds played, e.g.
                // a before total of 25 at ad position 3400 shows 25 − 3 = 22.
                int currentPositionTemp = 0;
                if (mADVideoPlayer != null) {
                    currentPositionTemp = mADVideoPlayer.getCurrentPosition();
                }
                message.what = MAIN_HANDLER_FLAG_AD_TEXT;

                if (adPosition.equals("before")) {
                    message.arg1 = beforeAdDuration - (currentPositionTemp / 1000);
                }else if (adPosition.equals("middle")) {
                    message.arg1 = middleAdDuration - (currentPositionTemp / 1000);
                } else if (adPosition.equals("after")) {
                    message.arg1 = afterAdDuration - (currentPositionTemp / 1000);
                }
                message.obj = adPosition;
            }
            //图片广告类型
            else if (mADType.equals("image")) {
                // Image ads count ticks: PIC_AD_DURATION 15 falls to 14 on the first tick and to
                // −1 on the sixteenth, 15 seconds later. That ends the ad through onCompletion(0)
                // without reposting.
                message.what = MAIN_HANDLER_FLAG_AD_TEXT;
                if (adPosition.equals("after")) {
                    message.arg1 = notAfterADPlayedDuration;
                    notAfterADPlayedDuration--;
                    PIC_AD_DURATION--;
                    message.obj = adPosition;
                    if (PIC_AD_DURATION < 0) {
                        mPelbeVexPlayInterface.onCompletion(0);
                        return;
                    }
                } else if (adPosition.equals("before")) {
                    message.arg1 = notBeforeADPlayedDuration;
                    notBeforeADPlayedDuration--;
                    PIC_AD_DURATION--;
                    message.obj = adPosition;
                    if (PIC_AD_DURATION < 0) {
                        mPelbeVexPlayInterface.onCompletion(0);
                        return;
                    }
                }
            }

            //发送handler消息后，进行显示
            if (message.arg1 < 0)
                message.arg1 = 0;
            // Negative remainders show as 0; the label is found by tag so an existing one is
            // updated in place.
            mTextView = (TextView) mFrameLayout.findViewWithTag(mTextViewTag);

            if (mFrameLayout.findViewWithTag(mTextViewTag) == null) {
                mTextView = new TextView(mContext);
                mTextView.setTag(mTextViewTag);
                mTextView.setText(mTextViewDisplay + message.arg1 + " 秒");
                mTextView.setTextColor(Color.WHITE);
                mTextView.setTextSize(24);
                mTextView.setBackgroundColor(Color.BLACK);
                mTextView.setAlpha(0.6f);
                mTextView.setPadding(15, 5, 15, 5);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                // Top-right corner, 20 px down and 60 px in from the edge; the text is 24 sp on a
                // translucent black background.
                layoutParams.gravity = Gravity.RIGHT;
                layoutParams.topMargin = 20;
                layoutParams.rightMargin = 60;
                mFrameLayout.addView(mTextView, layoutParams);
            } else {
                mTextView.setText(mTextViewDisplay + message.arg1 + " 秒");
            }
            Log.e(TAG, "msg current position::" + message.arg1);
            if (mMainHandler != null) {
                // Dropping pending ticks before posting leaves exactly one tick chain, even when a
                // new ad restarts the countdown.
                mMainHandler.removeMessages(MAIN_HANDLER_FLAG_AD_TEXT);
                mMainHandler.sendMessageDelayed(message, 1000);//每秒操作一次
            }
        }
    }

    /**
     * 广告播放结束去除广告剩余时间提示
     */
    private void removeADTextView() {
        Log.i(TAG, "removeADTextView--------------->start!");
        // Pending ticks are dropped first, so a queued tick cannot add the label back after it is
        // removed.
        if (mMainHandler != null) {
            mMainHandler.removeMessages(MAIN_HANDLER_FLAG_AD_TEXT);
        }
        if (mTextView != null && mFrameLayout != null) {
            mFrameLayout.removeView(mTextView);
            mTextView = null;
        }
    }

    /**
     * 广告播放结束去除广告图片
     */
    private void removePicAD() {
        Log.i(TAG, "removePicAD--------------->start!");
        // A pending PLAY_MOVIE message is dropped together with the image.
        if (mMainHandler != null) {
            mMainHandler.removeMessages(PLAY_MOVIE);
        }
        if (mFrameLayout != null && mSeriesPicAD != null) {
            Log.i(TAG, "removePicAD---mFrameLayout!=null && this.mFrameLayout.findViewWithTag(seriespicad) != null");
            mFrameLayout.removeView(mSeriesPicAD);
            mSeriesPicAD = null;
        } else
            Log.i(TAG, "removePicAD---mFrameLayout!=null---" + (mFrameLayout != null));
    }

    /**
     * 添加视频SurfaceView控件
     */

    private void addSurfaceView() {
        Log.i(TAG, "addSurfaceView");
        // A surface left by an earlier call is removed, so the container holds one feature
        // surface.
        View lastVideo = mFrameLayout.findViewWithTag(VIEW_SURFACEVIEW_TAG);
        if (lastVideo != null) {
            mFrameLayout.removeView(lastVideo);
        }

        mSurfaceView.setTag(VIEW_SURFACEVIEW_TAG);
        mFrameLayout.addView(mSurfaceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    private void addADSurfaceView() {
        Log.i(TAG, "addADSurfaceView");

        // Runs 100 ms after playADUrl. An attached ad surface has already had its creation
        // callback, so here the player, monitor, 0×0 feature surface and countdown are set up the
        // same way that callback does.
        View lastADVideo = mFrameLayout.findViewWithTag(VIEW_ADSURFACEVIEW_TAG);
        //Must set tag on SurfaceView

        if (lastADVideo != null ) {//广告SurfaceView已添加，直接创建广告播放器
            mADVideoPlayer = new VideoPlayer(mContext, mADUrl, mPelbeVexPlayInterface, mADSurfaceHolder, 0, true, 0);
            if (null != mTimerClass) {
                mTimerClass.startVideoMonitor();
            }
            this.mSurfaceView.setLayoutParams(new FrameLayout.LayoutParams(0, 0));
            addADTextView(mADPosition);
            return;
        }
            // Otherwise the surface is attached, and its holder callback finishes the setup once
            // the surface exists.
            mADSurfaceView.setTag(VIEW_ADSURFACEVIEW_TAG);
            mFrameLayout.addView(mADSurfaceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)); //Must set tag on FrameLayout
    }

    private void removeSurfaceView() {
        Log.i(TAG, "removeSurfaceView");
        if (null != mFrameLayout) {
            View lastVideo = mFrameLayout.findViewWithTag(VIEW_SURFACEVIEW_TAG);
            if (lastVideo != null) {
                mFrameLayout.removeView(lastVideo);
            }
        }
    }

    private void removeADSurfaceView() {
        Log.i(TAG, "removeADSurfaceView");
        if (null != mFrameLayout) {
            View lastADVideo = mFrameLayout.findViewWithTag(VIEW_ADSURFACEVIEW_TAG);
            if (lastADVideo != null) {
                mFrameLayout.removeView(lastADVideo);
            }
        }



    }



    /**
     * 显示浮层广告（短时间内调用）
     */
    private void showFloatAD() {
        // The next toggle, a hide, is always scheduled first. If an ad is on screen the method
        // returns before marking the float ad shown, so that toggle tries to show again, once per
        // duration, until the ad is gone.
        Log.i(TAG, "showFloatAD: ");
        Message msg = Message.obtain();
        msg.what = MAIN_HANDLER_FLAG_AD_FLOAT_CONTROL;
        if (mMainHandler != null) {
            mMainHandler.sendMessageDelayed(msg, mFloatADInfo.getDuration() * 1000);
        }
        if (isADPlaying) {
            Log.i(TAG, "showFloatAD: isADPlaying is true");
            return;
        }
        if (mFloatImageView == null) {
            // Size and margins start as the raw values from the ad info; refreshFloatADPosition
            // rescales them when the image loads and on surfaceChanged.
            mFloatImageView = loadFloatImageView(mFloatADInfo.getPathurl());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mFloatADInfo.getW(), mFloatADInfo.getH());
            layoutParams.leftMargin = mFloatADInfo.getX();
            layoutParams.topMargin = mFloatADInfo.getY();
            mFrameLayout.addView(mFloatImageView, layoutParams);
            // Grows from 10% to full size around its centre over 300 ms and keeps the final state.
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.5f, TranslateAnimation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(300);
            scaleAnimation.setFillAfter(true);
            mFloatImageView.setAnimation(scaleAnimation);
            mFloatImageView.bringToFront();
        } else {
            mFloatImageView.clearAnimation();
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.5f, TranslateAnimation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(300);
            scaleAnimation.setFillAfter(true);
            mFloatImageView.setAnimation(scaleAnimation);
            mFloatImageView.bringToFront();
        }
        isShowFloatAD = true;
        Log.d(TAG, "showFloatAD----------------->open float ad delay " + mFloatADInfo.getDuration() + " second close!");

        // Each show is reported to the worker with the show duration as the logged value.
        if (mThreadHandler != null) {
            Log.d(TAG, "showFloatAD-----------------report ad：(PELBEVEX vod float ad)>mid：" + mFloatADInfo.getMid() + "   aid:" + mFloatADInfo.getAid() + "    mtid:" + mFloatADInfo.getMtid() + "  mSeriesContentID:" + mSeriesContentID + "   mProgramContentID:" + mProgramContentID);

            Map map = new HashMap();
            map.put("lmid", mFloatADInfo.getMid());
            map.put("laid", mFloatADInfo.getAid());
            map.put("lmtid", mFloatADInfo.getMtid());
            map.put("lbeforeDuration", mFloatADInfo.getDuration());

            Message mes = Message.obtain(mThreadHandler, THREAD_HANDLER_FLAG_REPORT_AD_LOG, map);
            mes.sendToTarget();
        } else {
            Log.d(TAG, "showFloatAD-----------------mThreadHandler is null");
        }
    }

    /**
     * 按容器尺寸刷新浮层广告 mFloatImageView 在 mFrameLayout 中的相对位置
     *
     * @param fW frameLayout width
     * @param fH frameLayout Height
     */
    private void refreshFloatADPosition(int fW, int fH) {
        // Scales the ad's screen-based geometry by the container-to-screen ratio, rounding to
        // nearest. Example: screen width 1920, container 960, ad width 400 and x 100 give vWidth =
        // 400 × 960 / 1920 + 0.5 = 200 and leftMargin = 100 × 0.5 + 0.5 = 50.
        if (this.mFloatImageView != null && mFloatADInfo != null && mContext != null) {
            int vWidth = (int) ((mFloatADInfo.getW() * 1f * fW / DisplayUtil.getScreenWidth(mContext)) + 0.5);
            int vHeight = (int) ((mFloatADInfo.getH() * 1f * fH / DisplayUtil.getScreenHeight(mContext)) + 0.5);
            float pw = fW * 1.0f / (DisplayUtil.getScreenWidth(mContext) * 1.0f);
            float ph = fH * 1.0f / (DisplayUtil.getScreenHeight(mContext) * 1.0f);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(vWidth, vHeight);
            layoutParams.leftMargin = (int) ((mFloatADInfo.getX() * 1f * pw) + 0.5);//浮层广告距离左边距离
            layoutParams.topMargin = (int) ((mFloatADInfo.getY() * 1f * ph) + 0.5);//浮层广告距离上边距离
            layoutParams.width = vWidth;
            layoutParams.height = vHeight;
            this.mFloatImageView.setLayoutParams(layoutParams);
            Log.i(TAG, "refreshFloatADPosition4 fw:" + fW + "   fH:" + fH + "   vWidth:" + vWidth + "    vHeight:" + vHeight + "   pw:" + pw + "   ph:" + ph + "   leftMargin:" + layoutParams.leftMargin + "    topMargin: " + layoutParams.topMargin);
        }
    }

    /**
     * 隐藏浮层广告（短时间内调用）
     */
    private void dissmissFloatAD() {
        // Without an image view nothing happens, and that also ends the toggle cycle. Otherwise
        // the image shrinks to nothing over 300 ms while staying in the container, any pending
        // toggle is dropped, and the next show is scheduled after getInterval() seconds.
        if (this.mFloatImageView != null) {
            mFloatImageView.clearAnimation();
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.5f, TranslateAnimation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(300);
            scaleAnimation.setFillAfter(true);
            mFloatImageView.setAnimation(scaleAnimation);

            isShowFloatAD = false;

            Log.d(TAG, "dissmissFloatAD-----------------FloatAD>close float ad delay " + mFloatADInfo.getInterval() + " second start!");
            Message msg = Message.obtain();
            msg.what = MAIN_HANDLER_FLAG_AD_FLOAT_CONTROL;
            //开启下次显示的计时
            if (mMainHandler != null) {
                mMainHandler.removeMessages(MAIN_HANDLER_FLAG_AD_FLOAT_CONTROL);
                mMainHandler.sendMessageDelayed(msg, mFloatADInfo.getInterval() * 1000);
            }
        }
    }

    private ImageView loadFloatImageView(String imgPath) {
        // Returns null without a context, and a blank ImageView for an empty path. When the image
        // is ready, the layout refresh is posted to the main handler and uses the container's size
        // at that moment.
        if (mContext == null)
            return null;
        ImageView imageView = new ImageView(mContext);
        if (!imgPath.equals("")) {
            Uri uri = Uri.parse(imgPath);
            Glide.with(mContext).load(uri).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    if (mMainHandler != null) {
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (null != mFrameLayout && mFloatImageView != null && mContext != null) {
                                    refreshFloatADPosition(mFrameLayout.getWidth(), mFrameLayout.getHeight());
                                }
                            }
                        });
                    }
                    return false;
                }
            }).into(imageView);

        }
        return imageView;
    }

    /**
     * 注册SurfaceHolder监听
     * 包含
     * surfaceCreated：视频播放初始化
     * surfaceChanged：刷新浮层广告位置
     * surfaceDestroyed
     */
    SurfaceHolder.Callback mSurfaceHolderCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {

            Log.i(TAG, "mSurfaceHolderCallback---------------> surfaceCreated start!");
            // Each creation of the feature surface queues INIT; this is what continues startup
            // after initPlayerSDK attached the surface.
            if (null != mThreadHandler ) {
                Log.i(TAG, "mSurfaceHolderCallback---------------> surfaceCreated mThreadHandler send THREAD_HANDLER_FLAG_INIT!");

                Message.obtain(mThreadHandler, THREAD_HANDLER_FLAG_INIT).sendToTarget();
            } else {
                Log.i(TAG, "mSurfaceHolderCallback---------------> surfaceCreated mThreadHandler is null!!");
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Log.i(TAG, "surfaceChanged---------------->start! format:" + format + "  width:" + width + "   height:" + height);
            // A recreated surface is handed to the existing media player so the feature keeps
            // rendering; errors are only logged.
            if (mVideoPlayer != null && mVideoPlayer.mVideoPlayerAsyncOpt != null && mVideoPlayer.mVideoPlayerAsyncOpt.mMediaPlayer != null) {
                if(holder.getSurface().isValid()){
                    try {
                        mVideoPlayer.mVideoPlayerAsyncOpt.mMediaPlayer.setDisplay(holder);
                    } catch (Exception e) {
                        Log.w(TAG, "setDisplay in surfaceChanged e=" + e);
                    }
                }
            }
            // The float ad refresh is posted to run after this callback, while the flip ad is
            // refreshed right away.
            if (null != mMainHandler) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshFloatADPosition(mFrameLayout.getWidth(), mFrameLayout.getHeight());
                    }
                });
            }
            if (null != mFlipADUtil) {
                mFlipADUtil.refreshFlipADPosition(mFrameLayout.getWidth(), mFrameLayout.getHeight());
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.i(TAG, "surfaceDestroyed---------------->start!");
        }

    };

    /**
     * 注册AD SurfaceHolder监听
     * surfaceCreated：初始化广告播放器，只显示ADSurfaceView,隐藏SurfaceView，显示广告倒数TextView
     * surfaceChanged：
     * surfaceDestroyed
     */
    SurfaceHolder.Callback mADSurfaceHolderCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Log.i(TAG, "mADSurfaceHolderCallback---------------> surfaceCreated start!");
            // Builds the ad player from the URL saved by playADUrl and starts the monitor with the
            // count the show method set. It then collapses the feature surface to 0×0 so only the
            // ad shows, and starts the countdown.
            mADVideoPlayer = new VideoPlayer(mContext, mADUrl, mPelbeVexPlayInterface, mADSurfaceHolder, 0, true, 0);
            if (null != mTimerClass) {
                mTimerClass.startVideoMonitor();
            }
            mSurfaceView.setLayoutParams(new FrameLayout.LayoutParams(0, 0));
            addADTextView(mADPosition);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Log.i(TAG, "mADSurfaceHolderCallback---surfaceChanged---------------->start! format:" + format + "  width:" + width + "   height:" + height);
            if (mADVideoPlayer != null && mADVideoPlayer.mVideoPlayerAsyncOpt != null && mADVideoPlayer.mVideoPlayerAsyncOpt.mMediaPlayer != null) {
                if(holder.getSurface().isValid()) {
                    mADVideoPlayer.mVideoPlayerAsyncOpt.mMediaPlayer.setDisplay(holder);
                }
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.i(TAG, "mADSurfaceHolderCallback---surfaceDestroyed---------------->start!");
        }
    };

    @Override
    public void setVideoSize(int type) {
        Log.i(TAG, "setVideoSize: ");

        // Only the feature surface changes, centred. Example for 4:3 in a 1920×1080 container:
        // width 1080 × 4 / 3 = 1440, and the height fills. ORIGINAL scales the container size by
        // the shared Constants proportions; unknown types keep the size but still centre it.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mSurfaceView.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        switch (type) {
            case Constants.VIDEO_SIZE_FULLSCREEN://铺满容器
                layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
                layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
                break;
            case Constants.VIDEO_SIZE_ORIGINAL://按比例缩放
                layoutParams.width = (int) (mFrameLayout.getWidth() * Constants.mVideoProportionX);
                layoutParams.height = (int) (mFrameLayout.getHeight() * Constants.mVideoProportionY);
                break;
            case Constants.VIDEO_SIZE_FOUR_RATIO_THREE://4:3
                layoutParams.width = mFrameLayout.getHeight() * 4 / 3;
                layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
                break;
            default:
                break;
        }
        mSurfaceView.setLayoutParams(layoutParams);
    }


    @Override
    public void setVideoSilent(boolean isSilent) {
        Log.i(TAG, "setVideoSilent: " + isSilent);
        // The flag outlives players: OnPrepared applies it again to each new ad or feature player.
        this.mVideoSilent = isSilent;
        if (mADVideoPlayer != null) {
            mADVideoPlayer.setVideoSilent(isSilent);
        }
        if (mVideoPlayer != null) {
            mVideoPlayer.setVideoSilent(isSilent);
        }

    }

    public void removePauseAD(){
        removePauseImageView();
    }

    @Override
    public void takeScreenShot(OnTakeShotListener listener) {
        Log.w(TAG, "Using vod media player, take screen shot!");
        if (null == listener) {
            return;
        }

        // Only the feature surface can be captured. Capture is refused while an ad plays and below
        // API 24, where PixelCopy is not available, and every refusal calls onTakeShotFailed.
        if (!isADPlaying()) {
            if (Util.SDK_INT >= Build.VERSION_CODES.N) {
                Log.w(TAG, "Using surfaceView api >= 24, Using CopyPixels to take screen shot");
                takeShot(listener);
            } else {
                listener.onTakeShotFailed();
                Log.w(TAG, "Using surfaceView api < 24, Not support copy pixels from SurfaceView");
            }
        } else {
            Log.w(TAG, "The AD is playing, can't take screen shot");
            listener.onTakeShotFailed();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void takeShot(final OnTakeShotListener listener) {
        SurfaceView surfaceView = getSurfaceView();
        if (surfaceView != null) {
            // The bitmap matches the surface's current size. PixelCopy reports on a temporary
            // handler thread that quits after the listener runs, so listener methods run on that
            // thread, not the main one.
            final Bitmap bitmap = Bitmap.createBitmap(surfaceView.getWidth(), surfaceView.getHeight(), Bitmap.Config.ARGB_8888);
            Log.d(TAG, "Bitmap width :" + bitmap.getWidth() + ", height = " + bitmap.getHeight());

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
        } else {
            Log.w(TAG, "SurfaceView is null");
            listener.onTakeShotFailed();
        }
    }

    private SurfaceView getSurfaceView() {
        return mSurfaceView;
    }

    @Override
    public void setBandWidth(int bandwidth) {

    }

}
