/*
 * Plays on-demand video through the KTTV player SDK behind the app's IVodVideoPlayerInterface and
 * reports each step to two logging channels. startPlayVideo builds the SDK's video view and media
 * player inside the caller's FrameLayout, attaches the playback and ad listeners, and
 * startTencentPlay opens the stream. SDK callbacks are relayed to the iPlayCallBackEvent on the
 * main looper. Along the way they update shared timing and state fields (buffer times, definition,
 * endType, vipCharge) that the SensorsPlayerInvoker events and the comma-separated UpLogProxy
 * records later read. releaseVideo must run last: it sends the exit record before the player is
 * released, then clears every reference, including the singleton.
 */
package com.renrofen.plugin.player.player.newtv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.libs.ExecutorPool;
import com.renrofen.libs.MainLooper;
import com.renrofen.libs.util.SPrefUtils;
import com.renrofen.libs.util.SharePreferenceUtils;
import com.renrofen.logger.LoggerMap;
import com.renrofen.logger.ULogger;
import com.renrofen.plugin.player.player.IVodVideoPlayerInterface;
import com.renrofen.plugin.player.player.iPlayCallBackEvent;
import com.renrofen.plugin.player.player.invoker.SensorsPlayerInvoker;
import com.renrofen.plugin.player.player.model.VideoDataStruct;
import com.renrofen.plugin.player.player.tencent.TencentVod;
import com.renrofen.plugin.player.player.util.PlayIdUtils;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;
import com.renrofen.pub.uplog.UpLogProxy;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.sdkinterface.PreloadInterface;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_IAdConfig;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_IMediaPlayer;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_IProxyFactory;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_IVideoViewBase;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_NetVideoInfo;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_PlayerVideoInfo;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_SDKMgr;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_UserInfo;

import java.util.ArrayList;

public class TencentVodVideoPlayer extends TencentBaseVideoPlayer implements IVodVideoPlayerInterface {
    private final static String TAG = "TencentVodVideoPlayer";
    /**
     * Message code for the handler that re-runs playVideo with the stored context, layout,
     * callback and video data.
     */
    private static final int RETRY_PLAY = 7000;
    /**
     * Message code for the load-timeout check. onVideoPreparing schedules it, delayed by
     * TIME_OUT_COUNT.
     */
    private static final int TIME_OUT_CHECK = 7001;
    /**
     * Delay in milliseconds before the timeout check runs, so 30 seconds after preparation starts.
     */
    private static final int TIME_OUT_COUNT = 30000;
    /**
     * Lazily created shared instance. releaseVideo sets it back to null, so the next getInstance
     * call builds a fresh player object.
     */
    private static TencentVodVideoPlayer mTencentVodVideoPlayer;
    /**
     * Player created by the SDK's proxy factory in startPlayVideo. Every public method null-checks
     * it, because it is null before start and after releaseVideo.
     */
    private KTTV_IMediaPlayer mTencentVodPlayer;
    private FrameLayout mFrameLayout;
    private iPlayCallBackEvent mIPlayCallBackEvent;
    /**
     * Created anew on each startPlayVideo call. The no-argument Handler constructor binds it to
     * the calling thread's Looper, so that thread must have one.
     */
    private TencentVodVideoPlayerHandler mHandler;
    private Context mContext;

    private TencentVod tencentVod;

    /**
     * Series and program ids captured by tencentLogUp40 at play start and reused unchanged by the
     * exit record in tencentLogUp43.
     */
    private String currSeriessubId;
    /**
     * Holds either a raw definition name (from the SDK or setDataSource) or the numeric code that
     * setPlayLogParams maps it to. Log records read it only after setPlayLogParams has run.
     */
    private String definition = "0";
    /**
     * Set when the SDK raises a VIP charge event. While set, it silences the preparing callback.
     * The next completion consumes it, and releaseVideo resets it.
     */
    private boolean vipCharge = false;
    private String cid;
    private String vid;
    private String currProgramId;
    /**
     * Duration text built by setPlayLogParams by appending "000" to the content's duration string.
     * It stays empty until that happens.
     */
    private String tencentDuration = "";
    /**
     * "1" or "0", as chosen by setPlayLogParams from the VIP and DRM flags.
     */
    private String chargeType = "";
    /**
     * Position saved by stopVideo. tencentLogUp43 falls back to it when the player already reports
     * 0, then resets it to 0.
     */
    private long mCurPosition;
    private String location = "";
    /**
     * End reason written into the exit record: "1" by default, "0" after completion, "2" after an
     * error.
     */
    private String endType = "1";
    private long stopPlayTime;
    /**
     * Wall-clock time of the last start or resume. Stop, pause and release subtract it to get the
     * playTime sent to SensorsPlayerInvoker.
     */
    private long startPlayTime;
    private long playTime;
    /**
     * Set when the SDK starts preparing. bufferEndTime is set when it is prepared, and their
     * difference is the load time passed to most analytics events.
     */
    private long bufferStartTime;
    private long bufferEndTime;
    /**
     * Last seek target, kept so the seek-complete callback can log the position that was
     * requested.
     */
    private long tempSeekPosition = 0;
    private VideoDataStruct mVideoDataStruct;
    /**
     * Lazy singleton guarded by the class lock. Two concurrent first calls therefore cannot create
     * two instances.
     */
    public static synchronized TencentVodVideoPlayer getInstance() {
        if (mTencentVodVideoPlayer == null) {
            mTencentVodVideoPlayer = new TencentVodVideoPlayer();
        }
        return mTencentVodVideoPlayer;
    }

    @Override
    public void releaseVideo() {
        // The base class is released first. This class then records the stop event and tears down
        // its own player, handler and view.
        super.releaseVideo();
        Log.i(TAG, "releaseVideo------------->start!");
        vipCharge=false;
        stopPlayTime = System.currentTimeMillis();
        //埋点
        if(mVideoDataStruct != null) {
            // If start was never recorded, the play time is reported as 0 rather than the full
            // epoch time.
            playTime = startPlayTime != 0?System.currentTimeMillis()-startPlayTime:0;
            SensorsPlayerInvoker.playInvoker("stop", mVideoDataStruct,
                    playTime, "0", false);
        }
        if (mTencentVodPlayer != null) {
            // CAUTION: !!! 必须要先发送日志，然后置空player，否则日志可能发送不了！！！
            tencentLogUp43();
            // Listeners are detached before stop and release, so events raised by the teardown do
            // not reach this class's handlers after the exit record has been sent.
            releasePlayerListener();
            if (mTencentVodPlayer != null) {
                mTencentVodPlayer.stop();
                mTencentVodPlayer.release();
                mTencentVodPlayer = null;
            }

        }
        // Clearing the singleton here means any later getInstance call returns a new, unconfigured
        // object.
        mTencentVodVideoPlayer = null;
        mIPlayCallBackEvent = null;

        if(mHandler!=null){
            // Removes pending retry and timeout messages, so a timeout scheduled during
            // preparation cannot fire after release.
            mHandler.removeCallbacksAndMessages(null);
            mHandler=null;
        }
        tencentVod = null;
        // The layout belongs to the caller, so only the views this player added are removed, and
        // the keep-screen-on flag is dropped.
        if (mFrameLayout != null) {
            mFrameLayout.setBackground(null);
            mFrameLayout.setKeepScreenOn(false);
            mFrameLayout.removeAllViews();
        }
        mContext = null;
        mFrameLayout = null;
        mVideoDataStruct = null;
    }

