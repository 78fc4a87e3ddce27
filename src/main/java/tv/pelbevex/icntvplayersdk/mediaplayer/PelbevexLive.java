/*
 * Runs one live-stream session that first plays a list of pre-roll ad videos and then the live URL
 * on a SurfaceView added to a host FrameLayout, with a timed float image ad and an optional flip
 * ad laid over the picture. The work is split across two handlers. Blocking steps run on this
 * HandlerThread: the shared semaphores, starting the video data service, the ad request, the URL
 * rewrite, ad log reports and teardown. View and player work runs on a handler bound to the
 * constructing thread. Start-up follows a fixed chain: the constructor posts LOCK to the worker,
 * MAIN_HANDLER_START builds the surface, surfaceCreated posts INIT, and addProgram posts
 * THREAD_PREPARE, which starts the ads and then the live stream. One inner listener receives every
 * VideoPlayer and TimerClass event, moves through the ad list on completion, and forwards events
 * to the caller's NewTVPlayerInterface; release() clears views and the player, then posts RELEASE
 * so quit() frees the semaphores on the worker thread.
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
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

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
import tv.pelbevex.icntvplayersdk.mediaplayer.PelbevexAdManager.BeforeInfo;
import tv.pelbevex.icntvplayersdk.playerutils.DisplayUtil;
import tv.pelbevex.icntvplayersdk.playerutils.FlipADUtil;
import tv.pelbevex.icntvplayersdk.playerutils.UploadADLogClass;
import tv.pelbevex.icntvplayersdk.playerutils.UploadLiveLogClass;
import tv.pelbevex.vds.VideoDataService;

/**
 * Extends HandlerThread so the object is itself the worker thread. mThreadHandler runs on its
 * looper, and quit() is overridden to free shared resources before the looper stops.
 */
public class PelbevexLive extends HandlerThread implements BasePlayer{

    private final String TAG="PelbevexLive";
    /**
     * Monitor counts handed to TimerClass.setmVideoMonitor_Count: the larger one while the live
     * stream loads, the smaller one while an ad loads. If the monitor fires before OnPrepared
     * closes it, onTimeout either skips the ads or reports a live timeout.
     */
    private final int VIDEO_TIMEOUT=60;
    private final int AD_VIDEO_TIMEOUT=10;
    /**
     * What codes for mThreadHandler; handleMessageThread handles them on this worker thread.
     */
    private final int THREAD_HANDLER_FLAG_LOCK=1000;
    private final int THREAD_HANDLER_FLAG_INIT=1001;
    private final int THREAD_HANDLER_FLAG_RELEASE=1002;
    private final int THREAD_HANDLER_FLAG_REPORT_AD_LOG=1003;
    /**
     * What codes for mMainHandler; mMainHandlerCallback handles them on the looper of the thread
     * that built this object.
     */
    private final int MAIN_HANDLER_START=2000;
    private final int MAIN_HANDLER_FLAG_AD_TEXT=2001;
    private final int MAIN_HANDLER_FLAG_AD_FLOAT_CONTROL=2002;
    private final int MAIN_HANDLER_FLAG_AD_VIDEO_TIMEOUT=2003;
    private final int MAIN_HANDLER_FLAG_CALLBACK_ONPREPARE=2004;
    private final int MAIN_HANDLER_FLAG_THREAD_PREPARE=2005;
    private final int MAIN_HANDLER_FLAG_AUTO_ONCOMPLATION=2006;


    /**
     * Prefix of the ad countdown label; addADTextView appends the remaining seconds and a unit.
     */
    private final String mTextViewDisplay="广告剩余 ";
    private final String floatADImageViewTAG="floatImageView";
    private final String VIEW_SURFACEVIEW_TAG="SURFACEVIEW";

    /**
     * Process-wide TimerClass instance whose listener is set to mPelbeVexPlayInterface. release()
     * closes its monitors, cancels it and drops this reference.
     */
    private TimerClass mTimerClass;
    private String mPlayType= String.valueOf(Constants.PLAY_MODEL_LIVE);
    /**
     * Handler on this worker thread. quit() sets it to null, so every later post guarded by a null
     * check is skipped.
     */
    private Handler mThreadHandler;
    /**
     * Handler on the constructing thread's looper. release() sets it to null, which turns later
     * float toggles, countdown ticks and prepare hand-offs into no-ops.
     */
    private Handler mMainHandler;

    /**
     * Wall-clock milliseconds when the current ad was started; OnPrepared subtracts it to report
     * how long the ad took to load.
     */
    private Long mADStartTime;

    private Context mContext;
    private FrameLayout mFrameLayout;
    private TextView mTextView;
    private NewTVPlayerInfo mPelbevexPlayerInfo;//存放由业务方传入的点播所需要数据信息

    private String mSeriesContentID="";//剧集ID
    private String mColumnId="";//栏目ID
    private String mProgramContentID="";//节目ID
    /**
     * Program length in milliseconds. requestADInfo sends it divided by 1000, and autoOnComplation
     * uses it directly as a message delay.
     */
    private long mDuration=0;//节目时长

    private String mExtend="";//用于向EPG发送ad请求时使用
    /**
     * Also copied into the static Constants.key and passed to VideoDataService.addProgram.
     */
    private String mKey;//解密串
    private String mDynamicKeyUrl;//动态key串

    private String mDeviceID;
    private String mUUID;
    private String mAppKey;
    private String mChannalId;
    private String mCdnDispathURl;
    private String mPlatformId;

    private String mTextViewTag="text";

    private String mLogServerAddr="";

    private String mADServerAddr="";
    /**
     * True while the float image is on screen; the AD_FLOAT_CONTROL message reads it to decide
     * whether to hide or show next.
     */
    private boolean isShowFloatAD=false;
    private boolean isVideoDataServiceInit=false;
    /**
     * Keeps INIT to a single post even if surfaceCreated is called more than once.
     */
    private boolean isInitSent=false;
    /**
     * Set only when lockStep acquired mSemaphoreUnit, so quit() releases that permit only when
     * this instance holds it.
     */
    private boolean isUnitAcquired=false;

    /**
     * Pre-roll list taken from the ad response under the key "before_live"; stays null when the
     * response has none.
     */
    private List<BeforeInfo> beforeInfos;

    private VideoDataService mVideoDataService;

    /**
     * Mute state kept here so that each new VideoPlayer built by playUrl gets it again in
     * OnPrepared.
     */
    private boolean mVideoSilent;
    private VideoPlayer mVideoPlayer;
    /**
     * True from showADPlayer until showLivePlayer. It decides whether prepare, buffer, completion,
     * timeout and release events are treated as ad or live events.
     */
    private boolean isADPlaying;


    /**
     * Result of PelbevexAdManager.requestADInfo, keyed by "before_live", "float" and "flip";
     * addProgram reads it.
     */
    private Map<String, Object> mAdDataMap = null;
    private PelbevexAdManager mPelbevexAdManager = new PelbevexAdManager();

