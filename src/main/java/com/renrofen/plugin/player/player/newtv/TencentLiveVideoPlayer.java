/*
 * Plays a live stream through the Tencent TV SDK player inside a host FrameLayout and forwards
 * player and ad events to an iPlayCallBackEvent. startPlayVideo initialises the SDK, builds the
 * video view and media player, and registers every listener; startTencentPlay then opens the
 * stream, with login cookies when the saved login status is set. releaseVideo reverses this, and
 * clears the callback and the static instance only when a player had been created. Most listeners
 * post their work to MainLooper and null-check mIPlayCallBackEvent there, because release can
 * clear it before a posted runnable runs. Play start and stop are reported through
 * SensorsPlayerInvoker and LiveLogHandler, and buffering time and ad positions through UpLogProxy.
 */
package com.renrofen.plugin.player.player.newtv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.libs.MainLooper;
import com.renrofen.libs.util.SPrefUtils;
import com.renrofen.libs.util.SharePreferenceUtils;
import com.renrofen.logger.LoggerMap;
import com.renrofen.logger.ULogger;
import com.renrofen.plugin.player.player.ILiveVideoPlayerInterface;
import com.renrofen.plugin.player.player.iPlayCallBackEvent;
import com.renrofen.plugin.player.player.invoker.SensorsPlayerInvoker;
import com.renrofen.plugin.player.player.log.LiveLogHandler;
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

/**
 * Kept as a lazily created singleton whose fields carry one play session from startPlayVideo until
 * releaseVideo.
 */
public class TencentLiveVideoPlayer extends TencentBaseVideoPlayer implements ILiveVideoPlayerInterface {
    private static final String TAG = "TencentLiveVideoPlayer";

    /**
     * Message codes handled by TencentVodVideoPlayerHandler: RETRY_PLAY replays with the stored
     * session fields, and TIME_OUT_CHECK reports a timeout when nothing has been prepared.
     */
    private static final int RETRY_PLAY = 10000;//重试
    private static final int TIME_OUT_CHECK = 10001;//超时时间检测
    private static final int TIME_OUT_COUNT = 30000;
    /**
     * Shared instance returned by getInstance; releaseVideo sets it to null when a player existed,
     * so the next getInstance builds a fresh object.
     */
    private static TencentLiveVideoPlayer mTencentVodVideoPlayer;
    /**
     * Recreated on each startPlayVideo and emptied and dropped in releaseVideo.
     */
    private TencentVodVideoPlayerHandler mHandler;
    /**
     * Cleared in releaseVideo, which is why every posted callback checks it for null before use.
     */
    private iPlayCallBackEvent mIPlayCallBackEvent;
    private Context mContext;
    private FrameLayout mFrameLayout;
    private VideoDataStruct mVideoDataStruct;
    private KTTV_IMediaPlayer mTencentVodPlayer;
    private KTTV_SDKMgr sdkMgr;
    private KTTV_IProxyFactory proxyFactory;
    private KTTV_IVideoViewBase dispView;
    /**
     * Set together with liveDefinition on each start: "0"/"1" by default, "1"/"2" when the view
     * manager's current definition is "sd".
     */
    private String definition = "0";
    /**
     * Passed to LiveLogHandler in both the start and the end live log, so both logs of a session
     * carry the same value.
     */
    private String liveDefinition = "1";
    private String vid;
    private String cid;
    private String mLiveTitle;
    private String contentID;
    /**
     * Taken from the view manager on each start; this class writes special-subject fields, the
     * play id and the current definition into it.
     */
    private LiveInfo liveInfo;
    private TencentVod tencentVod;
    /**
     * startBufferTime is stamped when the player starts preparing and endBufferTime when the
     * delayed prepared runnable runs; uploadLog24 reports their difference in milliseconds.
     */
    private long startBufferTime;
    private long endBufferTime;

    /**
     * Synchronized so two threads calling at the same moment cannot each create an instance.
     */
    public static synchronized TencentLiveVideoPlayer getInstance() {
        if (mTencentVodVideoPlayer == null) {
            mTencentVodVideoPlayer = new TencentLiveVideoPlayer();
        }
        return mTencentVodVideoPlayer;
    }