    @Override
    public boolean startPlayVideo(Context context, FrameLayout mFrameLayout,
                                  iPlayCallBackEvent mIPlayCallBackEvent,
                                  VideoDataStruct videoDataStruct){
        Log.i(TAG, "playVideo: ");
        // A new handler per start replaces any earlier one. Messages queued on an earlier handler
        // are removed only by releaseVideo.
        mHandler = new TencentVodVideoPlayerHandler();
        // A null callback leaves any previously stored callback in place instead of clearing it.
        if(mIPlayCallBackEvent!=null) {
            this.mIPlayCallBackEvent = mIPlayCallBackEvent;
        }
        mContext = context;
        this.mFrameLayout=mFrameLayout;
        if(this.mFrameLayout!=null){
            this.mFrameLayout.setBackground(null);
        }
        mVideoDataStruct=videoDataStruct;
        // Copies the special-subject id and name from the shared LoggerMap into the video data, so
        // later analytics events carry them.
        mVideoDataStruct.setSpecialSubjectID((String)LoggerMap.get().get("specialSubjectID"));
        mVideoDataStruct.setSpecialSubjectName((String)LoggerMap.get().get("specialSubjectName"));
        tencentVod = NewTVLauncherPlayerViewManager.getInstance().getTencentVod();
        // Starts the definition as "1" when the view manager's stored video info says the current
        // definition is "sd", and as "0" otherwise. Any exception, such as a null current
        // definition, is printed and leaves the earlier value.
        try {
            if (tencentVod != null
                    && tencentVod.videoInfo != null
                    && TextUtils.equals(tencentVod.videoInfo.getCurDefinition().getDefn(), "sd")) {
                definition = "1";
            } else {
                definition = "0";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The SDK is initialised before its player object is requested. A null manager is reported
        // through errorCallBack with code 61006, and the method returns false.
        TvTencentSdk.getInstance().initPlayerSdk();
        KTTV_SDKMgr sdkMgr = TvTencentSdk.getInstance().getPlayerObj();
        if (sdkMgr == null) {
            ULogger.info(TAG, "sdkMgr:null");
            errorCallBack(mIPlayCallBackEvent,"61006");
            return false;
        }
        KTTV_IAdConfig adConfig = sdkMgr.getAdConfig();
        if (adConfig != null) {
            // Turns on the SDK's VIP countdown option when an ad configuration is available.
            adConfig.setEnableVipCountdown(true);
        }

        KTTV_IProxyFactory proxyFactory = sdkMgr.getProxyFactory();

        // The view is built with the application context. Its surface callbacks paint the host
        // layout black while a surface exists and transparent once it is destroyed.
        KTTV_IVideoViewBase textureVideoView = proxyFactory.createVideoView(context.getApplicationContext());
        textureVideoView.addViewCallBack(new KTTV_IVideoViewBase.IVideoViewCallBack() {
                                             @Override
                                             public void onSurfaceCreated(Object o) {
                                                 Log.d(TAG, "onSurfaceCreated -" + o);
                                                 if(TencentVodVideoPlayer.this.mFrameLayout!=null){
                                                     TencentVodVideoPlayer.this.mFrameLayout.setBackgroundColor(Color.BLACK);
                                                 }
                                             }

                                             @Override
                                             public void onSurfaceDestroy(Object o) {
                                                 Log.d(TAG, "onSurfaceDestroy -" + o);
                                                 if(TencentVodVideoPlayer.this.mFrameLayout!=null){
                                                     TencentVodVideoPlayer.this.mFrameLayout.setBackgroundColor(Color.TRANSPARENT);
                                                 }
                                             }

                                             @Override
                                             public void onSurfaceChanged(Object o) {
                                                 Log.d(TAG, "onSurfaceChanged -" + o);
                                             }
                                         }
        );
        mTencentVodPlayer = proxyFactory.createMediaPlayer(context.getApplicationContext(), textureVideoView);

        // A null player returns false without calling the error callback.
        if(mTencentVodPlayer == null){
            Log.i(TAG,"create media player failed.");
            return false;
        }

        //让屏幕常亮
        if(this.mFrameLayout!=null) {
            this.mFrameLayout.setKeepScreenOn(true);
        }
        // The SDK view is attached only after the keep-screen-on flag is set. Both listener sets
        // are installed before startTencentPlay opens media, so no early event is missed.
        mFrameLayout.addView(textureVideoView.translateView());

        initPlayerListener();

        initPlayerAdListener();

        mTencentVodPlayer.stop();
        startTencentPlay();
        return true;
    }
    /**
     * Builds the play request from the stored VideoDataStruct and opens it. It then records the
     * start: it applies the saved aspect setting, stamps startPlayTime, draws a new play id, and
     * sends the start log and analytics event.
     */
    private void startTencentPlay() {
        if (mVideoDataStruct == null) {
            Log.i(TAG, "startTencentPlay: mVideoDataStruct==null");
            return;
        }

        // Without a vid nothing is opened and the user sees a short toast. The method returns
        // before startPlayTime or any log is written.
        if (TextUtils.isEmpty(mVideoDataStruct.getTencentVid())) {
            Toast.makeText(mContext, "参数错误，无法播放", Toast.LENGTH_SHORT).show();
            return;
        }

        KTTV_PlayerVideoInfo playInfo = new KTTV_PlayerVideoInfo();
        vid = mVideoDataStruct.getTencentVid();
        // Only the first entry of a comma-separated cid list is used, for example "c1,c2" becomes
        // "c1". An empty cid becomes "".
        cid = TextUtils.isEmpty(mVideoDataStruct.getTencentCid()) ? "" : mVideoDataStruct.getTencentCid().split(",")[0];

        playInfo.setVid(vid);
        playInfo.setPlayType(2);
        playInfo.setCid(cid);

        KTTV_UserInfo userInfo = new KTTV_UserInfo();
        boolean tencentLoginStatus = SharePreferenceUtils.getTencentLoginStatus();
        // Login cookies are attached only when the stored login status is true. Otherwise userInfo
        // is passed to the SDK empty.
        if (tencentLoginStatus){
            setPlayerCookies(userInfo);
            Log.e(TAG, "startTencentPlay: setPlayerCookies true");
            ULogger.error(TAG, "startTencentPlay: setPlayerCookies true,vid:" + vid + ",cid:" + cid);
        }else {
            Log.e(TAG, "startTencentPlay: setPlayerCookies false");
            ULogger.error(TAG, "startTencentPlay: setPlayerCookies false,vid:" + vid + ",cid:" + cid);
        }

        PreloadInterface.VideoInfo tecentVideoInfo = new PreloadInterface.VideoInfo();
        tecentVideoInfo.vid = mVideoDataStruct.getTencentVid();
        tecentVideoInfo.vidDef = "";
        tecentVideoInfo.isCharge = true;
        tecentVideoInfo.startPos = -1;
        tecentVideoInfo.endPos = -1;
        mVideoDataStruct.isResume = false;

        // The preferred definition defaults to "auto" when no preference is stored.
        String defaultDefinition = (String) SPrefUtils.getValue("definition", "auto");
        int historyPosition = mVideoDataStruct.getHistoryPosition();
        int data = (Integer) SPrefUtils.getValue("skip", 0);
        Log.e(TAG, "cid:"+cid+",startTencentPlay: "+historyPosition+","+data+","+ mVideoDataStruct.getHeadTime());
        // Skips the intro only for a fresh start: no history position, the skip preference equal
        // to 1, and a non-zero head time. The head time is multiplied by 1000, so 90 becomes a
        // start position of 90000.
        if (historyPosition == 0 && data == 1 && mVideoDataStruct.getHeadTime()!=0) {
            historyPosition = mVideoDataStruct.getHeadTime() * 1000;
            Toast.makeText(mContext, "已为您自动跳过片头片尾",Toast.LENGTH_SHORT).show();
        }
        mTencentVodPlayer.openMediaPlayer(mContext.getApplicationContext(), userInfo, playInfo, defaultDefinition,
                historyPosition, 0L);

        // Applies the stored aspect preference, default 0, right after opening.
        int proportion = (Integer) SPrefUtils.getValue("proportion", 0);
        setXYaxis(proportion);
        startPlayTime = System.currentTimeMillis();
        Log.e(TAG, "startTencentPlay:mVideoDataStruct == "+ mVideoDataStruct.toString());

        Log.d("ThreadPlayInvoker", "getInstance: 1 TencentVodVideoPlayer->"+PlayIdUtils.lastPlayId);

        // A new play id is drawn before tencentLogUp40 and setPlayId run, so the start record and
        // the analytics event carry the same new id.
        PlayIdUtils.getRandomPlayId();

        tencentLogUp40();
        mVideoDataStruct.setPlayId(PlayIdUtils.lastPlayId);
        Log.d("ThreadPlayInvoker", "getInstance: 3 TencentVodVideoPlayer->"+PlayIdUtils.lastPlayId);
        // The load-time argument is bufferEndTime minus bufferStartTime as they stand now. On a
        // fresh instance both are 0.
        SensorsPlayerInvoker.playInvoker("start", mVideoDataStruct, bufferEndTime-bufferStartTime, "0", false);
    }

    @Override
    public boolean stopVideo() {
        Log.i(TAG, "stopVideo: ");
        // The stop event is sent whenever video data exists, even when there is no player.
        stopPlayTime = System.currentTimeMillis();
        if(mVideoDataStruct != null) {
            playTime = stopPlayTime-startPlayTime;
            SensorsPlayerInvoker.playInvoker("stop", mVideoDataStruct, playTime, "0", false);
        }
        if(mTencentVodPlayer == null){
            return false;
        }
        try{
            // The position is saved before stopping so tencentLogUp43 can still report it if the
            // player later returns 0.
            mCurPosition = mTencentVodPlayer.getCurrentPosition();
            // Returns true only if the player was playing and was stopped. A paused player is left
            // as is and gives false. Exceptions are printed and give false.
            if (mTencentVodPlayer.isPlaying()) {
                mTencentVodPlayer.stop();
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean pauseVideo() {
        // The pause event and its play time are sent before the player check, so they are sent
        // even when there is no player.
        stopPlayTime = System.currentTimeMillis();
        playTime = stopPlayTime-startPlayTime;
        SensorsPlayerInvoker.playInvoker("pause", mVideoDataStruct, playTime, "0", false);
        Log.i(TAG, "pauseVideo: ");
        if(mTencentVodPlayer == null){
            return false;
        }
        // Only a playing player is paused. The pause record uses the position after pausing.
        if (mTencentVodPlayer.isPlaying()) {
            mTencentVodPlayer.pause();
            tencentLogUp412(getCurrentPosition());
            return true;
        }
        return false;
    }

    @Override
    public boolean start() {
        Log.i(TAG, "start: ");
        if(mTencentVodPlayer == null){
            return false;
        }
        // Marks the data as resumed. startTencentPlay sets this back to false on the next fresh
        // start.
        mVideoDataStruct.isResume = true;
        startPlayTime = System.currentTimeMillis();
        // The continue event is sent only when resuming from pause, not on a first start.
        if(mTencentVodPlayer.isPausing()) {
            SensorsPlayerInvoker.playInvoker("playContinue", mVideoDataStruct, bufferEndTime-bufferStartTime, "0", false);
        }
        // Logs the resume record with the current position before starting. Returns false when the
        // player is already playing.
        if (!mTencentVodPlayer.isPlaying()) {
            tenentLogUp42();
            mTencentVodPlayer.start();
            return true;
        }
        return false;
    }

    @Override
    public boolean isPlaying() {
        Log.i(TAG, "isPlaying: ");
        if(mTencentVodPlayer != null){
            return mTencentVodPlayer.isPlaying();
        }
        return false;
    }

    @Override
    public void setDataSource(String videoDefinition) {
        Log.i(TAG, "setDataSource: definition=" + videoDefinition);
        // The raw definition name is stored. setPlayLogParams maps it to a numeric code on the
        // next log record.
        this.definition = videoDefinition;
        if(mTencentVodPlayer != null) {
            mTencentVodPlayer.switchDefinition(videoDefinition);
        }
    }

    @Override
    public boolean isADPlaying() {
        Log.i(TAG, "isADPlaying: ");
        if(mTencentVodPlayer != null){
            return mTencentVodPlayer.isADRunning();
        }
        return false;
    }

    @Override
    public boolean isTencentADPlaying() {
        Log.i(TAG, "isADPlaying: ");
        if(mTencentVodPlayer != null){
            return mTencentVodPlayer.isADRunning();
        }
        return false;
    }

    @Override
    public int getDuration() {
        if(mTencentVodPlayer != null) {
            Log.i(TAG, "getDuration: tecentDuration=" +  mTencentVodPlayer.getDuration());
            // The SDK duration is a long and is cast to int. A player that is not created reports
            // 0.
            return (int) mTencentVodPlayer.getDuration();
        }
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        if(mTencentVodPlayer != null) {
            return (int) mTencentVodPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public void setBandWidth(int bandWitdth) {

    }

    @Override
    public void seekTo(int time) {
        // The target is also kept as text in location. It is not read again in this class.
        location = String.valueOf(time);
        if(mTencentVodPlayer != null) {
            Log.i(TAG, "seekTo------------->seekTo:" + time);
            mTencentVodPlayer.seekTo(time);
            long endTime = time;
            // Saved so onSeekComplete can log the requested target once the seek finishes.
            tempSeekPosition = endTime;
            Log.e(TAG,"seek: -----------endTime="+endTime);
            SensorsPlayerInvoker.playInvoker("seekTo", mVideoDataStruct, endTime, "0", false);
            // Seeking also resumes playback. start() writes the continue record before the seek
            // record below.
            start();
            tencentLogUp411(endTime);
        }
    }

    /**
     * Clears every listener set in initPlayerListener and initPlayerAdListener.
     */
    private void releasePlayerListener() {
        Log.i(TAG, "releasePlayerListener: ");
        if (mTencentVodPlayer != null) {
            mTencentVodPlayer.setOnPostRollAdListener(null);
            mTencentVodPlayer.setOnMidAdListener(null);
            mTencentVodPlayer.setOnPreAdListener(null);
            mTencentVodPlayer.setOnAdClickedListener(null);
            mTencentVodPlayer.setPlayerVipChargeListener(null);
            mTencentVodPlayer.setOnVideoPreparingListener(null);
            mTencentVodPlayer.setOnVideoPreparedListener(null);
            mTencentVodPlayer.setOnCompletionListener(null);
            mTencentVodPlayer.setOnSeekCompleteListener(null);
            mTencentVodPlayer.setOnErrorListener(null);
            mTencentVodPlayer.setOnInfoListener(null);
            mTencentVodPlayer.setOnNetVideoInfoListener(null);
            mTencentVodPlayer.setOnVideoSizeChangedListener(null);
            mTencentVodPlayer.setOnCaptureImageListener(null);
            mTencentVodPlayer.setOnLogoPositionListener(null);
        }
    }
    @Override
    public void setVideoSize(int size) {
        Log.i(TAG, "setVideoSize: ");
        if(mTencentVodPlayer != null) {

        }
    }
    @Override
    public void setVideoSilent(boolean silent) {
        Log.i(TAG, "setVideoSilent: "+silent);
        if(mTencentVodPlayer != null) {
             mTencentVodPlayer.setOutputMute(silent);
        }
    }

    @Override
    public void setXYaxis(int proportion) {
        if (mTencentVodPlayer != null) {
            mTencentVodPlayer.setXYaxis(proportion);
        }
    }

    /**
     * Wires the SDK playback callbacks. UI callbacks are posted to the main looper, while timing,
     * endType, vipCharge and definition are updated directly on the callback thread.
     */
    private void initPlayerListener() {
        mTencentVodPlayer.setPlayerVipChargeListener(new KTTV_IMediaPlayer.OnPlayerVipChargeListener() {
            @Override
            public void onPlayerVipCharge(KTTV_IMediaPlayer kttvIMediaPlayer) {
                Log.i(TAG, "onPlayerVipCharge");
                ULogger.error(TAG, "onPlayerVipCharge");
                // The flag is set before the UI is told, so a preparing or completion event that
                // follows the charge is treated specially.
                vipCharge = true;
                MainLooper.get().post(new Runnable() {
                    @Override
                    public void run() {
                        if(mIPlayCallBackEvent!=null){
                            mIPlayCallBackEvent.onPlayerVipCharge();
                        }
                    }
                });
            }
        });

        mTencentVodPlayer.setOnVideoPreparingListener(new KTTV_IMediaPlayer.OnVideoPreparingListener() {
            @Override
            public void onVideoPreparing(KTTV_IMediaPlayer kttvIMediaPlayer) {
                Log.i(TAG, "onVideoPreparing");
                // The buffer start time is recorded even while vipCharge is set. Only the UI
                // notice and the timeout are skipped.
                bufferStartTime = System.currentTimeMillis();
                if(vipCharge){
                    return;
                }

                MainLooper.get().post(new Runnable() {
                    @Override
                    public void run() {
                        if(mIPlayCallBackEvent!=null){
                            mIPlayCallBackEvent.onVideoBufferStart("VideoStartBuffer");
                            // Two buffer-start notices go out in a row, one with a descriptive tag
                            // and one with "701".
                            mIPlayCallBackEvent.onVideoBufferStart("701");
                        }
                    }
                });

                if(mHandler!=null){
                    // After 30 seconds the handler calls onTimeout(0) unless the view manager
                    // reports prepared. The check itself decides, because this message is not
                    // cancelled when preparation succeeds.
                    mHandler.sendEmptyMessageDelayed(TIME_OUT_CHECK, TIME_OUT_COUNT);
                }
            }
        });

        mTencentVodPlayer.setOnVideoPreparedListener(new KTTV_IMediaPlayer.OnVideoPreparedListener() {
            @Override
            public void onVideoPrepared(KTTV_IMediaPlayer kttvIMediaPlayer) {
                Log.i(TAG, "onVideoPrepared");
                // The prepared callback reaches the UI 800 ms later, while the player is started
                // at once below.
                MainLooper.get().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(mIPlayCallBackEvent!=null){
                            mIPlayCallBackEvent.onPrepared(null);
                        }
                    }
                },800);
                mTencentVodPlayer.start();
                // Completes the load-time pair. A preparing at 1000 ms and a prepared at 3500 ms
                // give 2500 ms for the "playTure" event and the load record.
                bufferEndTime = System.currentTimeMillis();
                //埋点
                if(mVideoDataStruct != null) {
                    SensorsPlayerInvoker.playInvoker("playTure", mVideoDataStruct,bufferEndTime-bufferStartTime, "0", false);
                }
                // The load and A18 records are built on the executor pool, off the SDK callback
                // thread.
                ExecutorPool.get().submit(new Runnable() {
                    @Override
                    public void run() {
                        tencentLogUp47();
                        tencentLogUp418();
                    }
                });
            }
        });


        mTencentVodPlayer.setOnCompletionListener(new KTTV_IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(KTTV_IMediaPlayer kttvIMediaPlayer) {
                // endType is set before the vipCharge check, so even a swallowed completion marks
                // the exit record as "0".
                endType = "0";
                Log.i(TAG, "onCompletion");
                // The first completion after a VIP charge event only clears the flag. The UI and
                // the analytics event do not hear of it.
                if(vipCharge) {
                    vipCharge = false;
                    return;
                }
                MainLooper.get().post(new Runnable() {
                    @Override
                    public void run() {
                        if(mIPlayCallBackEvent!=null)
                            mIPlayCallBackEvent.onCompletion(1);
                    }
                });

                if(mVideoDataStruct != null) {
                    SensorsPlayerInvoker.playInvoker("video_complete", mVideoDataStruct, bufferEndTime-bufferStartTime, "0", false);
                }
            }
        });

        mTencentVodPlayer.setOnSeekCompleteListener(new KTTV_IMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(KTTV_IMediaPlayer kttvIMediaPlayer) {
                // Logs the seek using tempSeekPosition, the value requested in seekTo, rather than
                // where the player actually landed.
                tencentLogUp41();
                MainLooper.get().post(new Runnable() {
                    @Override
                    public void run() {
                        if(mIPlayCallBackEvent!=null){
                            mIPlayCallBackEvent.onVideoBufferEnd("onSeekComplete");
                        }
                    }
                });
                Log.i(TAG, "onSeekComplete");
            }
        });

        mTencentVodPlayer.setOnErrorListener(new KTTV_IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(KTTV_IMediaPlayer kttvIMediaPlayer, int mainModuleError, int subModuleError, int errCode, String superReason, Object lastPlayInfo) {
                // Marks the exit as an error. Only subModuleError, errCode and superReason reach
                // the callback, and mainModuleError is only logged.
                endType = "2";
                ULogger.error(TAG, "### onError, model: " + mainModuleError + ", what: " + subModuleError + "," + errCode + "," + superReason);
                Log.e(TAG, "### onError, model: " + mainModuleError + ", what: " + subModuleError + "," + errCode + "," + superReason);

                MainLooper.get().post(new Runnable() {
                    @Override
                    public void run() {
                        if(mIPlayCallBackEvent!=null){
                            mIPlayCallBackEvent.onError(subModuleError,errCode,superReason);
                        }else{
                            Log.i(TAG, "onError: mIPlayCallBackEvent==null");
                        }
                    }
                });
                // Returns false for every error.
                return false;
            }
        });

        mTencentVodPlayer.setOnInfoListener(new KTTV_IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(KTTV_IMediaPlayer kttvIMediaPlayer, int what, Object data) {
                // Codes 21, 22 and 23 are named by their log lines as start of buffering, end of
                // buffering and start of rendering. Only these three have effects; the rest are
                // just logged.
                switch (what) {
                    case 21:
                        Log.i(TAG, "onInfo, what: " + what + " is KTTV_PlayerMsg.PLAYER_INFO_START_BUFFERING");
                        Log.d(TAG,"onInfo: 开始缓冲=======================");
                        tencentLogUp413(getCurrentPosition());

                        MainLooper.get().post(new Runnable() {
                            @Override
                            public void run() {
                                if(mIPlayCallBackEvent!=null){
                                    mIPlayCallBackEvent.onVideoBufferStart("VideoStartBuffer");
                                    mIPlayCallBackEvent.onVideoBufferStart("701");
                                }
                            }
                        });

                        // The analytics event name depends on whether an ad is running when
                        // buffering starts, for example "ad_buffer_start" versus
                        // "video_buffer_start".
                        if(isTencentADPlaying()) {
                            if(mVideoDataStruct != null) {
                                SensorsPlayerInvoker.playInvoker("ad_buffer_start", mVideoDataStruct, bufferEndTime-bufferStartTime, "0", false);
                            }
                        } else {
                            if(mVideoDataStruct != null) {
                                SensorsPlayerInvoker.playInvoker("video_buffer_start", mVideoDataStruct, bufferEndTime-bufferStartTime, "0", false);
                            }
                        }
                        break;
                    case 22:
                        Log.i(TAG, "onInfo, what: " + what + " is KTTV_PlayerMsg.PLAYER_INFO_ENDOF_BUFFERING");
                        tencentLogUp44(getCurrentPosition());
                        // The UI hears of the buffer end 800 ms after the record is sent.
                        MainLooper.get().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(mIPlayCallBackEvent!=null){
                                    mIPlayCallBackEvent.onVideoBufferEnd("702");
                                }
                            }
                        },800);
                        Log.d(TAG,"onInfo: 缓冲结束=======================");

                        if(isTencentADPlaying()) {
                            if(mVideoDataStruct != null) {
                                SensorsPlayerInvoker.playInvoker("ad_buffer_end", mVideoDataStruct, bufferEndTime-bufferStartTime, "0", false);
                            }
                        } else {
                            if(mVideoDataStruct != null) {
                                SensorsPlayerInvoker.playInvoker("video_buffer_end", mVideoDataStruct, bufferEndTime-bufferStartTime, "0", false);
                            }
                        }
                        break;
                    case 23:
                        Log.i(TAG, "onInfo, what: " + what + " is KTTV_PlayerMsg.PLAYER_INFO_START_RENDERING");
                        // When rendering starts, a buffer-end notice is posted only if no ad is
                        // running.
                        if(!isADPlaying()) {
                            MainLooper.get().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if(mIPlayCallBackEvent!=null){
                                        mIPlayCallBackEvent.onVideoBufferEnd("702");
                                    }
                                }
                            },800);
                        }
                        break;
                    case 26:
                        Log.i(TAG, "onInfo, what: " + what + " is KTTV_PlayerMsg.PLAYER_INFO_RETURN_VIDEO_DURATION " + data);
                        break;
                    case 29:
                        Log.i(TAG, "onInfo, what: " + what + " is KTTV_PlayerMsg.PLAYER_INFO_RETRY_PLAYER");
                        break;
                    case 31:
                        Log.i(TAG, "onInfo, what: " + what + " is KTTV_PlayerMsg.PLAYER_INFO_PLAYER_TYPE");
                        break;
                    case 32:
                        Log.i(TAG, "onInfo, what: " + what + " is KTTV_PlayerMsg.PLAYER_INFO_PRE_AD_PLAYER_TYPE");
                        break;
                    case 33:
                        Log.i(TAG, "onInfo, what: " + what + " is KTTV_PlayerMsg.PLAYER_INFO_START_GET_VINFO");
                        break;
                    case 34:
                        Log.i(TAG, "onInfo, what: " + what + " is KTTV_PlayerMsg.PLAYER_INFO_END_GET_VINFO");
                        break;
                    default:
                        Log.i(TAG, "onInfo, what: " + what + ", extra: " + data);
                        break;
                }
                // Returns false for every info code.
                return false;
            }
        });

        mTencentVodPlayer.setOnNetVideoInfoListener(new KTTV_IMediaPlayer.OnNetVideoInfoListener() {
            @Override
            public void onNetVideoInfo(KTTV_IMediaPlayer kttvIMediaPlayer, final KTTV_NetVideoInfo videoInfo) {
                // Logs the offered definitions, may drop one for a single device model, records
                // the current definition, and hands the info to the view manager on the main
                // thread.
                if (videoInfo == null) {
                    return;
                }

                Log.e(TAG,"onNetVideoInfo, videoInfo: " + videoInfo.getSt());
                Log.e(TAG,"onNetVideoInfo, prePlayTime: " + videoInfo.getPrePlayTime());
                Log.e(TAG,"onNetVideoInfo, duration: " + videoInfo.getDuration());
                ArrayList<KTTV_NetVideoInfo.DefnInfo> definitionList = videoInfo.getDefinitionList();

                KTTV_NetVideoInfo.DefnInfo curDef = videoInfo.getCurDefinition();

                // Dolby entries are removed only when Build.MODEL exactly matches this one model
                // string.
                boolean hasDolbyVisionError = TextUtils.equals(Build.MODEL, "KONKA Android TV V810");
                KTTV_NetVideoInfo.DefnInfo removeItem = null;

                for (KTTV_NetVideoInfo.DefnInfo item : definitionList) {
                    Log.e(TAG,"onNetVideoInfo: videoDefinition="+ item.getDefn() + " " + item.getDefnName() + " " + item.getDefnRate() + " " + item.getFnName() + " " + item.getFileSize() + " " +
                            item.getDefnId() + " " + item.isVip());

                    if (hasDolbyVisionError && TextUtils.equals("dolby", item.getDefn())) {
                        removeItem = item;
                    }
                }

                // The removal happens after the loop because removing from an ArrayList inside its
                // for-each loop throws ConcurrentModificationException. Only the last "dolby"
                // entry found is removed.
                if (removeItem != null) {
                    definitionList.remove(removeItem);
                }

                // Stores the raw definition name, for example "fhd". setPlayLogParams maps it to
                // "4" for the next record.
                if(curDef!= null && curDef.getDefn() != null){
                    definition = curDef.getDefn();
                }
                Log.i(TAG, "onNetVideoInfo, curDef.getmDefn(): " + (curDef!=null?curDef.getDefn():"") + ", title: "
                        + videoInfo.getTitle() + ", chargeState: " + videoInfo.getPayCh() + ", isPay: "
                        + videoInfo.getIsPay() + ", isNeedPay: " + videoInfo.getNeedPay());

                MainLooper.get().post(new Runnable() {
                    @Override
                    public void run() {
                        Log.e(TAG, "run: ----------qvn----------videoInfo="+videoInfo.toString());
                        NewTVLauncherPlayerViewManager.getInstance().setTencentVideoInfo(videoInfo);
                    }
                });

            }
        });

        mTencentVodPlayer.setOnVideoSizeChangedListener(new KTTV_IMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(KTTV_IMediaPlayer kttvIMediaPlayer, int width, int height) {
                Log.i(TAG, "onVideoSizeChanged, width: " + width + ", heigth: " + height);
            }
        });

        mTencentVodPlayer.setOnCaptureImageListener(new KTTV_IMediaPlayer.OnCaptureImageListener() {
            @Override
            public void onCaptureImageSucceed(KTTV_IMediaPlayer kttvIMediaPlayer, int i, int i1, int i2, Bitmap bitmap) {
                Log.i(TAG, "onCaptureImageSucceed");
            }

            @Override
            public void onCaptureImageFailed(KTTV_IMediaPlayer kttvIMediaPlayer, int i, int i1) {
                Log.i(TAG, "onCaptureImageFailed");
            }
        });

        mTencentVodPlayer.setOnLogoPositionListener(new KTTV_IMediaPlayer.OnLogoPositionListener() {
            @Override
            public void onOriginalLogoPosition(KTTV_IMediaPlayer kttvIMediaPlayer, int i, int i1, int i2, int i3, boolean b) {
                Log.d(TAG, "onOriginalLogoPosition isShow: " + b + ",x: " + i + ",y: " + i1 + " ,h: " + i2 + " ,w: " + i3);
            }
        });
    }

    /**
     * Wires the pre-roll, mid-roll and post-roll ad callbacks. Each one that starts an ad also
     * sends an "ad_start" event, and the pre-roll ones drive the UI loading state.
     */
    private void initPlayerAdListener() {
        mTencentVodPlayer.setOnPostRollAdListener(new KTTV_IMediaPlayer.OnPostRollAdListener() {
            @Override
            public void onPostRollAdPreparing(KTTV_IMediaPlayer kttvIMediaPlayer) {
                Log.i(TAG, "onPostrollAdPreparing");
                MainLooper.get().post(new Runnable() {
                    @Override
                    public void run() {
                        // Dismisses the view manager's child view before a post-roll ad shows.
                        NewTVLauncherPlayerViewManager.getInstance().dismissChildView();
                    }
                });
            }

            @Override
            public void onPostRollAdPrepared(final KTTV_IMediaPlayer mpImpl, long adPlayTime) {
                // Sends the ad record, then starts the ad on the main looper.
                uploadLogAd("after");
                Log.i(TAG, "onPostrollAdPrepared, adDuration: " + adPlayTime);
                MainLooper.get().post(new Runnable() {
                    @Override
                    public void run() {
                        mpImpl.start();
                    }
                });
                if(mVideoDataStruct != null) {
                    SensorsPlayerInvoker.playInvoker("ad_start", mVideoDataStruct, bufferEndTime-bufferStartTime, "0", false);
                }
            }
        });

        mTencentVodPlayer.setOnMidAdListener(new KTTV_IMediaPlayer.OnMidAdListener() {
            @Override
            public void onMidAdStartCountdown(KTTV_IMediaPlayer kttvIMediaPlayer, long l, long l1) {
                Log.i(TAG, "onMidAdStartCountdown");

                if(mVideoDataStruct != null) {
                    SensorsPlayerInvoker.playInvoker("ad_buffer_start", mVideoDataStruct, bufferEndTime-bufferStartTime, "0", false);
                }
            }

            @Override
            public void onMidAdPlayCompleted(KTTV_IMediaPlayer kttvIMediaPlayer) {
                Log.i(TAG, "onMidAdPlayCompleted");

                if(mVideoDataStruct != null) {
                    SensorsPlayerInvoker.playInvoker("ad_complete", mVideoDataStruct, bufferEndTime-bufferStartTime, "0", false);
                }
            }

            @Override
            public void onMidAdEndCountdown(final KTTV_IMediaPlayer mpImpl, long countdownTime) {
                Log.i(TAG, "onMidAdEndCountdown");
                // Ends the mid-roll countdown. "ad_buffer_end" is sent immediately below, while
                // "ad_start" is sent later from the posted runnable, so it arrives after it.
                uploadLogAd("middle");
                MainLooper.get().post(new Runnable() {
                    @Override
                    public void run() {
                        NewTVLauncherPlayerViewManager.getInstance().dismissChildView();
                        mpImpl.start();
                        if (mVideoDataStruct != null)
                            SensorsPlayerInvoker.playInvoker("ad_start", mVideoDataStruct, bufferEndTime - bufferStartTime, "0", false);
                    }
                });
                if(mVideoDataStruct != null) {
                    SensorsPlayerInvoker.playInvoker("ad_buffer_end", mVideoDataStruct, bufferEndTime-bufferStartTime, "0", false);
                }
            }

            @Override
            public void onMidAdCountdown(KTTV_IMediaPlayer kttvIMediaPlayer, long l) {
                Log.i(TAG, "onMidAdCountdown");
            }

            @Override
            public boolean onMidAdRequest(KTTV_IMediaPlayer kttvIMediaPlayer) {
                Log.i(TAG, "onMidAdRequest");
                // Returns false for every mid-roll ad request.
                return false;
            }
        });

        mTencentVodPlayer.setOnPreAdListener(new KTTV_IMediaPlayer.OnPreAdListener() {
            @Override
            public void onPreAdPreparing(KTTV_IMediaPlayer kttvIMediaPlayer) {
                //开始loading
                MainLooper.get().post(new Runnable() {
                    @Override
                    public void run() {
                        if(mIPlayCallBackEvent!=null){
                            mIPlayCallBackEvent.onVideoBufferStart("ADStartBuffer");
                        }
                    }
                });
                Log.i(TAG, "onPreAdPreparing");
            }

            @Override
            public void onPreAdPrepared(KTTV_IMediaPlayer kttvIMediaPlayer, long l) {
                //结束loading
                MainLooper.get().post(new Runnable() {
                    @Override
                    public void run() {
                        if(mIPlayCallBackEvent!=null){
                            mIPlayCallBackEvent.onVideoBufferEnd("ad_onPrepared");
                            mIPlayCallBackEvent.onAdStartPlaying();
                        }
                    }
                });
                // Unlike the other ad paths, the player is started directly on the callback
                // thread, not posted to the main looper.
                uploadLogAd("before");
                Log.i(TAG, "onPreAdPrepared, adDuration: " + l);
                //开始播放广告
                mTencentVodPlayer.start();

                if(mVideoDataStruct != null) {
                    SensorsPlayerInvoker.playInvoker("ad_start", mVideoDataStruct, bufferEndTime-bufferStartTime, "0", false);
                }
            }
        });

        mTencentVodPlayer.setOnAdClickedListener(new KTTV_IMediaPlayer.OnAdClickedListener() {
            @Override
            public void onLandingViewClosed(KTTV_IMediaPlayer kttvIMediaPlayer) {
                Log.i(TAG, "onLandingViewClosed");
            }

            @Override
            public void onAdWarnerTipClick(KTTV_IMediaPlayer kttvIMediaPlayer) {
                Log.i(TAG, "onAdWarnerTipClick");
            }

            @Override
            public void onAdSkipClick(KTTV_IMediaPlayer kttvIMediaPlayer, boolean skipTimeReached, int playDuration) {
                Log.i(TAG, "### onAdSkipClick");
            }

            @Override
            public void onAdReturnClick(KTTV_IMediaPlayer kttvIMediaPlayer) {
                Log.i(TAG, "onAdReturnClick");
            }

            @Override
            public void onAdFullScreenClick(KTTV_IMediaPlayer kttvIMediaPlayer) {
                Log.i(TAG, "onAdFullScreenClick");
            }

             @Override
            public void onAdExitFullScreenClick(KTTV_IMediaPlayer kttvIMediaPlayer) {
                Log.i(TAG, "onAdExitFullScreenClick");
            }
        });
    }

    /**
     * Runs on the Looper of the thread that called startPlayVideo, using the fields saved there.
     */
    class TencentVodVideoPlayerHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what== RETRY_PLAY){
                TencentVodVideoPlayer.this.playVideo(mContext,mFrameLayout,mIPlayCallBackEvent,mVideoDataStruct);
                Log.e(TAG, "handleMessage: -------qvn------"+mVideoDataStruct.toString());
            }else if(msg.what== TIME_OUT_CHECK){
                // Times out only when the view manager is still not prepared and a callback is
                // set.
                if(!NewTVLauncherPlayerViewManager.getInstance().isPrepared() && mIPlayCallBackEvent != null){
                    mIPlayCallBackEvent.onTimeout(0);
                }
            }
        }
    }

    /**
     * Sends a type-6 record for an ad phase. With series id "s1", program id "p1" and type
     * "before" it reads "0,s1,p1,,,,before,,". Any exception is printed and the record is dropped.
     */
    private void uploadLogAd(String type) {
        try {
            String seriessubId = "";
            String programId = "";
            // Series content supplies both ids. A single program supplies only the program id.
            // With neither, both fields stay empty.
            if (tencentVod != null && tencentVod.content != null) {
                seriessubId = tencentVod.content.seriessubId;
                programId = tencentVod.getCurrentPlayTencentSubContent().programId;
            } else if (tencentVod != null && tencentVod.tencentProgram != null) {
                programId = tencentVod.tencentProgram.data.programId;
            }
            StringBuilder postDataBuilder = new StringBuilder(32);
            postDataBuilder.append("0,");
            postDataBuilder.append(seriessubId + ",");
            postDataBuilder.append(programId + ",");
            postDataBuilder.append(",");
            postDataBuilder.append(",");
            postDataBuilder.append(",");
            postDataBuilder.append(type + ",");
            postDataBuilder.append(",");
            postDataBuilder.trimToSize();
            UpLogProxy.getInstance().uploadLog(6, postDataBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fills userInfo with a login cookie built from the SDK's account info. If either SDK object
     * is null, it returns without touching userInfo.
     */
    private void setPlayerCookies(KTTV_UserInfo userInfo) {
        StringBuilder cookieBuilder = new StringBuilder();
        VipChargeInterface vipChargeInterface = TvTencentSdk.getInstance().getVipChargeObj();

        if (vipChargeInterface == null) {
            return;
        }

        VipChargeInterface.AccountInfo info = vipChargeInterface.getAccountInfo();
        if (info == null) {
            return;
        }

        // Each known login kind sets its own login type and cookie text. The "vu" and "ph" kinds
        // share the same cookie. Any other value leaves userInfo without a cookie.
        switch (info.kt_login) {
            case "qq":
                userInfo.setLoginType(KTTV_UserInfo.LOGINTYPE.LOGIN_QQ);
                // The "qq" kind also passes the open id, the access token and the app id from the
                // SDK's init config to setOpenApi.
                userInfo.setOpenApi(info.open_id, info.access_token, UniSDKShell.getInitConfig().getQQAppId(), "qzone");
                cookieBuilder.append("vuserid=" + info.vuserid + ";vusession=" + info.vusession);
                userInfo.setLoginCookie(cookieBuilder.toString());
                ULogger.error(TAG, "setPlayerCookies: qq");
                break;
            case "wx":
                userInfo.setLoginType(KTTV_UserInfo.LOGINTYPE.LOGIN_WX);
                cookieBuilder.append("vuserid=");
                cookieBuilder.append(info.vuserid);
                cookieBuilder.append(";vusession=");
                cookieBuilder.append(info.vusession);
                cookieBuilder.append(";main_login=wx");
                cookieBuilder.append(";openid=");
                cookieBuilder.append(info.open_id);
                cookieBuilder.append(";appid=");
                cookieBuilder.append(UniSDKShell.getInitConfig().getWxAppId());
                cookieBuilder.append(";access_token=");
                cookieBuilder.append(info.access_token);

                Log.i(TAG, "### openMediaPlayer wx cookie:");
                ULogger.error(TAG, "### openMediaPlayer wx cookie:");
                userInfo.setLoginCookie(cookieBuilder.toString());
                break;
            case "vu":
            case "ph":
                userInfo.setLoginType(KTTV_UserInfo.LOGINTYPE.OTHERS);
                cookieBuilder.append("vuserid=");
                cookieBuilder.append(info.vuserid);
                cookieBuilder.append(";vusession=");
                cookieBuilder.append(info.vusession);
                cookieBuilder.append(";main_login=vu");

                Log.i(TAG, "### openMediaPlayer cookie:");
                ULogger.error(TAG, "### openMediaPlayer cookie:");
                userInfo.setLoginCookie(cookieBuilder.toString());
                break;
            default:
                Log.i(TAG, "### openMediaPlayer cookie null");
                ULogger.error(TAG, "### openMediaPlayer cookie null");
                break;
        }

    }

    /**
     * 封装主播放日志参数：清晰度，总时长，收费类型
     */
    private void setPlayLogParams() {
        // With no video data, only the definition mapping below runs, and chargeType and
        // tencentDuration keep their previous values.
        if (mVideoDataStruct != null) {
            if (mVideoDataStruct.getTencentSubContent() != null) {
                TencentSubContent subContent = mVideoDataStruct.getTencentSubContent();
                // Appending "000" scales the duration by 1000 as text, so "2700" becomes
                // "2700000". An empty duration keeps the previous value.
                if (!mVideoDataStruct.getTencentSubContent().duration.isEmpty()) {
                    tencentDuration = "" + mVideoDataStruct.getTencentSubContent().duration + "000";
                }

                boolean isVip = false; //是否收费
                boolean isDrm = false; //是否DRM
                // These are substring checks: any non-empty vipFlag contained in "134" (such as
                // "1", "34" or "134") or drm contained in "12" counts. Either one makes chargeType
                // "1".
                if (!TextUtils.isEmpty(subContent.vipFlag) && "134".contains(subContent.vipFlag)) {
                    isVip = true;
                }
                if (!TextUtils.isEmpty(subContent.drm) && "12".contains(subContent.drm)) {
                    isDrm = true;
                }
                if (isVip || isDrm) {
                    chargeType = "1";
                } else {
                    chargeType = "0";
                }
            } else {
                boolean onlyVip = false; //是否收费
                // Without sub-content only the struct's own vipFlag decides the charge type.
                if (!TextUtils.isEmpty(mVideoDataStruct.getVipFlag())
                        && "134".contains(mVideoDataStruct.getVipFlag())) {
                    onlyVip = true;
                }
                if (onlyVip) {
                    chargeType = "1";
                } else {
                    chargeType = "0";

                }
            }

        }
        // Maps definition names to codes. Unmatched values, including codes already mapped and
        // names such as "auto" or "dolby", are left as they are, so repeated calls do not change a
        // mapped code.
        switch (definition) {
            case "sd":
                definition = "1";
                break;
            case "uhd":
                definition = "5";
                break;
            case "hd":
                definition = "0";
                break;
            case "fhd":
                definition = "4";
                break;
            case "shd":
                definition = "3";
                break;
        }
    }

    /**
     * A00 播放
     * Start
     */
    private void tencentLogUp40() {
        try {
            StringBuilder postDataBuilder = new StringBuilder(32);
            // Chooses one of three sources: series content, a single program, or an alternate
            // struct. The content branch also stores the ids for the exit record.
            if (tencentVod != null && tencentVod.content != null) {
                setPlayLogParams();
                currSeriessubId = tencentVod.content.seriessubId;
                currProgramId = tencentVod.getCurrentPlayTencentSubContent().programId;
                Log.d("hjtTencentVod","definition = "+definition+" ,"+tencentDuration);
                // The record is "0,series,program,charge,definition,duration,playId", sent as
                // upload type 4.
                postDataBuilder.append("0,");
                postDataBuilder.append(currSeriessubId + ",");
                postDataBuilder.append(currProgramId + ",");
                postDataBuilder.append(chargeType + ",");
                postDataBuilder.append(definition + ",");
                postDataBuilder.append(tencentDuration + ",");
                postDataBuilder.append(PlayIdUtils.lastPlayId);

                postDataBuilder.trimToSize();
                UpLogProxy.getInstance().uploadLog(4, postDataBuilder.toString());
            } else if (tencentVod != null && tencentVod.tencentProgram != null) {
                TencentSubContent subContent = tencentVod.tencentProgram.data;
                // The single-program record leaves the series field empty and uses the charge and
                // definition values that TencentVod provides instead of setPlayLogParams.
                UpLogProxy.getInstance().uploadLog(4, "0,,"
                        + subContent.programId + ","
                        + tencentVod.getLogChargeType() + ","
                        + tencentVod.getLogDefinition() + ","
                        + subContent.duration + "000,"
                        + PlayIdUtils.lastPlayId);
            } else if (mVideoDataStruct != null && mVideoDataStruct.isAlternate()) {
                //收费判断
                setPlayLogParams();
                postDataBuilder.append("0,");
                postDataBuilder.append(mVideoDataStruct.getAlternateId() + ",");
                postDataBuilder.append(mVideoDataStruct.getProgramId() + ",");
                postDataBuilder.append(chargeType + ",");
                postDataBuilder.append(definition + ",");
                postDataBuilder.append(mVideoDataStruct.getDuration() + "000,");
                postDataBuilder.append(PlayIdUtils.lastPlayId);
                postDataBuilder.trimToSize();
                UpLogProxy.getInstance().uploadLog(4, postDataBuilder.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A01 拖动播放
     * Start
     */
    private void tencentLogUp41() {
        tencentLogUp4X("1", tempSeekPosition);
    }

    /**
     * A02 播放继续
     * Start
     */
    private void tenentLogUp42() {
        tencentLogUp4X("2", getCurrentPosition());
    }

    /**
     * A03 播放退出
     * Start
     */
    private void tencentLogUp43() {
        try {
            StringBuilder postDataBuilder = new StringBuilder(32);
            if (tencentVod != null && tencentVod.content != null) {
                setPlayLogParams();
                String playTime = String.valueOf(getCurrentPosition());
                // If the player already reads 0, for example after stopVideo, the saved position
                // is used instead. A natural completion (endType "0") reports the full duration.
                if (getCurrentPosition() == 0 && mCurPosition != 0) {
                    playTime = String.valueOf(mCurPosition);
                }
                if (TextUtils.equals("0", endType)) {
                    playTime = tencentDuration;
                }
                // Reset so a later session's exit record cannot reuse this position.
                mCurPosition = 0;
                // The record is
                // "3,series,program,charge,definition,duration,playTime,endType,playId".
                postDataBuilder.append("3,");
                postDataBuilder.append(currSeriessubId + ",");
                postDataBuilder.append(currProgramId + ",");
                postDataBuilder.append(chargeType + ",");
                postDataBuilder.append(definition + ",");
                postDataBuilder.append(tencentDuration + ",");
                postDataBuilder.append(playTime + ",");
                postDataBuilder.append(endType + ",");
                postDataBuilder.append(PlayIdUtils.lastPlayId);

                postDataBuilder.trimToSize();
                UpLogProxy.getInstance().uploadLog(4, postDataBuilder.toString());
            } else if (tencentVod != null && tencentVod.tencentProgram != null) {
                TencentSubContent subContent = tencentVod.tencentProgram.data;
                // The single-program exit record carries no play time or end type.
                UpLogProxy.getInstance().uploadLog(4, "3,,"
                        + subContent.programId + ","
                        + tencentVod.getLogChargeType() + ","
                        + tencentVod.getLogDefinition() + ","
                        + subContent.duration + "000,"
                        + PlayIdUtils.lastPlayId);
            } else if (mVideoDataStruct != null && mVideoDataStruct.isAlternate()) {
                setPlayLogParams();
                String playTime = String.valueOf(getCurrentPosition());
                if (getCurrentPosition() == 0 && mCurPosition != 0) {
                    playTime = String.valueOf(mCurPosition);
                }
                if (TextUtils.equals("0", endType)) {
                    playTime = "" + mVideoDataStruct.getDuration() + "000";
                }
                mCurPosition = 0;
                if (playTime != null) {
                    // Recomputes endType from position against duration. For example, 1500000
                    // against a duration of 1800 (1800000) gives "1". A completion gives a
                    // difference of 0 and so "0". An earlier "2" is replaced either way.
                    endType = Integer.valueOf(playTime) - mVideoDataStruct.getDuration() * 1000 < 0 ? "1" : "0";
                }
                postDataBuilder.append("3,");
                postDataBuilder.append(mVideoDataStruct.getAlternateId() + ",");
                postDataBuilder.append(mVideoDataStruct.getProgramId() + ",");
                postDataBuilder.append(chargeType + ",");
                postDataBuilder.append(definition + ",");
                postDataBuilder.append(mVideoDataStruct.getDuration() + "000,");
                postDataBuilder.append(playTime + ",");
                postDataBuilder.append(endType + ",");
                postDataBuilder.append(PlayIdUtils.lastPlayId);
                postDataBuilder.trimToSize();
                UpLogProxy.getInstance().uploadLog(4, postDataBuilder.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A13 buffering启动
     * Start
     */
    private void tencentLogUp413(long playTime) {
        tencentLogUp4X("13", playTime);
    }

    private void tencentLogUp44(long playTime) {
        tencentLogUp4X("4", playTime);
    }

    /**
     * A07 视频加载
     * Start
     */
    private void tencentLogUp47() {
        Log.e(TAG, "tencentLogUp47: --------qvn--------------");
        try {
            if (tencentVod != null && tencentVod.content != null) {
                StringBuilder postDataBuilder = new StringBuilder(32);
                setPlayLogParams();
                // The record is
                // "7,series,program,charge,definition,duration,historyPosition,loadMs,playId".
                // loadMs is bufferEndTime minus bufferStartTime.
                postDataBuilder.append("7,");
                postDataBuilder.append(tencentVod.content.seriessubId + ",");
                postDataBuilder.append(tencentVod.getCurrentPlayTencentSubContent().programId + ",");
                postDataBuilder.append(chargeType + ",");
                postDataBuilder.append(definition + ",");
                postDataBuilder.append(tencentDuration + ",");
                postDataBuilder.append(mVideoDataStruct.getHistoryPosition() + ",");
                postDataBuilder.append((bufferEndTime-bufferStartTime) + ",");
                postDataBuilder.append(PlayIdUtils.lastPlayId);

                postDataBuilder.trimToSize();
                UpLogProxy.getInstance().uploadLog(4, postDataBuilder.toString());

            } else if (tencentVod != null && tencentVod.tencentProgram != null) {
                TencentSubContent subContent = tencentVod.tencentProgram.data;
                UpLogProxy.getInstance().uploadLog(4, "7,,"
                        + subContent.programId + ","
                        + tencentVod.getLogChargeType() + ","
                        + tencentVod.getLogDefinition() + ","
                        + subContent.duration + "000,"
                        + PlayIdUtils.lastPlayId);
            }
        } catch (Exception e) {
            Log.e(TAG, "tencentLogUp47: --------qvn-----Exception--------");
            e.printStackTrace();
        }
    }

    /**
     * 拖动播放：人为拖动或外部调用seek
     */
    private void tencentLogUp411(long playTime) {
        tencentLogUp4X("11", playTime);
    }

    /**
     * 播放暂停点
     */
    private void tencentLogUp412(long playTime) {
        tencentLogUp4X("12", playTime);
    }

    /**
     * Shared builder for event records. The content branch writes
     * "op,series,program,charge,definition,duration,playTime,playId". For example, op "12" at
     * 30000 ms gives "12,s1,p1,0,4,2700000,30000,id".
     */
    private void tencentLogUp4X(String oprContent, long playTime) {
        try {
            if (tencentVod != null && tencentVod.content != null) {
                StringBuilder postDataBuilder = new StringBuilder(32);
                setPlayLogParams();
                postDataBuilder.append(oprContent);
                postDataBuilder.append(",");
                postDataBuilder.append(tencentVod.content.seriessubId);
                postDataBuilder.append(",");
                postDataBuilder.append(tencentVod.getCurrentPlayTencentSubContent().programId);
                postDataBuilder.append(",");
                postDataBuilder.append(chargeType);
                postDataBuilder.append(",");
                postDataBuilder.append(definition);
                postDataBuilder.append(",");
                postDataBuilder.append(tencentDuration);
                postDataBuilder.append(",");
                postDataBuilder.append(playTime);
                postDataBuilder.append(",");
                postDataBuilder.append(PlayIdUtils.lastPlayId);

                postDataBuilder.trimToSize();
                UpLogProxy.getInstance().uploadLog(4, postDataBuilder.toString());
            } else if (tencentVod != null && tencentVod.tencentProgram != null) {
                TencentSubContent subContent = tencentVod.tencentProgram.data;
                // The single-program branch omits playTime.
                UpLogProxy.getInstance().uploadLog(4,
                        "" + oprContent + ",,"
                                + subContent.programId + ","
                                + tencentVod.getLogChargeType() + ","
                                + tencentVod.getLogDefinition() + ","
                                + subContent.duration + "000,"
                                + PlayIdUtils.lastPlayId);
            } else if (mVideoDataStruct != null && mVideoDataStruct.isAlternate()) {
                // The alternate branch runs only when TencentVod has neither content nor a
                // program. It copies the current sub-content into the struct first, so
                // setPlayLogParams reads its flags and duration.
                if (tencentVod != null) {
                    TencentSubContent subContent = tencentVod.getCurrentPlayTencentSubContent();
                    mVideoDataStruct.setTencentSubContent(subContent);
                }
                StringBuilder postDataBuilder = new StringBuilder(32);
                setPlayLogParams();
                postDataBuilder.append(oprContent + ",");
                postDataBuilder.append(mVideoDataStruct.getAlternateId() + ",");
                postDataBuilder.append(mVideoDataStruct.getProgramId() + ",");
                postDataBuilder.append(chargeType + ",");
                postDataBuilder.append(definition + ",");
                postDataBuilder.append(mVideoDataStruct.getDuration() + "000,");
                postDataBuilder.append(playTime + ",");
                postDataBuilder.append(PlayIdUtils.lastPlayId);
                postDataBuilder.trimToSize();
                UpLogProxy.getInstance().uploadLog(4, postDataBuilder.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A18
     * Start
     */
    private void tencentLogUp418() {
        try {
            if (tencentVod != null && tencentVod.content != null) {
                StringBuilder postDataBuilder = new StringBuilder(32);
                setPlayLogParams();
                Log.d("hjtTencentVod","definition = "+definition+" ,"+tencentDuration);
                // The A18 record carries only the series, program, duration and play id:
                // "18,series,program,duration,playId".
                postDataBuilder.append("18,");
                postDataBuilder.append(tencentVod.content.seriessubId + ",");
                postDataBuilder.append(tencentVod.getCurrentPlayTencentSubContent().programId + ",");
                postDataBuilder.append(tencentDuration + ",");
                postDataBuilder.append(PlayIdUtils.lastPlayId);

                postDataBuilder.trimToSize();
                UpLogProxy.getInstance().uploadLog(4, postDataBuilder.toString());
            } else if (tencentVod != null && tencentVod.tencentProgram != null) {
                TencentSubContent subContent = tencentVod.tencentProgram.data;
                UpLogProxy.getInstance().uploadLog(4, "18,,"
                        + subContent.programId + ","
                        + subContent.duration + "000,"
                        + PlayIdUtils.lastPlayId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