    /**
     * Starts as the total length of all pre-rolls in seconds. Each new ad subtracts the length of
     * the one before, so it always holds the time left from the start of the current ad.
     */
    private int adDuration = 0;
    /**
     * Length in seconds of the ad now playing. Completion reports send it as is to the worker and
     * multiplied by 1000 to UploadADLogClass.
     */
    private int beforeDuration = 0;
    /**
     * Cache flag of the current ad's material, copied from its MaterialInfo and passed to every ad
     * report.
     */
    private int localCached;
    private BeforeInfo currentADInfo;
    /**
     * Index of the next pre-roll to start. showADPlayer increments it after starting an ad, and
     * the ad timeout sets it to the list size to skip the rest.
     */
    private int beforeADIndex;

    /**
     * Ids of the ad now playing, set by showADPlayer and used by the completion and release
     * reports.
     */
    private String mid;
    private String aid;
    private String mtid;

    /**
     * Set at the end of the constructor. The live prepare report measures from here, so any
     * pre-roll time is included in that figure.
     */
    private long startPlayLiveTS = 0;
    /**
     * Defaults to "SD" and is replaced by the caller's resolution only when that value is
     * non-null, non-empty and not a single space.
     */
    private String mResolution = "SD";
    /**
     * Set by any player error; release() then reports the live play end with status 2 instead of
     * 1.
     */
    private boolean isErrorStatus = false;

    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;

    /**
     * The float ad view, built on the first show and reused for later shows; release() clears its
     * drawable and removes it.
     */
    private ImageView mFloatImageView=null;

    private FloatADInfo mFloatADInfo;
    private FlipADInfo mFlipADInfo;
    private FlipADUtil mFlipADUtil;

    private NewTVPlayerInterface callback;
    private int mFrameLayoutWidth;
    private int mFrameLayoutHeight;

    /**
     * Must be called on a thread that has a Looper, because mMainHandler binds to it. Main-handler
     * messages add and remove views in pFrameLayout, so that thread must also be the one that owns
     * those views.
     */
    public PelbevexLive(Context pContext,
                     FrameLayout pFrameLayout,
                     NewTVPlayerInfo pNewTVPlayerInfo,
                     NewTVPlayerInterface pNewTVPlayerInterface){
        super("LivePlayerControlThread");
        // mMainHandlerCallback is already assigned here, because field initializers run right
        // after super() and before the rest of the constructor body.
        mMainHandler = new Handler(mMainHandlerCallback);
        // start() must come before getLooper(), which blocks until the new thread has created its
        // looper.
        start();

        if(getLooper()==null){
            Log.d(TAG,"PelbevexLive------------>getlooper is null!");
        }

        Log.d(TAG,"PelbevexLive------------> play thread start work");
        mThreadHandler=new Handler(getLooper()){
            @Override
            public void handleMessage(Message msg) {
                handleMessageThread(msg);
            }
        };

        Log.i(TAG,"PelbevexLive ------------------->Version:2.1.19.2 Date:2018-11-21 11：54"+this);

        // Each early return happens after the worker thread has started but before the LOCK
        // message is posted, so no playback starts and the caller gets no callbacks.
        if(null == pNewTVPlayerInfo){
            Log.i(TAG, "PelbevexLive:------------------->playInfo is null !");
            return;
        }else if(null == pNewTVPlayerInfo.getPlayUrl()){
            Log.i(TAG, "PelbevexLive:------------------->playInfo.getPlayUrl is null !");
            return;
        }else if(pNewTVPlayerInfo.getPlayUrl().equals("")) {
            Log.i(TAG, "PelbevexLive:------------------->playInfo.getPlayUrl().equals() !");
            return;
        }

        mContext=pContext;
        if(null == mContext){
            Log.i(TAG,"PelbevexPlayer: mContext==null");
            return;
        }

        callback = pNewTVPlayerInterface;
        if(callback == null){
            Log.i(TAG,"PelbevexPlayer: callback is null");
            return;
        }

        mFrameLayout = pFrameLayout;
        // getWidth and getHeight return 0 if the layout has not been measured yet;
        // refreshFloatADPosition reads the frame size again each time it runs.
        mFrameLayoutWidth = mFrameLayout.getWidth();
        mFrameLayoutHeight = mFrameLayout.getHeight();

        mPelbevexPlayerInfo = pNewTVPlayerInfo;
        currentADInfo = null;
        beforeADIndex = 0;
        mKey = mPelbevexPlayerInfo.getDhDecryption();
        mDynamicKeyUrl = mPelbevexPlayerInfo.getDynamicKeyUrl();
        // Publishes the decryption string in a static field shared with other SDK classes.
        Constants.key = mKey;

        mDeviceID = mPelbevexPlayerInfo.getDeviceId();
        mPlatformId = mPelbevexPlayerInfo.getPlatformId();
        mSeriesContentID = mPelbevexPlayerInfo.getSeriesContentID();
        mColumnId = mPelbevexPlayerInfo.getColumnId();
        mProgramContentID = mPelbevexPlayerInfo.getProgramContentID();
        mDuration = mPelbevexPlayerInfo.getDuration();
        if((null != mPelbevexPlayerInfo.getResolution()) && (false == mPelbevexPlayerInfo.getResolution().equals("")) && (false == mPelbevexPlayerInfo.getResolution().equals(" "))){
            mResolution = mPelbevexPlayerInfo.getResolution();
        }
        mExtend = mPelbevexPlayerInfo.getExtend();
        mUUID = mPelbevexPlayerInfo.getUuid();
        mAppKey = mPelbevexPlayerInfo.getAppKey();
        mChannalId = mPelbevexPlayerInfo.getChanneId();
        mCdnDispathURl = mPelbevexPlayerInfo.getCdnDispathURl();
        mPlayType = String.valueOf(Constants.PLAY_MODEL_LIVE);

        // Routes the monitor's timeout into onTimeout of the inner listener, the same object every
        // VideoPlayer reports to.
        mTimerClass = TimerClass.getTimerInstance();
        mTimerClass.setCallback(mPelbeVexPlayInterface);
        UploadLiveLogClass.getInstance().setPlayId();

        currentADInfo = null;
        beforeADIndex = 0;
        // Starts the chain: lockStep runs on the worker and, once it has the unit semaphore, posts
        // MAIN_HANDLER_START back to the main handler.
        if(mThreadHandler != null){
            Message.obtain(mThreadHandler,THREAD_HANDLER_FLAG_LOCK).sendToTarget();
        }

        startPlayLiveTS = getNow();
    }