    /**
     * Returns false if the SDK has no player object, in which case error "61006" is sent to the
     * callback, or if no media player can be created, in which case no callback is made; otherwise
     * it returns true, even when startTencentPlay later stops early.
     */
    @Override
    public boolean startPlayVideo(Context context,
                               FrameLayout frameLayout,
                               iPlayCallBackEvent iPlayCallBackEvent,
                               VideoDataStruct videoDataStruct) {
        Log.i(TAG, "playVideo: ");
        // A no-argument Handler is bound to the calling thread's Looper, so retry and timeout
        // messages run on the thread that started playback.
        mHandler = new TencentVodVideoPlayerHandler();
        mIPlayCallBackEvent = iPlayCallBackEvent;
        mContext = context;
        mFrameLayout = frameLayout;
        mVideoDataStruct = videoDataStruct;
        if (mVideoDataStruct != null) {
            mLiveTitle = mVideoDataStruct.getTitle();
            contentID = mVideoDataStruct.getContentUUID();
        }
        tencentVod = NewTVLauncherPlayerViewManager.getInstance().getTencentVod();
        // The chained getCurDefinition().getDefn() call is guarded; if it throws before an
        // assignment, both definition fields keep the values from the previous session.
        try {
            if ((tencentVod != null && tencentVod.videoInfo != null) &&
                    TextUtils.equals(tencentVod.videoInfo.getCurDefinition().getDefn(), "sd")) {
                definition = "1";
                liveDefinition = "2";
            } else {
                definition = "0";
                liveDefinition = "1";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The SDK is initialised before getPlayerObj is read below, on every start.
        TvTencentSdk.getInstance().initPlayerSdk();
        liveInfo = NewTVLauncherPlayerViewManager.getInstance().getLiveInfo();
        if (liveInfo != null) {
            // Special-subject id and name are copied from the shared LoggerMap so the live logs
            // and play events sent later carry them.
            liveInfo.setSpecialId((String) LoggerMap.get().get("specialSubjectID"));
            liveInfo.setSpecialName((String) LoggerMap.get().get("specialSubjectName"));
        }
        sdkMgr = TvTencentSdk.getInstance().getPlayerObj();
        // Without the SDK player object nothing further can be built, so the method reports an
        // error and stops here.
        if (sdkMgr == null){
            ULogger.info(TAG,"sdkMgr:null");
            errorCallBack(mIPlayCallBackEvent, "61006");
            return false;
        }
        KTTV_IAdConfig adConfig = sdkMgr.getAdConfig();
        if (adConfig!=null){
            // Enables the VIP countdown in the ad config only when the SDK supplies one.
            adConfig.setEnableVipCountdown(true);
        }
        proxyFactory = sdkMgr.getProxyFactory();
        // The view and the player are created with the application context, not the caller's
        // context.
        dispView = proxyFactory.createVideoView(context.getApplicationContext());
        // Once the rendering surface exists, the host layout is painted black; the destroy and
        // change callbacks only log.
        dispView.addViewCallBack(new KTTV_IVideoViewBase.IVideoViewCallBack() {
            @Override
            public void onSurfaceCreated(Object obj) {
                Log.d(TAG, "onSurfaceCreated -" + obj);
                if (mFrameLayout != null){
                    mFrameLayout.setBackgroundColor(Color.BLACK);
                }
            }

            @Override
            public void onSurfaceDestroy(Object obj) {
                Log.d(TAG, "onSurfaceDestroy -" + obj);
            }

            @Override
            public void onSurfaceChanged(Object obj) {
                Log.d(TAG, "onSurfaceChanged -" + obj);
            }
        });

        // The media player renders into dispView, so dispView has to exist before this call.
        mTencentVodPlayer = proxyFactory.createMediaPlayer(context.getApplicationContext(),
                dispView);

        if (mTencentVodPlayer == null) {
            Log.i(TAG, "create media player failed.");
            return false;
        }
        // Keeps the screen awake during playback; releaseVideo turns this off again.
        mFrameLayout.setKeepScreenOn(true);
        // The SDK view is added through translateView into the caller's layout; releaseVideo
        // removes every child of that layout.
        mFrameLayout.addView(dispView.translateView());
        // Listeners are registered before startTencentPlay opens the stream, so the preparing,
        // prepared and ad events of this open reach them.
        initPlayerListener();
        initPlayerAdListener();//广告监听
        // stop is called on the new player before the stream is opened.
        mTencentVodPlayer.stop();
        startTencentPlay();
        return true;
    }

    /**
     * Exits without opening anything when there is no data or the Tencent vid is empty; the
     * empty-vid case shows a toast instead of calling the error callback.
     */
    private void startTencentPlay() {
        if (mVideoDataStruct == null) {
            Log.i(TAG, "startTencentPlay: mVideoDataStruct==null");
            return;
        }
        if (TextUtils.isEmpty(mVideoDataStruct.getTencentVid())) {
            Toast.makeText(mContext, "参数错误，无法播放", Toast.LENGTH_SHORT).show();
            return;
        }
        Log.d("ThreadPlayInvoker", "getInstance: 1 TencentLiveVideoPlayer->" + PlayIdUtils.lastPlayId);
        // A new play id is generated; the code below reads it from PlayIdUtils.lastPlayId for both
        // liveInfo and the events.
        PlayIdUtils.getRandomPlayId();
        if (liveInfo != null) {
            // The start live log is sent before setPlayId, so it is built from liveInfo before
            // this session's play id is stored on it.
            uploadLogLive(liveInfo);
            liveInfo.setPlayId(PlayIdUtils.lastPlayId);
            Log.d("ThreadPlayInvoker", "getInstance: 3 TencentLiveVideoPlayer->" + PlayIdUtils.lastPlayId);
            // Reports a "start" play event with position 0 for the current title and content id.
            SensorsPlayerInvoker.tencentLivePlay(
                    "start", liveInfo, 0,
                    "0", mLiveTitle, contentID);
        }

        KTTV_PlayerVideoInfo info = new KTTV_PlayerVideoInfo();
        vid = mVideoDataStruct.getTencentVid();
        cid = mVideoDataStruct.getTencentCid();
        info.setPlayType(1);
        info.setVid(vid);
        info.setPid(cid);
        KTTV_UserInfo userInfo = new KTTV_UserInfo();
        // Cookies and login type are filled only when the saved login status is true; otherwise
        // userInfo is passed to the player with nothing set.
        if (SharePreferenceUtils.getTencentLoginStatus()){
            setPlayerCookies(userInfo);
            Log.e(TAG, "startTencentPlay: setPlayerCookies true");
            ULogger.error(TAG, "startTencentPlay: setPlayerCookies true,vid:" + vid +",cid:" + cid);
        }else {
            ULogger.error(TAG, "startTencentPlay: setPlayerCookies false,vid:" + vid +",cid:" + cid);
            Log.e(TAG, "startTencentPlay: setPlayerCookies false");
        }
        PreloadInterface.VideoInfo vodPlayerVideoInfo = new PreloadInterface.VideoInfo();
        vodPlayerVideoInfo.vid = mVideoDataStruct.getTencentVid();
        vodPlayerVideoInfo.vidDef = "";
        vodPlayerVideoInfo.isCharge = true;
        vodPlayerVideoInfo.startPos = -1;
        vodPlayerVideoInfo.endPos = -1;
        // Requested definition comes from preferences and defaults to "auto"; the definition
        // fields above do not take part in the open.
        String originDefinition = (String) SPrefUtils.getValue("definition", "auto");
        mTencentVodPlayer.openMediaPlayer(mContext.getApplicationContext(), userInfo, info, originDefinition, 0, 0);
        // Applies the saved aspect setting, default 0, after the open call.
        setXYaxis((Integer) SPrefUtils.getValue("proportion", 0));
    }

    /**
     * Switches definition on the running player; does nothing before start or after release.
     */
    @Override
    public void setDataSource(String definition) {
        if (mTencentVodPlayer != null) {
            mTencentVodPlayer.switchDefinition(definition);
        }
    }

    /**
     * Reports whether the SDK player is running an ad; false when no player exists.
     */
    @Override
    public boolean isADPlaying() {
        Log.i(TAG, "isADPlaying: ");
        if (mTencentVodPlayer != null) {
            return mTencentVodPlayer.isADRunning();
        }
        return false;
    }

    /**
     * Same check as isADPlaying, exposed under the Tencent-specific interface method.
     */
    @Override
    public boolean isTencentADPlaying() {
        Log.i(TAG, "isADPlaying: ");
        if (mTencentVodPlayer != null) {
            return mTencentVodPlayer.isADRunning();
        }
        return false;
    }

    /**
     * Sends the stop event and the end live log first, while liveInfo, title and content id are
     * still set, then tears down the player, handler and layout.
     */
    @Override
    public void releaseVideo() {
        Log.i(TAG, "releaseVideo------------->" + "start!");
        super.releaseVideo();
        SensorsPlayerInvoker.
                tencentLivePlay("stop",
                        liveInfo, 0, "0", mLiveTitle, contentID);
        uploadLogLiveEnd(liveInfo);
        if (mTencentVodPlayer != null) {
            // Every listener is detached before stop and release, so events raised during teardown
            // are not handled by the listeners above.
            releasePlayerListener();
            // 停止视频
            mTencentVodPlayer.stop();
            // 释放播放器
            mTencentVodPlayer.release();
            mTencentVodPlayer = null;
            // The static instance and the callback are cleared only inside this branch, so a
            // release with no player keeps both.
            mTencentVodVideoPlayer = null;
            mIPlayCallBackEvent = null;
        }
        if (mHandler != null) {
            // Passing null removes every pending RETRY_PLAY and TIME_OUT_CHECK message; runnables
            // already posted to MainLooper are not removed and skip their callback once
            // mIPlayCallBackEvent is null.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mFrameLayout != null) {
            mFrameLayout.setKeepScreenOn(false);
            mFrameLayout.removeAllViews();
        }
        mContext = null;
        mFrameLayout = null;
        mVideoDataStruct = null;
        // The next startTencentPlay generates a new play id.
        PlayIdUtils.lastPlayId = null;
    }

    /**
     * Sets to null each of the fifteen listeners installed by initPlayerListener and
     * initPlayerAdListener.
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
    public void setVideoSilent(boolean isMute) {
        Log.i(TAG, "setVideoSilent: " + isMute);
        if (mTencentVodPlayer != null) {
            mTencentVodPlayer.setOutputMute(isMute);
        }
    }

    @Override
    public void setXYaxis(int xyaxis) {
        if (mTencentVodPlayer != null) {
            mTencentVodPlayer.setXYaxis(xyaxis);
        }
    }

    @Override
    public boolean isPlaying() {
        if (mTencentVodPlayer != null) {
            return mTencentVodPlayer.isPlaying();
        }
        return false;
    }

    /**
     * Runs on the looper that was current when startPlayVideo created it; unknown message codes
     * are ignored.
     */
    class TencentVodVideoPlayerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == RETRY_PLAY) {
                // Replays with whatever context, layout, callback and data are stored at the
                // moment the message is handled.
                playVideo(mContext,
                        mFrameLayout,
                        mIPlayCallBackEvent,
                        mVideoDataStruct);
            } else if (msg.what == TIME_OUT_CHECK) {
                //还未播放
                if (!NewTVLauncherPlayerViewManager.getInstance().isPrepared()) {
                    if (mIPlayCallBackEvent != null) {
                        mIPlayCallBackEvent.onTimeout(0);
                    }
                }
            }
        }
    }

    /**
     * Needs mTencentVodPlayer to be non-null; listener work that touches the callback or UI state
     * is posted to MainLooper.
     */
    private void initPlayerListener() {
        //应用层可通过设置此监听器处理SDK解析视频信息中的VIP视频收费业务，做SDK与应用层的对接工作。
        mTencentVodPlayer.setPlayerVipChargeListener(new KTTV_IMediaPlayer.OnPlayerVipChargeListener() {
            @Override
            public void onPlayerVipCharge(KTTV_IMediaPlayer mpImpl) {
                Log.i(TAG, "onPlayerVipCharge");
                ULogger.error(TAG, "onPlayerVipCharge");
                if (mIPlayCallBackEvent != null) {
                    mIPlayCallBackEvent.onPlayerVipCharge();
                }
            }
        });
        //当播放器进入准备状态时的事件监听器
        mTencentVodPlayer.setOnVideoPreparingListener(new KTTV_IMediaPlayer.OnVideoPreparingListener() {
            @Override
            public void onVideoPreparing(KTTV_IMediaPlayer mpImpl) {
                Log.i(TAG, "onVideoPreparing");
                // Preparation start time, the beginning of the buffering span that uploadLog24
                // reports.
                startBufferTime = System.currentTimeMillis();
                // The buffer-start callback is delayed by 1000 ms after preparation begins.
                MainLooper.get().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mIPlayCallBackEvent != null) {
                            mIPlayCallBackEvent.onVideoBufferStart("701");
                        }
                    }
                }, 1000);

            }
        });
        //当视频播放准备完毕时的事件监听器
        mTencentVodPlayer.setOnVideoPreparedListener(new KTTV_IMediaPlayer.OnVideoPreparedListener() {
            @Override
            public void onVideoPrepared(KTTV_IMediaPlayer mpImpl) {
                Log.i(TAG, "onVideoPrepared...............");
                // The buffer end time is taken inside the 800 ms delayed runnable, so the reported
                // span includes that delay: preparing at t=1000 and prepared at t=2700 gives
                // roughly 2700+800-1000 = 2500 ms.
                MainLooper.get().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        endBufferTime = System.currentTimeMillis();
                        uploadLog24();
                        if (mIPlayCallBackEvent != null) {
                            mIPlayCallBackEvent.onPrepared(null);
                        }
                    }
                }, 800);
                // Playback is started right away on the listener's thread, without waiting for the
                // delayed prepared notification.
                mTencentVodPlayer.start();
            }
        });
        //用来监听视频当前比特流播放完成事件。CompletionListener
        mTencentVodPlayer.setOnCompletionListener(new KTTV_IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(KTTV_IMediaPlayer mpImpl) {
                Log.i(TAG, "onCompletion");
                MainLooper.get().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mIPlayCallBackEvent != null) {
                            mIPlayCallBackEvent.onCompletion(0);
                        }
                    }
                });
            }
        });
        //当视频进行拖动完毕时的事件监听器
        mTencentVodPlayer.setOnSeekCompleteListener(new KTTV_IMediaPlayer.OnSeekCompleteListener() {

            @Override
            public void onSeekComplete(KTTV_IMediaPlayer mpImpl) {
                // A finished seek is reported to the callback as the end of buffering.
                MainLooper.get().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mIPlayCallBackEvent != null) {
                            mIPlayCallBackEvent.onVideoBufferEnd("onSeekComplete");
                        }
                    }
                });
                Log.i(TAG, "onSeekComplete");
            }
        });
        //当播放视频过程中发生错误时的事件监听器
        mTencentVodPlayer.setOnErrorListener(new KTTV_IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(KTTV_IMediaPlayer mpImpl, int model, int what, int extra, String detailInfo,
                                   Object arg) {
                // Both log paths receive the model, what, extra and detail values before the error
                // is passed to the callback on the main looper.
                ULogger.error(TAG, "### onError, model: " + model + ", what: " + what + "," + extra + "," + detailInfo);
                Log.e(TAG, "### onError, model: " + model + ", what: " + what + "," + extra + "," + detailInfo);
                MainLooper.get().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mIPlayCallBackEvent != null) {
                            mIPlayCallBackEvent.onError(what, extra, detailInfo);
                        } else {
                            Log.i(TAG, "onError: mIPlayCallBackEvent==null");
                        }
                    }
                });

                return false;
            }
        });
        mTencentVodPlayer.setOnInfoListener(new KTTV_IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(KTTV_IMediaPlayer mpImpl, int what, Object arg) {
                // Only the codes the log text labels as start buffering, end of buffering and
                // start rendering reach the callback; each other code is only logged.
                switch (what) {
                    case 21:
                        Log.i(TAG, "onInfo, what: " + what + " is KTTV_PlayerMsg.PLAYER_INFO_START_BUFFERING");
                        MainLooper.get().post(new Runnable() {
                            @Override
                            public void run() {
                                if (mIPlayCallBackEvent != null) {
                                    mIPlayCallBackEvent.onVideoBufferStart("701");
                                }
                            }
                        });
                        break;
                    case 22:
                        Log.i(TAG, "onInfo, what: " + what + " is KTTV_PlayerMsg.PLAYER_INFO_ENDOF_BUFFERING");
                        // End of buffering and start of rendering both report "702", each after an
                        // 800 ms delay, so a notification can come twice.
                        MainLooper.get().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mIPlayCallBackEvent != null) {
                                    mIPlayCallBackEvent.onVideoBufferEnd("702");
                                }
                            }
                        }, 800);
                        break;
                    case 23:
                        Log.i(TAG, "onInfo, what: " + what + " is KTTV_PlayerMsg.PLAYER_INFO_START_RENDERING");
                        MainLooper.get().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mIPlayCallBackEvent != null) {
                                    mIPlayCallBackEvent.onVideoBufferEnd("702");
                                }
                            }
                        }, 800);

                        break;
                    case 29:
                        Log.i(TAG, "onInfo, what: " + what + " is KTTV_PlayerMsg.PLAYER_INFO_RETRY_PLAYER");
                        break;
                    case 26:
                        Log.i(TAG, "onInfo, what: " + what + " is KTTV_PlayerMsg.PLAYER_INFO_RETURN_VIDEO_DURATION " + arg);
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
                        Log.i(TAG, "onInfo, what: " + what + ", extra: " + arg);
                }
                return false;
            }
        });
        //当播放器获取视频信息监听
        mTencentVodPlayer.setOnNetVideoInfoListener(new KTTV_IMediaPlayer.OnNetVideoInfoListener() {
            @Override
            public void onNetVideoInfo(KTTV_IMediaPlayer mpImpl, final KTTV_NetVideoInfo videoInfo) {
                // A null info leaves liveInfo and the view manager unchanged.
                if (videoInfo == null)
                    return;
                ArrayList<KTTV_NetVideoInfo.DefnInfo> definitionList;
                Log.e(TAG, "onNetVideoInfo, videoInfo: " + videoInfo.getSt());
                definitionList = videoInfo.getDefinitionList();
                KTTV_NetVideoInfo.DefnInfo curDef = videoInfo.getCurDefinition();
                // Each pass stores the same current definition in liveInfo, so the result is
                // curDef's value whenever the list has at least one entry, and nothing is stored
                // for an empty list.
                for (KTTV_NetVideoInfo.DefnInfo ins : definitionList) {
                    if (liveInfo != null && curDef != null) {
                        liveInfo.setDefinition(curDef.getDefn());
                    }
                    Log.e(TAG, "onNetVideoInfo: videoDefinition=" + ins.getDefn() + " "
                            + ins.getDefnName() + " " + ins.getDefnRate() + " " + ins.getFnName()
                            + " " + ins.getFileSize() + " " + ins.getDefnId() + " " + ins.isVip()
                    );
                }
                Log.i(TAG, "onNetVideoInfo, curDef.getmDefn(): " + (curDef != null ? curDef.getDefn() : "") +
                        ", title: " + videoInfo.getTitle() +
                        ", chargeState: " + videoInfo.getPayCh() +
                        ", isPay: " + videoInfo.getIsPay() +
                        ", isNeedPay: " + videoInfo.getNeedPay());
                //视频信息传回给应用层。
                MainLooper.get().post(new Runnable() {
                    @Override
                    public void run() {
                        NewTVLauncherPlayerViewManager.getInstance().setTencentVideoInfo(videoInfo);
                    }
                });

            }
        });
        //当视频分辨率大小改变时的事件监听器
        mTencentVodPlayer.setOnVideoSizeChangedListener(new KTTV_IMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(KTTV_IMediaPlayer mpImpl, int width, int height) {
                Log.i(TAG, "onVideoSizeChanged, width: " + width + ", heigth: " + height);
            }
        });
        //设置视频截图监听器，即截图成功或截图失败调用的回调函数事件监听接口。
        mTencentVodPlayer.setOnCaptureImageListener(new KTTV_IMediaPlayer.OnCaptureImageListener() {
            @Override
            public void onCaptureImageSucceed(KTTV_IMediaPlayer mediaPlayer, int width, int heigth, int duration, Bitmap image) {
                Log.i(TAG, "onCaptureImageSucceed");
            }

            @Override
            public void onCaptureImageFailed(KTTV_IMediaPlayer mediaPlayer, int ret, int messageCode) {
                Log.i(TAG, "onCaptureImageFailed");
            }
        });
        //Logo位置及显示状态变化监听器
        mTencentVodPlayer.setOnLogoPositionListener(new KTTV_IMediaPlayer.OnLogoPositionListener() {
            @Override
            public void onOriginalLogoPosition(KTTV_IMediaPlayer mpImpl, int x, int y, int h, int w, boolean state) {
                Log.d(TAG, "onOriginalLogoPosition isShow: " + state + ",x: " + x + ",y: " + y + " ,h: " + h + " ,w: " + w);
            }
        });
    }

    /**
     * Uploads a comma-separated record: "24", substance id, "1", definition, buffer time in ms,
     * play id; for example "24,S1,1,hd,2500,P9". Nothing is sent when liveInfo is null.
     */
    private void uploadLog24() {
        if (liveInfo == null) {
            Log.i(TAG, "liveInfo is null");
            return;
        }
        UpLogProxy.getInstance().uploadLog(4,
                "24" + ","
                        + liveInfo.getSubstanceId() + "," +
                        "1" + ","
                        + liveInfo.getDefinition() + ","
                        + (endBufferTime - startBufferTime)
                        + "," + PlayIdUtils.lastPlayId);
    }

    /**
     * Like initPlayerListener, needs a non-null player; each ad phase that becomes ready restarts
     * playback.
     */
    private void initPlayerAdListener() {
        mTencentVodPlayer.setOnPostRollAdListener(new KTTV_IMediaPlayer.OnPostRollAdListener() {
            @Override
            public void onPostRollAdPreparing(KTTV_IMediaPlayer mpImpl) {
                Log.i(TAG, "onPostrollAdPreparing");
                MainLooper.get().post(new Runnable() {
                    @Override
                    public void run() {
                        NewTVLauncherPlayerViewManager.getInstance().dismissChildView();
                    }
                });
            }

            @Override
            public void onPostRollAdPrepared(final KTTV_IMediaPlayer mpImpl, long duration) {
                // Logs the post-roll position as "after" and starts the ad player on the main
                // looper.
                uploadLogAd("after");
                Log.i(TAG, "onPostrollAdPrepared, adDuration: " + duration);
                MainLooper.get().post(new Runnable() {
                    @Override
                    public void run() {
                        mpImpl.start();
                    }
                });
            }
        });
        mTencentVodPlayer.setOnMidAdListener(new KTTV_IMediaPlayer.OnMidAdListener() {
            @Override
            public void onMidAdStartCountdown(KTTV_IMediaPlayer mpImpl, long duration, long duration2) {
                Log.i(TAG, "onMidAdStartCountdown");
            }

            @Override
            public void onMidAdPlayCompleted(KTTV_IMediaPlayer mpImpl) {
                Log.i(TAG, "onMidAdPlayCompleted");
            }

            // When the mid-roll countdown ends, the position is logged as "middle", child views
            // are dismissed and playback restarts on the main looper.
            @Override
            public void onMidAdEndCountdown(final KTTV_IMediaPlayer mpImpl, long duration) {
                Log.i(TAG, "onMidAdEndCountdown");
                uploadLogAd("middle");
                MainLooper.get().post(new Runnable() {
                    @Override
                    public void run() {
                        NewTVLauncherPlayerViewManager.getInstance().dismissChildView();
                        mpImpl.start();
                    }
                });
            }

            @Override
            public void onMidAdCountdown(KTTV_IMediaPlayer mpImpl, long time) {
                Log.i(TAG, "onMidAdCountdown");
            }

            // Returns false to the SDK for every mid-roll ad request.
            @Override
            public boolean onMidAdRequest(KTTV_IMediaPlayer mpImpl) {
                Log.i(TAG, "onMidAdRequest");
                return false;
            }
        });
        mTencentVodPlayer.setOnPreAdListener(new KTTV_IMediaPlayer.OnPreAdListener() {
            @Override
            public void onPreAdPreparing(KTTV_IMediaPlayer mpImpl) {
                // A preparing pre-roll ad is reported to the callback as buffering with the tag
                // "ADStartBuffer".
                MainLooper.get().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mIPlayCallBackEvent != null) {
                            mIPlayCallBackEvent.onVideoBufferStart(
                                    "ADStartBuffer");
                        }
                    }
                });
                Log.i(TAG, "onPreAdPreparing");
            }

            // Reports buffer end, logs the position as "before", then starts the player
            // immediately rather than on the main looper.
            @Override
            public void onPreAdPrepared(KTTV_IMediaPlayer mpImpl, long duration) {
                MainLooper.get().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mIPlayCallBackEvent != null) {
                            mIPlayCallBackEvent.onVideoBufferEnd("ad_onPrepared");
                        }
                    }
                });
                uploadLogAd("before");
                Log.i(TAG, "onPreAdPrepared, adDuration: " + duration);
                mTencentVodPlayer.start();
            }
        });

        mTencentVodPlayer.setOnAdClickedListener(new KTTV_IMediaPlayer.OnAdClickedListener() {
            @Override
            public void onLandingViewClosed(KTTV_IMediaPlayer mpImpl) {
                Log.i(TAG, "onLandingViewClosed");
            }

            @Override
            public void onAdWarnerTipClick(KTTV_IMediaPlayer mpImpl) {
                Log.i(TAG, "onAdWarnerTipClick");
            }

            @Override
            public void onAdSkipClick(KTTV_IMediaPlayer mediaPlayer, boolean isSkipped, int skipShowTime) {
                Log.i(TAG, "### onAdSkipClick");
            }

            @Override
            public void onAdReturnClick(KTTV_IMediaPlayer mpImpl) {
                Log.i(TAG, "onAdReturnClick");
            }

            @Override
            public void onAdFullScreenClick(KTTV_IMediaPlayer mpImpl) {
                Log.i(TAG, "onAdFullScreenClick");
            }

            @Override
            public void onAdExitFullScreenClick(KTTV_IMediaPlayer mpImpl) {
                Log.i(TAG, "onAdExitFullScreenClick");
            }
        });
    }

    /**
     * Builds eight fields, each followed by a comma: "0", series sub id, program id, three empty
     * fields, the ad position, one empty field; for example "0,S1,P1,,,,before,,". Any exception,
     * such as tencentVod being null, is printed and nothing is uploaded.
     */
    private void uploadLogAd(String adPosition) {
        try {
            StringBuilder builder = new StringBuilder(32);
                builder.append("0" + ",");//code
                builder.append(tencentVod.content.seriessubId + ",");//专辑id
                builder.append(tencentVod.getCurrentPlayTencentSubContent().programId + ",");//视频id
                builder.append("" + ",");
                builder.append("" + ",");
                builder.append("" + ",");
                builder.append(adPosition + ",");
                builder.append("" + ",");
                builder.trimToSize();
            UpLogProxy.getInstance().uploadLog(6, builder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Start live log, marked "0", built from liveInfo and liveDefinition.
     */
    private void uploadLogLive(LiveInfo liveInfo) {
        LiveLogHandler.uploadLogLive("0", liveInfo, liveDefinition);
    }

    /**
     * End live log, marked "1", sent from releaseVideo with the same liveDefinition as the start
     * log.
     */
    private void uploadLogLiveEnd(LiveInfo liveInfo) {
        LiveLogHandler.uploadLogLive("1", liveInfo, liveDefinition);
    }

    /**
     * Fills login type and cookie in userInfo from the SDK account info; when either the VIP
     * charge object or its account info is null, userInfo is left unchanged.
     */
    private void setPlayerCookies(KTTV_UserInfo userInfo) {
        StringBuilder cookie = new StringBuilder();
        String cookieStr = "";
        VipChargeInterface vipCharge = TvTencentSdk.getInstance().getVipChargeObj();
        if (vipCharge == null) {
            return;
        }
        VipChargeInterface.AccountInfo accountInfo = vipCharge.getAccountInfo();
        if (accountInfo == null) {
            return;
        }
        // Branch is chosen by the account's login string; any value without a case leaves userInfo
        // without login type or cookie.
        switch (accountInfo.kt_login) {
            case "qq":
                userInfo.setLoginType(KTTV_UserInfo.LOGINTYPE.LOGIN_QQ);
                // Only the "qq" branch also sets open-API credentials, passing open id, access
                // token, the configured QQ app id and "qzone".
                userInfo.setOpenApi(accountInfo.open_id, accountInfo.access_token, UniSDKShell.getInitConfig().getQQAppId(), "qzone");

                cookie.append("vuserid");
                cookie.append("=");
                cookie.append(accountInfo.vuserid);

                cookie.append(";");
                cookie.append("vusession");
                cookie.append("=");
                cookie.append(accountInfo.vusession);
                // The cookie holds two pairs, for example "vuserid=U1;vusession=S1".
                cookieStr = cookie.toString();
                userInfo.setLoginCookie(cookieStr);
                ULogger.error(TAG, "setPlayerCookies: qq");
                break;
            case "wx":
                userInfo.setLoginType(KTTV_UserInfo.LOGINTYPE.LOGIN_WX);
                cookie.append("vuserid");
                cookie.append("=");
                cookie.append(accountInfo.vuserid);

                cookie.append(";");
                cookie.append("vusession");
                cookie.append("=");
                cookie.append(accountInfo.vusession);

                cookie.append(";");
                cookie.append("main_login");
                cookie.append("=");
                cookie.append("wx");

                // The "wx" cookie adds main_login, openid, appid and access_token after the two
                // session pairs.
                cookie.append(";openid=");
                cookie.append(accountInfo.open_id);
                cookie.append(";appid=");
                cookie.append(UniSDKShell.getInitConfig().getWxAppId());
                cookie.append(";access_token=");
                cookie.append(accountInfo.access_token);
                cookieStr = cookie.toString();
                Log.i(TAG, "### openMediaPlayer wx cookie:");
                ULogger.error(TAG, "### openMediaPlayer wx cookie:");
                userInfo.setLoginCookie(cookieStr);
                break;
            case "vu":
            // "vu" and "ph" share one branch and both send main_login=vu.
            case "ph":
                userInfo.setLoginType(KTTV_UserInfo.LOGINTYPE.OTHERS);
                cookie.append("vuserid");
                cookie.append("=");
                cookie.append(accountInfo.vuserid);
                cookie.append(";");
                cookie.append("vusession");
                cookie.append("=");
                cookie.append(accountInfo.vusession);
                cookie.append(";");
                cookie.append("main_login");
                cookie.append("=");
                cookie.append("vu");
                cookieStr = cookie.toString();
                Log.i(TAG, "### openMediaPlayer cookie:");
                ULogger.error(TAG, "### openMediaPlayer cookie:");
                userInfo.setLoginCookie(cookieStr);
                break;
            default:
                Log.i(TAG, "### openMediaPlayer cookie null");
                ULogger.error(TAG, "### openMediaPlayer cookie null");
                break;
        }
    }
}