    /**
     * The one listener given to TimerClass and to every VideoPlayer. It turns player events into
     * ad-list moves and ad or live log uploads, and forwards them to the caller's callback.
     */
    private NewTVPlayerInterface mPelbeVexPlayInterface=new NewTVPlayerInterface() {
        @Override
        public void onPrepared(LinkedHashMap<String, String> obj) {
            // Hands the prepared map to the main handler, so OnPrepared runs on the looper that
            // owns the views; release() drops this message if it is still queued.
            if(mMainHandler!=null){
                Message msg= Message.obtain();
                msg.what=MAIN_HANDLER_FLAG_CALLBACK_ONPREPARE;
                msg.obj=obj;
                mMainHandler.sendMessage(msg);
            }
        }

        @Override
        public void onCompletion(int i) {
            Log.d(TAG,"onCompletion------------------->"+Thread.currentThread().getName());

            // No ad is left to start: either there were no pre-rolls, or beforeADIndex has passed
            // the last one (it is also moved there by an ad timeout).
            if((beforeInfos==null)||(beforeInfos.size()<=0)||(beforeADIndex>=beforeInfos.size())){
                // The item that just finished was the last ad. Its full length is reported in
                // seconds through the worker and in milliseconds (beforeDuration*1000) to
                // UploadADLogClass.
                if(isADPlaying&&(mThreadHandler!=null)){
                    Log.d(TAG,"onCompletion-----------------report ad：(PELBEVEX before ad)>mid："+mid+"   aid:"+aid+"    mtid:"+mtid+"  mSeriesContentID:"+mSeriesContentID+"   mProgramContentID:"+mProgramContentID);
                    Map<String,Object> obj = new HashMap<>();
                    obj.put("lmid",mid);
                    obj.put("laid",aid);
                    obj.put("lmtid",mtid);
                    obj.put("lbeforeDuration",beforeDuration);
                    Message.obtain(mThreadHandler,THREAD_HANDLER_FLAG_REPORT_AD_LOG,obj).sendToTarget();
                    UploadADLogClass.getInstance().adUploadLog_N2(mSeriesContentID,mProgramContentID,beforeDuration*1000,mid,aid,mtid,localCached);
                }
                // The caller is told of completion in both cases. When an ad just ended, the live
                // URL is started after that; when the live stream itself ends, nothing else
                // happens here.
                if(callback!=null){
                    callback.onCompletion(0);
                }
                if(isADPlaying){
                    showLivePlayer();
                }
            }else{
                // Another ad remains. The one that just ended is reported, then showADPlayer
                // starts the entry at beforeADIndex.
                if(mThreadHandler!=null){
                    Log.d(TAG,"onCompletion-----------------report ad：(PELBEVEX before ad)>mid："+mid+"   aid:"+aid+"    mtid:"+mtid+"  mSeriesContentID:"+mSeriesContentID+"   mProgramContentID:"+mProgramContentID);
                    Map<String,Object> obj = new HashMap<>();
                    obj.put("lmid",mid);
                    obj.put("laid",aid);
                    obj.put("lmtid",mtid);
                    obj.put("lbeforeDuration",beforeDuration);
                    Message.obtain(mThreadHandler,THREAD_HANDLER_FLAG_REPORT_AD_LOG,obj).sendToTarget();
                    UploadADLogClass.getInstance().adUploadLog_N2(mSeriesContentID,mProgramContentID,beforeDuration*1000,mid,aid,mtid,localCached);
                }
                showADPlayer(beforeInfos);
            }
        }

        @Override
        public void onError(int errorId, int type, String message) {
            Log.d(TAG,"mPelbeVexPlayInterface-------------------onError>what:"+errorId+" extra:"+type+"  msg:"+message);
            // Only marks the session as failed for the play-end log in release(); playback state
            // is left as it is.
            isErrorStatus = true;
            callback.onError(errorId,type,message);
        }

        @Override
        public void onBufferStart(String tag) {
            Log.d(TAG,"mPelbeVexPlayInterface-------------------onBufferStart>typeString:"+tag);
            // Only the "701" tag counts as a live buffering start for the log, and only while no
            // ad is playing.
            if(tag.equalsIgnoreCase("701")) {
                if(!isADPlaying){
                    UploadLiveLogClass.getInstance().liveUploadLog_N28(
                            mPelbevexPlayerInfo.getSeriesContentID(),
                            mPelbevexPlayerInfo.getPrice(),
                            mResolution);//buftag_start
                }
            }
            // Forwards the raw tag, then an int flag: 1 for the live program, 0 for an ad.
            if(callback!=null){
                callback.onBufferStart(tag);
                int isProg = 0;
                if(!isADPlaying){
                    isProg = 1;
                }
                callback.onBufferStart(isProg);
            }
        }

        @Override
        public void onBufferEnd(String tag) {
            Log.d(TAG,"mPelbeVexPlayInterface-------------------onBufferEnd>typeString:"+tag);
            // Only the "702" tag counts as a live buffering end for the log, and only while no ad
            // is playing.
            if(tag.equalsIgnoreCase("702")) {
                if(!isADPlaying){
                    UploadLiveLogClass.getInstance().liveUploadLog_N23(
                            mPelbevexPlayerInfo.getSeriesContentID(),
                            mPelbevexPlayerInfo.getPrice(),
                            mResolution);//buftag_end
                }
            }
            if(callback!=null){
                callback.onBufferEnd(tag);
            }
        }

        @Override
        public void onTimeout(int type) {
            Log.d(TAG, "onTimeout--------VideoMonitor-----------start!");
            // Moves the timeout onto the main handler; case MAIN_HANDLER_FLAG_AD_VIDEO_TIMEOUT
            // decides between skipping ads and telling the caller.
            if(mMainHandler!=null){
                mMainHandler.sendEmptyMessage(MAIN_HANDLER_FLAG_AD_VIDEO_TIMEOUT);
            }
        }

        @Override
        public void onBandWidthUpdate(List<Integer> bandWidthList){

        }

        @Override
        public void onAdStartPlaying() {
            if(callback != null){
                callback.onAdStartPlaying();
            }
        }

        @Override
        public void onJumpToDetail(int type, String content, String tip) {
            if(callback != null){
                callback.onJumpToDetail(type,content,tip);
            }
        }


    };

    /**
     * Returns false in every case. The Handler built with it does not override handleMessage, so
     * nothing else runs for these messages.
     */
    private Handler.Callback mMainHandlerCallback=new Handler.Callback(){

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                // Posted by lockStep after the unit semaphore is held; it builds and attaches the
                // SurfaceView.
                case MAIN_HANDLER_START:
                    initPlayerSDK();
                    break;
                // Posted by addADTextView to itself every 500 ms while an ad plays, so the
                // countdown label refreshes.
                case MAIN_HANDLER_FLAG_AD_TEXT:
                    addADTextView();
                    break;
                // The float ad alternates: each show schedules a hide after its duration, and each
                // hide schedules a show after its interval.
                case MAIN_HANDLER_FLAG_AD_FLOAT_CONTROL:
                    if(isShowFloatAD){
                        dissmissFloatAD();
                    }else{
                        showFloatAD();
                    }
                    break;
                case MAIN_HANDLER_FLAG_AD_VIDEO_TIMEOUT:
                    // If an ad fails to load in time, every remaining pre-roll is skipped by
                    // moving beforeADIndex to the end, and the live stream starts. A live timeout
                    // goes to the caller with type 1 instead.
                    if(isADPlaying){
                        Log.d(TAG,"mHandler-----------------play ad timeout!play program!");
                        if((beforeInfos!=null)&&(beforeInfos.size()>0)){
                            beforeADIndex=beforeInfos.size();
                        }
                        if(mTimerClass!=null){
                            mTimerClass.closeVideoMonitor();
                        }
                        showLivePlayer();
                    }else{
                        callback.onTimeout(1);
                    }
                    break;
                case MAIN_HANDLER_FLAG_CALLBACK_ONPREPARE:
                    OnPrepared((LinkedHashMap) msg.obj);
                    break;
                // Posted by addProgram on the worker once the ad data and the rewritten URL are
                // ready.
                case MAIN_HANDLER_FLAG_THREAD_PREPARE:
                    if(beforeInfos!=null&&beforeInfos.size()>0){
                        showADPlayer(beforeInfos);
                    }else{
                        showLivePlayer();
                    }
                    break;
                // Fires mDuration ms after the live stream starts. Completion and release() run
                // only when a caller callback exists.
                case MAIN_HANDLER_FLAG_AUTO_ONCOMPLATION:
                    if(callback != null){
                        callback.onCompletion(0);
                        release();
                    }
                    break;
            }
            return false;
        }
    };

    /**
     * Runs on the main thread. Playback cannot begin until this surface's surfaceCreated callback
     * posts INIT to the worker.
     */
    private void initPlayerSDK(){
        mSurfaceView = new SurfaceView(mContext);
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSurfaceHolder.addCallback(mSurfaceHolderCallback);
        addSurfaceView();
    }


    SurfaceHolder.Callback mSurfaceHolderCallback=new SurfaceHolder.Callback(){

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Log.i(TAG,"mSurfaceHolderCallback---------------> surfaceCreated start!");
            if (mThreadHandler != null) {
                // Later surfaceCreated calls do not post INIT again, so the service start, the ad
                // request and addProgram run once per session.
                if (isInitSent) {
                    return;
                }
                isInitSent = true;
                Log.i(TAG,"mSurfaceHolderCallback---------------> surfaceCreated mThreadHandler send THREAD_HANDLER_FLAG_INIT!");
                Message.obtain(mThreadHandler, THREAD_HANDLER_FLAG_INIT).sendToTarget();
            }else{
                Log.i(TAG,"mSurfaceHolderCallback---------------> surfaceCreated mThreadHandler is null!!");
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            Log.i(TAG,"surfaceChanged---------------->start! format:"+format+"  width:"+width+"   height:"+height);
            // A resized or recreated surface is bound again to the media player inside the current
            // VideoPlayer, but only when the new surface is valid.
            if((mVideoPlayer!=null)&&(mVideoPlayer.mVideoPlayerAsyncOpt!=null)&&(mVideoPlayer.mVideoPlayerAsyncOpt.mMediaPlayer!=null)){
                if(holder.getSurface().isValid()){
                    mVideoPlayer.mVideoPlayerAsyncOpt.mMediaPlayer.setDisplay(holder);
                }
            }

            if (mMainHandler != null) {
                // Posted rather than run inline so that the float ad is resized with the frame's
                // size on the main looper.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshFloatADPosition(mFrameLayout.getWidth(),mFrameLayout.getHeight());
                    }
                });
            }

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.i(TAG,"mSurfaceHolderCallback-----surfaceDestroyed--->start!");
        }
    };


    @Override
    public boolean quit() {
        if(mThreadHandler!=null){
            mThreadHandler.removeMessages(THREAD_HANDLER_FLAG_LOCK);
            mThreadHandler.removeMessages(THREAD_HANDLER_FLAG_INIT);
            mThreadHandler.removeMessages(THREAD_HANDLER_FLAG_RELEASE);
            mThreadHandler.removeMessages(THREAD_HANDLER_FLAG_REPORT_AD_LOG);
            mThreadHandler=null;
        }
        try {
            Log.i(TAG,"quit:--------Sem----------->request mSemaphoreEnd start!");
            // mSemaphoreEnd is held only around removeProgram, so program removal on the shared
            // VideoDataService never overlaps with any other holder of that semaphore.
            Constants.mSemaphoreEnd.acquire();
            Log.i(TAG,"quit:--------Sem----------->request mSemaphoreEnd finish!");
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        VideoDataService.getInstance().removeProgram();
        Log.i(TAG,"quit:--------Sem----------->release mSemaphoreEnd start!");
        Constants.mSemaphoreEnd.release();
        Log.i(TAG,"quit:--------Sem----------->release mSemaphoreEnd finish!");
        Log.i(TAG,"quit:--------Sem----------->release mSemaphoreUnit start!"+Constants.mSemaphoreUnit);
        // Gives back the permit that lockStep took, which lets a session blocked in lockStep
        // continue; a session that never acquired it releases nothing.
        if(Constants.mSemaphoreUnit!=null&&isUnitAcquired){
            Constants.mSemaphoreUnit.release();
            isUnitAcquired=false;
        }else{
            Log.i(TAG,"quit:--------Sem----------->release mSemaphoreUnit failed!");
        }
        Log.i(TAG,"quit:--------Sem----------->release mSemaphoreUnit finish!");
        // Stops this thread's looper after the shared resources are freed.
        return super.quit();
    }

    @Override
    public int getCurrentPosition() {
        // Returns 0 until the current VideoPlayer is prepared, and also if reading the position
        // throws.
        int position=0;
        if((mVideoPlayer!=null)&&(mVideoPlayer.isPrepared())){
            try{
                position=mVideoPlayer.getCurrentPosition();
            }catch (Exception e){
                position=0;
            }
        }
        return position;
    }

    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public void startVideo() {

    }

    @Override
    public synchronized void release() {
        Log.i(TAG,"release------------------------>start"+this);
        if(isADPlaying()){
            // Position in milliseconds of an interrupted ad. The worker report gets whole seconds,
            // so 7300 ms gives 7, while UploadADLogClass gets the 7300 as is.
            int position = getCurrentPosition();
            Log.i(TAG,"release--------->play ad interrupt report ad log duration:"+position+"  mid:"+mid+"  aid:"+aid+"  mtid:"+mtid);
            Log.d(TAG,"release-----------------report ad (PELBEVEX live before ad interrupt)>mid："+mid+"   aid:"+aid+"    mtid:"+mtid+"  mSeriesContentID:"+mSeriesContentID+"   mProgramContentID:"+mProgramContentID);
            if(mThreadHandler!=null){
                Map<String,Object> obj = new HashMap<>();
                obj.put("lmid",mid);
                obj.put("laid",aid);
                obj.put("lmtid",mtid);
                obj.put("lbeforeDuration",position/1000);
                Message.obtain(mThreadHandler,THREAD_HANDLER_FLAG_REPORT_AD_LOG,obj).sendToTarget();
            }
            Log.i(TAG,"release--------->play ad interrupt report ad log!");
            UploadADLogClass.getInstance().adUploadLog_N2(mSeriesContentID,mProgramContentID,position,mid,aid,mtid,localCached);
            Log.i(TAG,"release--------->play ad interrupt report ad log!");
        }else if(mPelbevexPlayerInfo!=null){
            // The live play end is logged with status 1 if a player was created and no error
            // occurred, otherwise with status 2.
            if((mVideoPlayer!=null)&&(!isErrorStatus)){
                UploadLiveLogClass.getInstance().liveUploadLog_N22(
                        mPelbevexPlayerInfo.getSeriesContentID(),
                        1,
                        mPelbevexPlayerInfo.getPrice(),
                        mResolution);//playend_success
            }else{
                UploadLiveLogClass.getInstance().liveUploadLog_N22(
                        mPelbevexPlayerInfo.getSeriesContentID(),
                        2,
                        mPelbevexPlayerInfo.getPrice(),
                        mResolution);//playend_fail
            }
        }

        if(mTimerClass!=null){
            // closeAllMonitor and cancel act on the shared TimerClass instance, not on a copy held
            // by this session.
            mTimerClass.closeAllMonitor();
            mTimerClass.cancel();
            mTimerClass=null;
        }

        if(mFlipADUtil != null){
            mFlipADUtil.release();
        }

        removeADTextView();

        if((mFrameLayout!=null)&&(mFloatImageView!=null)){
            mFloatImageView.setImageDrawable(null);
            mFrameLayout.removeView(mFloatImageView);
            mFloatImageView =null;
        }
        // Cleared before the player is released; playUrl would hand this null holder to any later
        // VideoPlayer.
        mSurfaceHolder = null;
        if(mVideoPlayer!=null){
            mVideoPlayer.release();
            mVideoPlayer = null;
        }
        removeSurfaceView();

        // Removing every main code and nulling the handler stops pending countdown ticks, float
        // toggles, prepare hand-offs and auto completion from running after teardown.
        if(mMainHandler!=null){
            mMainHandler.removeMessages(MAIN_HANDLER_START);
            mMainHandler.removeMessages(MAIN_HANDLER_FLAG_AD_TEXT);
            mMainHandler.removeMessages(MAIN_HANDLER_FLAG_AD_FLOAT_CONTROL);
            mMainHandler.removeMessages(MAIN_HANDLER_FLAG_AD_VIDEO_TIMEOUT);
            mMainHandler.removeMessages(MAIN_HANDLER_FLAG_CALLBACK_ONPREPARE);
            mMainHandler.removeMessages(MAIN_HANDLER_FLAG_THREAD_PREPARE);
            mMainHandler.removeMessages(MAIN_HANDLER_FLAG_AUTO_ONCOMPLATION);
            mMainHandler=null;
        }

        // quit() must run on the worker, so it is posted there rather than called directly; the
        // semaphore waits then never block the caller.
        if(mThreadHandler!=null){
            Message.obtain(mThreadHandler,THREAD_HANDLER_FLAG_RELEASE).sendToTarget();
        }
    }


    /**
     * Runs on the worker thread. It blocks on the shared mSemaphoreUnit while another session
     * holds it, and continues only after that session's quit() releases the permit.
     */
    private void lockStep(){
        Log.i(TAG,"lockStep----------sem--------->"+currentThread().getName());
        try {

            Log.i(TAG,"lockStep--------Sem----------->request mSemaphoreUnit start!"+Constants.mSemaphoreUnit);
            if(Constants.mSemaphoreUnit!=null){
                Constants.mSemaphoreUnit.acquire();
                isUnitAcquired=true;
            }
            Log.i(TAG,"lockStep--------Sem----------->request mSemaphoreUnit finish!");
            UploadLiveLogClass.getInstance().liveUploadLog_N21(
                    mPelbevexPlayerInfo.getSeriesContentID(),
                    mPelbevexPlayerInfo.getPrice(),
                    mResolution);//playrequest
            // Playback setup starts only after the permit is held; an exception before this point
            // leaves the session idle.
            if(mMainHandler!=null){
                Message.obtain(mMainHandler,MAIN_HANDLER_START).sendToTarget();
            }

        }catch (InterruptedException e){
            Log.i(TAG,"lockStep----------sem--------->InterruptedException error");
            e.printStackTrace();
        }
        catch (Exception e){
            Log.i(TAG,"lockStep----------sem--------->Exception error");
            e.printStackTrace();
        }
    }


    /**
     * Runs on the worker during INIT. It fills mAdDataMap and reads the total pre-roll length from
     * PelbevexAdManager, and does nothing if the video data service instance is null.
     */
    private void requestADInfo(){
        if (mPelbevexPlayerInfo != null) {
            // String concatenation turns a null extend value into the text "null" rather than
            // passing null on.
            String info = "" + mExtend;
            if (mVideoDataService != null) {
                // Duration goes out as whole seconds: 3600000 ms becomes "3600".
                mAdDataMap = mPelbevexAdManager.requestADInfo(mContext, mPlayType, "", mColumnId,
                        mSeriesContentID,
                        mProgramContentID, (mDuration / 1000L) + "", info, mVideoDataService, mPelbevexPlayerInfo.getAdModel());
                adDuration = mPelbevexAdManager.getBeforeAdDurationTotal();
            } else {
                Log.d(TAG, "requestADInfo----------------->mVDS is null!");
            }

        } else {
            Log.d(TAG,"requestADInfo----------------->mPelbevexPlayerInfo is null!");
        }
    }

    /**
     * Runs on the worker after requestADInfo. It unpacks the ad groups, swaps the play URL for the
     * service URL, then hands control back to the main handler.
     */
    private void addProgram(){
        StringBuffer lvdsRealUrl=new StringBuffer();
        if (mAdDataMap!=null){
            // beforeInfos changes only when the response has a pre-roll list, so it stays null
            // when no ads are returned.
            if(mAdDataMap.get("before_live")!=null){
                beforeInfos= (List<BeforeInfo>) mAdDataMap.get("before_live");
            }

            if(mAdDataMap.get("float")!=null){

                mFloatADInfo = (FloatADInfo) mAdDataMap.get("float");
                // A float ad with an empty image path is dropped, so OnPrepared never schedules
                // it.
                if(mFloatADInfo.getPathurl().equals("")){
                    mFloatADInfo=null;
                }
            }

            if(mAdDataMap.get("flip")!=null){
                mFlipADInfo = (FlipADInfo) mAdDataMap.get("flip");
                Log.i(TAG,"addProgram: mFlipADInfo="+mFlipADInfo.toString());
            }

        }

        Log.d(TAG,"addProgram-------------->play program URL："+mPelbevexPlayerInfo.getPlayUrl());
        // The service writes the URL to play into lvdsRealUrl. That result replaces the URL in
        // mPelbevexPlayerInfo, and showLivePlayer later plays this replaced value.
        mVideoDataService.addProgram(mKey,mPelbevexPlayerInfo.getPlayUrl(),103, lvdsRealUrl);
        Log.d(TAG,"addProgram-------------->play program VDS Url："+lvdsRealUrl);
        mPelbevexPlayerInfo.setPlayUrl(lvdsRealUrl.toString());
        // Posting THREAD_PREPARE is the last INIT step; the main handler then starts the first ad
        // or the live stream.
        if(mMainHandler != null) {
            Message.obtain(mMainHandler, MAIN_HANDLER_FLAG_THREAD_PREPARE).sendToTarget();
        }
    }

    /**
     * Starts the shared VideoDataService with the device, app, channel, resolution and dispatch
     * values. It must run before requestADInfo and addProgram, which both use mVideoDataService.
     */
    private void initVideoDataService(){

        Log.d(TAG,"initVideoDataService----------------->start mDeviceID:"+mDeviceID+"  mUUID:"+mUUID+" mAppKey="+mAppKey+" mChannalId="+mChannalId+" mResolution="+mResolution);
        mVideoDataService = VideoDataService.getInstance();
        if (mVideoDataService != null){
            isVideoDataServiceInit = mVideoDataService.start(mDeviceID, mUUID, mAppKey,mChannalId,mResolution,mCdnDispathURl,mDynamicKeyUrl);
            if(isVideoDataServiceInit == false){
                Log.i(TAG,"initVideoDataService----------------->vds start failed");
            }else
            {
                //获取VDS版本号
                StringBuffer version = new StringBuffer();
                mVideoDataService.getVersion(version);
                Log.d(TAG,"initVideoDataService----------------->VDS Version:"+version.toString());
            }
        }else{
            Log.d(TAG,"initVideoDataService----------------->mVideoDataService getInstance is null!");
        }
    }

    /**
     * Switches to the live stream. Clearing isADPlaying and the label first stops addADTextView
     * from rescheduling; it then sets the longer monitor count before playUrl starts the monitor,
     * and arms auto completion.
     */
    private void showLivePlayer() {
        isADPlaying = false;
        if (mTimerClass != null) {
            mTimerClass.setmVideoMonitor_Count(VIDEO_TIMEOUT);
        }
        currentADInfo = null;
        removeADTextView();
        playUrl(mPelbevexPlayerInfo.getPlayUrl(), 0);
        autoOnComplation();
    }

    /**
     * Only a positive mDuration arms it. For example, 3600000 posts AUTO_ONCOMPLATION after
     * 3600000 ms, which then calls onCompletion and release().
     */
    private void autoOnComplation() {
        Log.i(TAG,"autoOnComplation--------------->mDuration:"+mDuration);
        if((mDuration>0) && (mMainHandler != null)) {
            Message message = Message.obtain();
            message.what = MAIN_HANDLER_FLAG_AUTO_ONCOMPLATION;
            mMainHandler.sendMessageDelayed(message, mDuration);
        }
    }

    /**
     * Each call releases the previous VideoPlayer and builds a new one, so ads and the live stream
     * never share a player. Every call here passes position 0.
     */
    private void playUrl(String url, int position) {
        Log.i(TAG,"playUrl--------->start!");
        View view = mFrameLayout.findViewWithTag("video");
        if(view != null){
            mFrameLayout.removeView(view);
        }

        if (mVideoPlayer != null) {
            Log.i(TAG,"playUrl--------->mVideoPlayer!=null");
            mVideoPlayer.release();
            mVideoPlayer = null;
        }

        // Every player reports to the same inner listener and draws on the one surface holder
        // created in initPlayerSDK.
        mVideoPlayer = new VideoPlayer(mContext, url, mPelbeVexPlayInterface, mSurfaceHolder, position,0);
        mVideoPlayer.setSurfaceView(mSurfaceView);

        // Starts the load monitor with the count set just before by showADPlayer or
        // showLivePlayer; OnPrepared closes it.
        if(mTimerClass != null){
            mTimerClass.startVideoMonitor();
        }
    }

    @Override
    public void setBandWidth(int position) {

    }

    @Override
    public void pauseVideo() {

    }

    @Override
    public void seekTo(long position) {

    }

    /**
     * Passed through only when the current player is prepared; otherwise the path is ignored.
     */
    @Override
    public void setDataSource(String path) {
        if((mVideoPlayer!=null)&&(mVideoPlayer.isPrepared())){
            mVideoPlayer.setDataSource(path);
        }
    }

    @Override
    public void setVideoSize(int zoom) {
    }

    /**
     * Removes any earlier view with the same tag first, so the frame never holds two player
     * surfaces.
     */
    private void addSurfaceView(){
        View surfaceView=mFrameLayout.findViewWithTag(VIEW_SURFACEVIEW_TAG);
        if(surfaceView!=null){
            mFrameLayout.removeView(surfaceView);
        }

        mSurfaceView.setTag(VIEW_SURFACEVIEW_TAG);
        mFrameLayout.addView(mSurfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    }

    private void removeSurfaceView(){
        if(mFrameLayout!=null){
            View surfaceView=mFrameLayout.findViewWithTag(VIEW_SURFACEVIEW_TAG);
            if(surfaceView!=null){
                mFrameLayout.removeView(surfaceView);
            }
        }
    }

    /**
     * Runs on the main looper for every prepared item. It always closes the load monitor, then
     * branches into ad handling or live handling, and finally restores the mute state on the new
     * player.
     */
    private void OnPrepared(LinkedHashMap<String, String> obj){
            Log.d(TAG, "mPelbeVexPlayInterface-------------------onPrepared>isADPlaying:" + isADPlaying);
            // Closing the monitor here stops a late timeout from skipping ads or reporting a live
            // timeout after the item has loaded.
            if (mTimerClass != null) {
                mTimerClass.closeVideoMonitor();
            }
            if (isADPlaying == true) {
                if (callback != null) {
                    callback.onBufferEnd("ad_onPrepared");
                    Log.d(TAG, "Icntvlive onJumpToDetail information = [" + currentADInfo.materialInfo.toString());
                    mPelbeVexPlayInterface.onJumpToDetail(1, currentADInfo.materialInfo.m_eventContent, currentADInfo.materialInfo.m_eventTip);
                }
                // Milliseconds from the start of the ad to its prepare, reported with the ad's ids
                // and material id.
                Long rpt = (System.currentTimeMillis() - mADStartTime);
                UploadADLogClass.getInstance().adUploadLog_N1(mSeriesContentID, mProgramContentID, rpt, currentADInfo.getM_mid(), currentADInfo.getM_aid(), currentADInfo.getMaterialInfo().m_id);
            } else {
                // The flip ad is set up only when the live stream prepares, never during
                // pre-rolls, and its reports go through reportBeforADLogByThread.
                if(mFlipADInfo!=null){
                    Log.i(TAG,"OnPrepared: mFlipADInfo!=null");
                    mFlipADUtil = new FlipADUtil(mContext,mFrameLayout,mFlipADInfo);
                    mFlipADUtil.setFlipADCallback(new FlipADUtil.FlipADCallback() {
                        @Override
                        public void reportADLog(String mid, String aid, String mtid, int duration) {
                            reportBeforADLogByThread(""+mid,""+aid,""+mtid,duration);
                        }

                        @Override
                        public boolean isADPlaying(){
                            return isADPlaying;
                        }
                    });
                }
                // Elapsed milliseconds since construction. With 20 s of pre-rolls before a live
                // stream that prepares 2 s later, it is about 22000.
                long rpt = (getNow() - startPlayLiveTS);
                UploadLiveLogClass.getInstance().liveUploadLog_N24(
                        mPelbevexPlayerInfo.getSeriesContentID(),
                        mPelbevexPlayerInfo.getPrice(),
                        mResolution,
                        rpt);//preparesuccess
                Log.d(TAG, "mPelbeVexPlayInterface-------------------onPrepared>");
                if (callback != null) {
                    callback.onPrepared(obj);
                }
                // getStart is in seconds: a start of 30 posts the first float toggle after 30000
                // ms, which shows the image because isShowFloatAD is still false.
                if (mFloatADInfo != null) {
                    int delayMillis = mFloatADInfo.getStart();
                    Log.d(TAG, "mHandler----------------->delay " + delayMillis + "  second show float ad");
                    if(mMainHandler != null){
                        Message message = Message.obtain();
                        message.what = MAIN_HANDLER_FLAG_AD_FLOAT_CONTROL;
                        mMainHandler.sendMessageDelayed(message, delayMillis * 1000);
                    }
                }
            }

            // Needed because playUrl creates a fresh VideoPlayer for each item, and the mute state
            // would otherwise be lost when switching from ad to live.
            if(mVideoSilent && (mVideoPlayer != null)){
                Log.i(TAG,"OnPrepared: keep slient status on video changed");
                mVideoPlayer.setVideoSilent(mVideoSilent);
            }

    }


    /**
     * Reached from the worker's REPORT_AD_LOG case and directly from the flip ad callback, on
     * whichever thread FlipADUtil calls it.
     */
    private void reportBeforADLogByThread(String lmid, String laid, String lmtid, int lbeforeDuration){
        Log.d(TAG, "reportBeforADLogByThread------------------>lmid:" + lmid + " laid:" + laid + "  lmtid:" + lmtid+"   lbeforeDuration:"+lbeforeDuration);
        mPelbevexAdManager.reportBeforADLog(lmid,laid,lmtid,lbeforeDuration);
    }


    @Override
    public boolean isADPlaying() {
        return isADPlaying;
    }

    // 广告开始播放
    private void showADPlayer(List<BeforeInfo> beforeInfo) {
        // Entered with beforeADIndex pointing at the next ad. If the list is null or the index is
        // past its end, it falls through to showLivePlayer.
        mPelbeVexPlayInterface.onBufferStart("ADStartBuffer");
        mPelbeVexPlayInterface.onAdStartPlaying();
        isADPlaying = true;
        Log.d(TAG, "showADPlayer------------------>beforeADIndex:" + beforeADIndex);
        if (mTimerClass != null) {
            mTimerClass.setmVideoMonitor_Count(AD_VIDEO_TIMEOUT);
        }
        if (beforeInfo != null) {
            if (beforeInfo.size() > 0 && beforeADIndex < beforeInfo.size()) {
                currentADInfo = beforeInfo.get(beforeADIndex);
                mid = currentADInfo.getM_mid();
                aid = currentADInfo.getM_aid();
                mtid = currentADInfo.getMaterialInfo().m_id;
                localCached = currentADInfo.getMaterialInfo().m_localCached;
                // With pre-rolls of 15 s and 10 s, adDuration is 25 and the first ad subtracts 0
                // (beforeDuration is still 0), so it stays 25. The second ad subtracts 15, giving
                // 10.
                adDuration -= beforeDuration;
                mADStartTime = System.currentTimeMillis();
                beforeDuration = beforeInfo.get(beforeADIndex).getMaterialInfo().m_playTime;
                UploadADLogClass.getInstance().adUploadLog_N0(mSeriesContentID, mProgramContentID, -1, mid, aid, mtid, localCached);
                playUrl(beforeInfo.get(beforeADIndex).getMaterialInfo().m_filePath, 0);
                // Moved past the ad just started, so the next completion picks the following entry
                // or falls through to live.
                beforeADIndex++;
            } else {
                showLivePlayer();
            }
        } else {
            showLivePlayer();
        }

        // Drops any old label and calls addADTextView, which adds a fresh one only while an ad
        // plays; after a fall-through to live, no label appears.
        View view = mFrameLayout.findViewWithTag(mTextViewTag);
        if(view != null){
            mFrameLayout.removeView(view);
        }
        addADTextView();
    }

    //发送广告剩余时间消息
    @SuppressLint("RtlHardcoded")
    private void addADTextView() {
        // Self-rescheduling countdown. It stops as soon as isADPlaying turns false or the player
        // is gone, and removeADTextView drops the pending tick.
        if (mVideoPlayer != null && isADPlaying) {
            Message message = Message.obtain();
            int duration=mVideoPlayer.getCurrentPosition();

            message.what =MAIN_HANDLER_FLAG_AD_TEXT;
            // Seconds left in all the ads, clamped at 0. For example, with adDuration 25 and a
            // position of 7300 ms it shows 25 - 7 = 18.
            message.arg1 = adDuration - duration/1000;
            if (message.arg1 < 0) {
                message.arg1 = 0;
            }

            // Reuses a label already in the frame; a new one is built only when none carries the
            // tag.
            mTextView=(TextView)mFrameLayout.findViewWithTag(mTextViewTag);
            if(mFrameLayout.findViewWithTag(mTextViewTag)==null){

                mTextView = new TextView(mContext);
                mTextView.setTag(mTextViewTag);
                mTextView.setText(mTextViewDisplay+message.arg1+" 秒");
                mTextView.setTextColor(Color.WHITE);
                mTextView.setTextSize(24);
                mTextView.setBackgroundColor(Color.BLACK);
                mTextView.setAlpha(0.6f);
                mTextView.setPadding(15,5,15,5);

                int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
                int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
                FrameLayout.LayoutParams permissionParams = new FrameLayout.LayoutParams(mWidth, mHeight);
                // The label is anchored to the top-right of the frame, with fixed top and right
                // margins.
                permissionParams.gravity = Gravity.RIGHT;
                permissionParams.topMargin = 20;
                permissionParams.rightMargin = 60;
                mFrameLayout.addView(mTextView, permissionParams);

            }else{
                mTextView.setText(mTextViewDisplay+message.arg1+" 秒");
            }

            if(mMainHandler != null){
                // The message carries code AD_TEXT, so the main handler calls addADTextView again
                // after 500 ms.
                mMainHandler.sendMessageDelayed(message, 500);
            }
        }
    }

    /**
     * Drops pending countdown ticks before removing the label, so a queued tick cannot add it
     * back.
     */
    private void removeADTextView(){
        Log.i(TAG,"removeADTextView--------->start!");
        if(mMainHandler!=null){
            mMainHandler.removeMessages(MAIN_HANDLER_FLAG_AD_TEXT);
        }
        if(null != mTextView && null != mFrameLayout){
            mFrameLayout.removeView(mTextView);
            mTextView = null;
        }
    }

    private long getNow() {
        return System.currentTimeMillis();
    }


    /**
     * The first call builds and attaches the image at the ad's size and offsets; later calls reuse
     * it and only replay the zoom-in. Each show schedules its hide after getDuration() seconds and
     * reports the ad through the worker.
     */
    private void showFloatAD(){
        if(mFloatImageView==null){
            mFloatImageView = loadFloatImageView(mFloatADInfo.getPathurl());
            FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(mFloatADInfo.getW(),mFloatADInfo.getH());
            params.leftMargin=mFloatADInfo.getX();
            params.topMargin=mFloatADInfo.getY();
            mFrameLayout.addView(mFloatImageView,params);

            // Zooms from 10% to full size around the view's center over 300 ms; fillAfter keeps
            // the final scale.
            ScaleAnimation scaleAnimation=new ScaleAnimation(0.1f,1.0f,0.1f,1.0f, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
            scaleAnimation.setDuration(300);
            scaleAnimation.setFillAfter(true);
            mFloatImageView.setAnimation(scaleAnimation);
            mFloatImageView.bringToFront();
        }else {
            mFloatImageView.clearAnimation();

            ScaleAnimation scaleAnimation=new ScaleAnimation(0.1f,1.0f,0.1f,1.0f, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
            scaleAnimation.setDuration(300);
            scaleAnimation.setFillAfter(true);
            mFloatImageView.setAnimation(scaleAnimation);
        }
        isShowFloatAD=true;

        Log.d(TAG,"showFloatAD----------------->open float ad delay"+mFloatADInfo.getDuration()+" second close");
        Message msg = Message.obtain();
        msg.what=MAIN_HANDLER_FLAG_AD_FLOAT_CONTROL;
        if(mMainHandler != null){
            mMainHandler.sendMessageDelayed(msg,mFloatADInfo.getDuration()*1000);
        }


        // Each show is reported once, with the display duration sent in place of a pre-roll
        // length.
        if(mThreadHandler!=null){
            Log.d(TAG,"showFloatAD-----------------report ad：(PELBEVEX live float ad)>mid："+mFloatADInfo.getMid()+"   aid:"+mFloatADInfo.getAid()+"    mtid:"+mFloatADInfo.getMtid()+"  mSeriesContentID:"+mSeriesContentID+"   mProgramContentID:"+mProgramContentID);
            Map<String,Object> obj = new HashMap<>();
            obj.put("lmid",mFloatADInfo.getMid());
            obj.put("laid",mFloatADInfo.getAid());
            obj.put("lmtid",mFloatADInfo.getMtid());
            obj.put("lbeforeDuration",mFloatADInfo.getDuration());
            Message.obtain(mThreadHandler,THREAD_HANDLER_FLAG_REPORT_AD_LOG,obj).sendToTarget();
        }
    }

    /**
     * Float ad coordinates are scaled from full-screen to the frame size. For a 1920x1080 screen
     * and a 960x540 frame, width 300 gives 150 and x 100 gives a left margin of 50.
     */
    private void refreshFloatADPosition(int fw,int fh){
        if(mFloatImageView != null && mFloatADInfo != null && mContext != null) {
            int vWidth = (int) (mFloatADInfo.getW() * 1.0f * fw / DisplayUtil.getScreenWidth(mContext) + 0.5);
            int vHeight = (int) (mFloatADInfo.getH() * 1.0f * fh / DisplayUtil.getScreenHeight(mContext) + 0.5);
            float pw = (1.0f * fw) / (DisplayUtil.getScreenWidth(mContext) * 1.0f);
            float ph = (1.0f * fh) / (DisplayUtil.getScreenHeight(mContext) * 1.0f);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(vWidth, vHeight);
            params.leftMargin = (int) (mFloatADInfo.getX() * 1.0f * pw + 0.5);
            params.topMargin = (int) (mFloatADInfo.getY() * 1.0f * ph + 0.5);
            params.width = vWidth;
            params.height = vHeight;
            if (mFloatImageView instanceof ImageView) {
                mFloatImageView.setLayoutParams(params);
                Log.i(TAG, "refreshFloatADPosition fw:" + fw + "   fH:" + fh + "   vWidth:" + vWidth + "    vHeight:" + vHeight + "   pw:" + pw + "   ph:" + ph + "   leftMargin:" + params.leftMargin + "    topMargin: " + params.topMargin);
            }
        }
    }

    /**
     * Shrinks the view to zero with fillAfter, so it stays attached but invisible, then schedules
     * the next show after getInterval() seconds.
     */
    private void dissmissFloatAD(){
        if(mFloatImageView!=null){
            mFloatImageView.clearAnimation();

            ScaleAnimation scaleAnimation=new ScaleAnimation(1.0f,0.0f,1.0f,0.0f, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
            scaleAnimation.setDuration(300);
            scaleAnimation.setFillAfter(true);
            mFloatImageView.setAnimation(scaleAnimation);

            isShowFloatAD=false;
            Log.d(TAG,"dissmissFloatAD-----------------FloatAD>close float ad delay "+mFloatADInfo.getInterval()+" second start!");
            Message msg = Message.obtain();
            msg.what=MAIN_HANDLER_FLAG_AD_FLOAT_CONTROL;
            if(mMainHandler != null){
                mMainHandler.sendMessageDelayed(msg,mFloatADInfo.getInterval()*1000);
            }
        }
    }

    /**
     * Dispatches worker messages; every case runs on this HandlerThread, never on the main looper.
     */
    private void handleMessageThread(Message msg){
        switch (msg.what) {
            case THREAD_HANDLER_FLAG_LOCK:
                lockStep();
                break;
            // The order is required: the service must be started before the ad request uses it,
            // and addProgram needs both the ad map and the started service.
            case THREAD_HANDLER_FLAG_INIT:
                initVideoDataService();
                requestADInfo();
                addProgram();
                break;
            case THREAD_HANDLER_FLAG_RELEASE:
                quit();
                break;
            case THREAD_HANDLER_FLAG_REPORT_AD_LOG:
                if(msg.obj!=null){
                    Map<String, Object> obj = (Map<String, Object>) msg.obj;
                    // The map keys match those filled by onCompletion, release() and showFloatAD;
                    // the duration value is unboxed from the Integer stored there.
                    reportBeforADLogByThread((String)obj.get("lmid"),(String)obj.get("laid"),(String)obj.get("lmtid"),(int)obj.get("lbeforeDuration"));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns a new ImageView, or null without a context. The image loads asynchronously, and an
     * empty URL leaves the view blank.
     */
    private ImageView loadFloatImageView(String url){
        if(mContext == null)return null;
        ImageView fImageView =new ImageView(mContext);
        if(!url.equals("")){

            Glide.with(mContext).load(Uri.parse(url)).
                    listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Once the image is ready, its position is recomputed on the main
                            // looper against the frame's current size.
                            if(mMainHandler!=null){
                                mMainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if((mFrameLayout != null)&&(mFloatImageView!=null)&&(mContext!=null)){
                                            refreshFloatADPosition(mFrameLayout.getWidth(),mFrameLayout.getHeight());
                                        }
                                    }
                                });
                            }
                            // Returning false lets Glide still set the loaded drawable into the
                            // ImageView.
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }
                    }).into(fImageView);
        }

        return fImageView;
    }


    @Override
    public void setVideoSilent(boolean videoSilent) {
        // Applied to the current player right away, and kept so that OnPrepared applies it to
        // players created later.
        Log.i(TAG, "setVideoSilent: " + videoSilent);
        mVideoSilent = videoSilent;
        if (mVideoPlayer != null) {
            mVideoPlayer.setVideoSilent(mVideoSilent);
        }
    }

    //截屏功能只适用于Android7.0以上surfaceView
    //对低版本则提示不支持
    @Override
    public void takeScreenShot(OnTakeShotListener listener) {
        // The listener gets an immediate failure while an ad plays or on API levels below 24;
        // otherwise takeShot copies the live frame from the SurfaceView.
        Log.w(TAG, "Using live media player, can't take screen shot!");
        if (listener == null) {
            return;
        }
        if (!isADPlaying()) {
            if (Util.SDK_INT >= Build.VERSION_CODES.N) {
                Log.w(TAG, "Using surfaceView api < 24, Using CopyPixels to take screen shot");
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
    private void takeShot(OnTakeShotListener listener) {
        SurfaceView surfaceView = getSurfaceView();
        if (surfaceView != null) {
            final Bitmap bitmap = Bitmap.createBitmap(surfaceView.getWidth() < 960 ? surfaceView.getWidth() : 960,
                    surfaceView.getHeight() < 540 ? surfaceView.getHeight() : 540, Bitmap.Config.ARGB_8888);
            HandlerThread handlerThread = new HandlerThread("PixelCopier");
            handlerThread.start();
            PixelCopy.request(surfaceView, bitmap,
                    new PixelCopy.OnPixelCopyFinishedListener() {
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
                    },
                    new Handler(handlerThread.getLooper()));
        } else {
            Log.w(TAG, "SurfaceView is null");
            listener.onTakeShotFailed();
        }
    }

    private SurfaceView getSurfaceView() {
        return mSurfaceView;
    }
}
