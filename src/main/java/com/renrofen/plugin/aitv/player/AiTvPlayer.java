/*
 * Plays AI TV channel programmes through one shared TvTencentSdk media player inside a FrameLayout
 * supplied by the caller, and forwards player events to an AiTvPlayerCallback. playProgram is the
 * entry point. For a programme on the channel already playing it only seeks. Otherwise it releases
 * the previous player, stores the layout, callback and programme, and either creates the player at
 * once or first initialises the SDK through TencentManager. createPlayerAndStartPlay builds the
 * video view and player, attaches event and ad listeners and opens the channel stream, and the
 * first onVideoPrepared performs the initial seek. State lives in fields of the singleton and
 * releaseVideo clears all of them, so the playback control methods check for a null player and
 * then do nothing or return false or 0.
 */
package com.renrofen.plugin.aitv.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.renrofen.AppContext;
import com.renrofen.TencentManager;
import com.renrofen.cboxtv.dancer.R;
import com.renrofen.libs.util.SharePreferenceUtils;
import com.renrofen.plugin.aitv.Constants;
import com.renrofen.plugin.aitv.bean.AiChannel;
import com.renrofen.plugin.aitv.bean.AiProgram;
import com.renrofen.plugin.aitv.model.AiProgramInfoManager;
import com.renrofen.plugin.aitv.util.AiTvSensorsUtils;
import com.renrofen.plugin.aitv.util.AiTvTimeUtils;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_IMediaPlayer;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_IProxyFactory;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_IVideoViewBase;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_NetVideoInfo;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_PlayerVideoInfo;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_SDKMgr;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_UserInfo;

public class AiTvPlayer {
    private static final String TAG = "AiTvPlayer";
    private static AiTvPlayer mAiTvPlayer;
    /**
     * Current SDK player. It is null before createTencentPlayer succeeds and again after
     * releaseVideo, which is why each query and control method checks it first.
     */
    private KTTV_IMediaPlayer mTencentPlayer;

    /**
     * Layout hosting the video view. Listener callbacks also use it to post work to the main
     * thread, so most events that arrive after releaseVideo has nulled it are dropped.
     */
    private FrameLayout mFrameLayout;
    /**
     * Carries RETRY_PLAY and TIME_OUT_CHECK for the current playback. releaseVideo clears its
     * queue and sets it to null.
     */
    private MyHandler mHandler;

    /**
     * Sent 200 ms after createTencentPlayer finds no SDK player manager; handling it runs
     * createPlayerAndStartPlay again.
     */
    private static final int RETRY_PLAY = 7000; // 重试创建播放器
    /**
     * Posted from onVideoPreparing with the 30,000 ms delay below and removed by onVideoPrepared;
     * it only fires if preparing never completed in that time.
     */
    private static final int TIME_OUT_CHECK = 7001; // 超时检测；
    private static final int TIME_OUT_COUNT = 30 * 1000;// 超时时间；

    /**
     * Context of the hosting layout. createTencentPlayer and startTencentPlay stop while it is
     * null, which is how a release cancels a delayed player creation.
     */
    private Context mContext;
    private AiTvPlayerCallback mAiTvPlayerCallback;
    /**
     * Programme being played. playProgram compares a new programme against it by reference and by
     * channel id to choose between doing nothing, seeking within the channel and a full restart.
     */
    private AiProgram mAiProgram;
    /**
     * False until the first onVideoPrepared of a player. That first prepare reports onPrepared and
     * performs the initial seek; later prepares report onChannelInsidePrepared. releaseVideo
     * resets it.
     */
    private boolean mIsPrepared;

    /**
     * Lazily creates the single instance; being static synchronized, concurrent first calls cannot
     * create two of them.
     */
    public static synchronized AiTvPlayer getInstance() {
        if (mAiTvPlayer == null) {
            mAiTvPlayer = new AiTvPlayer();
        }

        return mAiTvPlayer;
    }

    /**
     * Non-static inner handler, so it reads the outer fields directly. It is built with the
     * no-argument Handler constructor inside playProgram, so its messages run on the looper of the
     * thread that called playProgram.
     */
    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == RETRY_PLAY) {

                // Repeats the whole create, listener and open sequence. createTencentPlayer may
                // post this message again, so retries continue every 200 ms until the manager
                // exists or releaseVideo clears the messages.
                createPlayerAndStartPlay();

            } else if (msg.what == TIME_OUT_CHECK) {
                //链接超时
                if (mAiTvPlayerCallback != null) {
                    // Reached only when onVideoPrepared did not remove the message within 30,000
                    // ms of onVideoPreparing.
                    mAiTvPlayerCallback.onTimeout();
                }
            }
        }
    }


    /**
     * Private so that getInstance is the only way to obtain the player.
     */
    private AiTvPlayer() {

    }


    /**
     * Starts or redirects playback and returns true when it did so. A null layout, a null callback
     * or the same programme object already playing returns false and leaves the current player
     * untouched. A null programme or a channel id of 0 releases playback, reports
     * ERROR_CODE_NO_PROGRAM and returns false. Example: with channel 5 playing, another programme
     * of channel 5 takes the seek-only branch, while a programme of channel 6 releases the player
     * and builds a new one.
     */
    public boolean playProgram(FrameLayout frameLayout, AiTvPlayerCallback callBack, AiProgram aiProgram) {

        if (frameLayout == null) {
            Log.i(TAG, "playProgram: frameLayout==null");
            return false;
        }

        if (callBack == null) {
            Log.i(TAG, "playProgram: callBack == null");
            return false;
        }

        if (aiProgram == null) {

            Log.i(TAG, "playProgram: aiProgram==null");
            // Both code arguments carry ERROR_CODE_NO_PROGRAM. The release that follows also
            // removes the old video view from its layout.
            callBack.onError(Constants.ERROR_CODE_NO_PROGRAM, Constants.ERROR_CODE_NO_PROGRAM, AppContext.get().getResources().getString(R.string.this_channel_has_no_program));
            releaseVideo();
            Log.i(TAG, "playProgram: no program to play");
            return false;
        }

        // Reference comparison, not equals: an equal but distinct AiProgram object continues to
        // the channel check below.
        if (mAiProgram == aiProgram) {
            Log.i(TAG, "playProgram: playing current AiProgram");
            return false;
        }

        Log.i(TAG, "playProgram: aiProgram = " + aiProgram.toString());

        // An empty GUID is taken further down as the SDK not being initialised yet.
        String s = TvTencentSdk.getInstance().getGuid();
        // Same channel: the existing player, layout, handler and stored callback are all kept and
        // only the position changes. The callBack passed in receives onStartPlay but is not
        // stored.
        if (mAiProgram != null && mAiProgram.getChannelId() == aiProgram.getChannelId()) {

            callBack.onStartPlay(aiProgram);
            // A programme whose end time is still after AiTvTimeUtils' current time starts from
            // its start time. An ended programme resumes from its history position if that is
            // positive, and otherwise from its start time. Example: an ended programme with
            // history 90,000 seeks to 90,000 ms, which seekTo passes on as 90 s.
            if (aiProgram.getEndTime() > AiTvTimeUtils.getInstance().currentTimeMillis()) {
                seekTo(aiProgram.getStartTime());
            } else if (aiProgram.getHistory() > 0) {
                seekTo(aiProgram.getHistory());
            } else {
                seekTo(aiProgram.getStartTime());
            }
            // The stop event must be sent while mAiProgram still holds the old programme. The
            // start event after the reassignment then describes the new one.
            AiTvSensorsUtils.INSTANCE.playChangeStop(mAiProgram.getChannelId(),
                    AiProgramInfoManager.getInstance().getChannel(mAiProgram.getChannelId()).getTitle(),
                    mAiProgram.getCategoryId(), mAiProgram.getCategoryTitle(), mAiProgram.getTitle(), mAiProgram.getId());

            mAiProgram = aiProgram;
            AiTvSensorsUtils.INSTANCE.playChangeStart(mAiProgram.getChannelId(),
                    AiProgramInfoManager.getInstance().getChannel(mAiProgram.getChannelId()).getTitle(),
                    mAiProgram.getCategoryId(), mAiProgram.getCategoryTitle(), mAiProgram.getTitle(), mAiProgram.getId());
            return true;
        }

        // 释放老的播放器；
        releaseVideo();

        //开始播放；
        callBack.onStartPlay(aiProgram);
        // Checked after releaseVideo and onStartPlay, so a channel id of 0 leaves nothing playing
        // and the caller sees onStartPlay followed by onError.
        if (aiProgram.getChannelId() == 0) {
            callBack.onError(Constants.ERROR_CODE_NO_PROGRAM, Constants.ERROR_CODE_NO_PROGRAM, AppContext.get().getResources().getString(R.string.this_channel_has_no_program));
            Log.i(TAG, "playProgram: no program to play");
            return false;
        }

        // Must exist before createPlayerAndStartPlay, which may post RETRY_PLAY through it, and
        // before the listeners that post TIME_OUT_CHECK. A full playProgram always installs a new
        // instance.
        mHandler = new MyHandler();

        // The application context of this layout's context is what the SDK later receives for the
        // view and the player.
        mContext = frameLayout.getContext();

        mFrameLayout = frameLayout;

        mAiTvPlayerCallback = callBack;

        mAiProgram = aiProgram;

        // Sends the analytics play event and the start event for this programme; releaseVideo
        // later sends the matching stop events.
        AiTvSensorsUtils.INSTANCE.aiPlayture(mAiProgram.getChannelId(),
                AiProgramInfoManager.getInstance().getChannel(mAiProgram.getChannelId()).getTitle(),
                mAiProgram.getCategoryId(), mAiProgram.getCategoryTitle(), mAiProgram.getTitle(), mAiProgram.getId());
        AiTvSensorsUtils.INSTANCE.playChangeStart(mAiProgram.getChannelId(),
                AiProgramInfoManager.getInstance().getChannel(mAiProgram.getChannelId()).getTitle(),
                mAiProgram.getCategoryId(), mAiProgram.getCategoryTitle(), mAiProgram.getTitle(), mAiProgram.getId());

        // SDK not initialised yet: initialise it and create the player 3,000 ms after loading
        // completes. If releaseVideo runs in the meantime, mContext is null and
        // createTencentPlayer returns false. A load failure of this playback is reported through
        // the callback's onError.
        if (TextUtils.isEmpty(s)) {

            // Local copy of this playback's handler. A later releaseVideo sets mHandler to null
            // and a later full playProgram replaces it, so comparing against this copy tells a
            // stale SDK callback apart.
            final MyHandler handler = mHandler;
            TencentManager.getInstance().initTencent(AppContext.get(), new TencentManager.TencentCallback() {
                @Override
                public void onLoadComplete() {
                    Log.i(TAG, "onLoadComplete: ");
                    // With no layout, because the playback was already released, nothing is
                    // scheduled. Otherwise the delayed creation runs on the layout's UI thread.
                    if (mFrameLayout != null) {
                        mFrameLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Skipped when mHandler changed during the 3,000 ms, meaning the
                                // playback was released or another full playProgram took over.
                                if (handler == mHandler) {
                                    createPlayerAndStartPlay();
                                }
                            }
                        }, 3000);
                    }
                }

                @Override
                public void onLoadFailed() {
                    Log.i(TAG, "onLoadFailed: ");
                    if (handler == mHandler) {
                        // The stored callback still belongs to this playback here, since the
                        // handler check above passed.
                        mAiTvPlayerCallback.onError(Constants.ERROR_CODE_SDK_INIT_FAILED, Constants.ERROR_CODE_SDK_INIT_FAILED, "播放器初始化失败");
                    }
                }
            });

        } else {
            // A GUID is present, so the SDK is treated as initialised and the player is built
            // synchronously.
            createPlayerAndStartPlay();
        }

        return true;
    }

    /**
     * 创建播放器，并开始播放；
     */
    private void createPlayerAndStartPlay() {

        // False covers a released playback, a missing manager with a retry already scheduled, and
        // a missing proxy factory; in each case nothing else happens here.
        boolean state = createTencentPlayer();

        if (!state) {
            return;
        }
        // Event and ad listeners are attached before startTencentPlay calls openMediaPlayer.
        initPlayerListener();

        initPlayerAdListener();

        mTencentPlayer.stop();

        startTencentPlay();
    }


    /**
     * Creates the SDK video view, adds it to mFrameLayout and creates mTencentPlayer bound to that
     * view. Returns true only when mTencentPlayer was assigned.
     */
    private boolean createTencentPlayer() {

        if (mContext == null) {
            Log.i(TAG, "createTencentPlayer: sdk has not init,context is null");
            return false;
        }
        // Called on every attempt, including each 200 ms retry, before the player manager is
        // requested.
        TvTencentSdk.getInstance().initPlayerSdk();
        KTTV_SDKMgr sdkMgr = TvTencentSdk.getInstance().getPlayerObj();
        if (sdkMgr == null) {
            Log.i(TAG, "createTencentPlayer: sdk has not init");
            //腾讯初始化失败，重试播放
            mHandler.sendEmptyMessageDelayed(RETRY_PLAY, 200);
            return false;
        }

        sdkMgr.getAdConfig().setEnableVipCountdown(true); //开启VIP免广告倒计时
        KTTV_IProxyFactory mFactory = sdkMgr.getProxyFactory();

        // Unlike a missing manager, a missing factory schedules no retry.
        if (mFactory == null) {
            return false;
        }

        KTTV_IVideoViewBase videoView = mFactory.createVideoView(mContext.getApplicationContext());
        // The view callbacks only log surface creation, change and destruction.
        videoView.addViewCallBack(new KTTV_IVideoViewBase.IVideoViewCallBack() {
            @Override
            public void onSurfaceCreated(Object object) {
                Log.d(TAG, "onSurfaceCreated -" + object);
            }

            @Override
            public void onSurfaceDestroy(Object object) {
                Log.d(TAG, "onSurfaceDestroy -" + object);
            }

            @Override
            public void onSurfaceChanged(Object object) {
                Log.d(TAG, "onSurfaceChanged -" + object);
            }
        });

        // Keeps the screen on while the view is attached; releaseVideo turns this off and removes
        // the view.
        mFrameLayout.setKeepScreenOn(true);
        mFrameLayout.addView(videoView.translateView());
        // Created last, after the view is in the layout. This assignment is what turns the control
        // methods from no-ops into calls on the player.
        mTencentPlayer = mFactory.createMediaPlayer(mContext.getApplicationContext(), videoView);

        return true;
    }

    /**
     * 开始播放；
     */
    private void startTencentPlay() {

        // Errors found here go to the stored callback's onError rather than being returned to
        // createPlayerAndStartPlay.
        if (mAiProgram == null) {
            Log.i(TAG, "startTencentPlay: mAiProgram==null");
            return;
        }

        // The stream is chosen by channel, not by programme: the channel's sid becomes the vid and
        // its pid the pid. Which programme is shown is settled later by seeking.
        AiChannel channel = AiProgramInfoManager.getInstance().getChannel(mAiProgram.getChannelId());

        // A channel id of 0 is treated the same as a failed lookup.
        if (channel == null || channel.getId() == 0) {
            mAiTvPlayerCallback.onError(Constants.ERROR_CODE_NO_CHANNEL, Constants.ERROR_CODE_NO_CHANNEL, "暂无指定频道");
            return;
        }
        //验证信息填充
        KTTV_PlayerVideoInfo playerVideoInfo = new KTTV_PlayerVideoInfo();

        KTTV_UserInfo userInfo = new KTTV_UserInfo();

        playerVideoInfo.setPlayType(1);
        playerVideoInfo.setVid(channel.getSid());
        playerVideoInfo.setPid(channel.getPid());

        // Login cookies are added only when the stored login status is true; otherwise userInfo is
        // sent with its defaults.
        if (SharePreferenceUtils.getTencentLoginStatus()) {
            setPlayerCookies(userInfo);
        }
        // Checked after the request is filled, so a release that happened in between stops the
        // open.
        if (mContext == null) {
            return;
        }

        // An empty sid on the channel ends here with ERROR_CODE_NO_VID instead of opening the
        // player.
        if (TextUtils.isEmpty(playerVideoInfo.getVid())) {
            mAiTvPlayerCallback.onError(Constants.ERROR_CODE_NO_VID, Constants.ERROR_CODE_NO_VID, "参数错误，无法播放");
            return;
        }
        // Opens with the definition "auto"; the two zero arguments are passed unchanged. Preparing
        // and prepared events from this open drive the timeout and the initial seek.
        mTencentPlayer.openMediaPlayer(mContext.getApplicationContext(), userInfo, playerVideoInfo, "auto", 0, 0);
    }


    /**
     * 暂停播放；
     */
    public boolean pauseVideo() {
        // Returns true only when the player was playing and has now been paused. Only in that case
        // is the analytics pause event sent, so repeated calls log it once.
        Log.i(TAG, "pauseVideo: ");
        boolean isPuased = false;
        if (mTencentPlayer == null) {
            return false;
        }
        if (mTencentPlayer.isPlaying()) {
            mTencentPlayer.pause();
            isPuased = true;
            AiTvSensorsUtils.INSTANCE.pause();
        }
        return isPuased;
    }

    public boolean start() {
        // Mirror of pauseVideo: returns true and sends the analytics restart event only when the
        // player was not already playing.
        Log.i(TAG, "start: ");
        boolean isStart = false;
        if (mTencentPlayer == null) {
            return false;
        }
        if (!mTencentPlayer.isPlaying()) {
            mTencentPlayer.start();
            isStart = true;
            AiTvSensorsUtils.INSTANCE.restart();
        }
        return isStart;
    }


    public boolean isPlaying() {
        Log.i(TAG, "isPlaying: ");
        if (mTencentPlayer != null) {
            return mTencentPlayer.isPlaying();
        }
        return false;
    }

    public void setDataSource(String definition) {
        Log.i(TAG, "setDataSource: definition=" + definition);
        if (mTencentPlayer != null) {
            // Only switches the definition of the running player through switchDefinition; no new
            // source is opened.
            mTencentPlayer.switchDefinition(definition);
        }
    }

    public boolean isADPlaying() {
        Log.i(TAG, "isADPlaying: ");
        if (mTencentPlayer != null) {

            // Uses the SDK's isADRunning; isAdConfigPlayingAD below asks isPlayingAD instead.
            return mTencentPlayer.isADRunning();
        }

        return false;
    }

    public long getDuration() {
        Log.i(TAG, "getDuration: ");
        if (mTencentPlayer != null) {
            return (int) mTencentPlayer.getDuration();
        }

        return 0;
    }

    public long getCurrentPosition() {
        Log.i(TAG, "getCurrentPosition: ");
        if (mTencentPlayer != null) {
            return (int) mTencentPlayer.getCurrentPosition();
        }
        return 0;
    }


    /**
     * 设置播放器的位置；
     */
    public void seekTo(long time) {
        // Takes milliseconds and passes whole seconds to seekForLive, and integer division
        // truncates: 90,500 ms becomes 90 s. Programme start times and history positions all go
        // through here.
        Log.i(TAG, "seekTo------------->seekTo:" + time);

        if (mTencentPlayer != null) {
            mTencentPlayer.seekForLive((time) / 1000);
        }
    }


    /**
     * Sets all fifteen listeners attached by initPlayerListener and initPlayerAdListener back to
     * null, so none of them stays registered on a player being stopped and released.
     */
    private void releasePlayerListener() {
        Log.i(TAG, "releasePlayerListener: ");
        if (mTencentPlayer != null) {

            mTencentPlayer.setOnPostRollAdListener(null);

            mTencentPlayer.setOnMidAdListener(null);

            mTencentPlayer.setOnPreAdListener(null);

            mTencentPlayer.setOnAdClickedListener(null);

            mTencentPlayer.setPlayerVipChargeListener(null);

            mTencentPlayer.setOnVideoPreparingListener(null);

            mTencentPlayer.setOnVideoPreparedListener(null);

            mTencentPlayer.setOnCompletionListener(null);

            mTencentPlayer.setOnSeekCompleteListener(null);

            mTencentPlayer.setOnErrorListener(null);

            mTencentPlayer.setOnInfoListener(null);

            mTencentPlayer.setOnNetVideoInfoListener(null);

            mTencentPlayer.setOnVideoSizeChangedListener(null);

            mTencentPlayer.setOnCaptureImageListener(null);

            mTencentPlayer.setOnLogoPositionListener(null);
        }

    }

    public void setVideoSize(int direction) {
        Log.i(TAG, "setVideoSize: ");
        if (mTencentPlayer != null) {


        }

    }

    public void setVideoSilent(boolean audio) {
        Log.i(TAG, "setVideoSilent: " + audio);
        if (mTencentPlayer != null) {
            // The flag goes straight to setOutputMute, so true mutes the output.
            mTencentPlayer.setOutputMute(audio);
        }
    }

    public void setXYaxis(int param) {
        if (mTencentPlayer != null) {
            mTencentPlayer.setXYaxis(param);
        }
    }

    /**
     * Tears down the current playback in a fixed order: history and listeners first, then the
     * player, pending messages, the hosted view and analytics, and last the stored fields. Called
     * with nothing playing, every step finds null and is skipped.
     */
    public void releaseVideo() {
        Log.i(TAG, "releaseVideo------------->start!");
        if (mAiProgram != null) {
            // Runs first because addHistory reads both mAiProgram and mAiTvPlayerCallback, which
            // are nulled at the end.
            addHistory();
        }
        // Listeners are detached before the player is stopped and released.
        releasePlayerListener();

        if (mTencentPlayer != null) {
            mTencentPlayer.stop();
            mTencentPlayer.release();
            mTencentPlayer = null;
        }

        if (mHandler != null) {
            // Drops any pending RETRY_PLAY and TIME_OUT_CHECK. Nulling the field also makes stale
            // SDK-initialisation callbacks fail their handler comparison.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mFrameLayout != null) {
            mFrameLayout.setKeepScreenOn(false);
            // Removes the SDK video view that createTencentPlayer added.
            mFrameLayout.removeAllViews();
        }
        if (mAiProgram != null) {
            // The stop events need mAiProgram and its channel lookup, so they are sent before the
            // field is cleared.
            AiTvSensorsUtils.INSTANCE.playChangeStop(mAiProgram.getChannelId(),
                    AiProgramInfoManager.getInstance().getChannel(mAiProgram.getChannelId()).getTitle(),
                    mAiProgram.getCategoryId(), mAiProgram.getCategoryTitle(), mAiProgram.getTitle(), mAiProgram.getId());
            AiTvSensorsUtils.INSTANCE.aiStop(mAiProgram.getChannelId(),
                    AiProgramInfoManager.getInstance().getChannel(mAiProgram.getChannelId()).getTitle(),
                    mAiProgram.getCategoryId(), mAiProgram.getCategoryTitle(), mAiProgram.getTitle(), mAiProgram.getId());
        }
        // With mContext null, any later createTencentPlayer call returns false, which cancels a
        // delayed creation scheduled before this release.
        mContext = null;
        mFrameLayout = null;
        mAiTvPlayerCallback = null;
        mAiProgram = null;
        // The next player's first prepare is again treated as the initial one.
        mIsPrepared = false;
    }

    /**
     * Hands the programme to the stored callback. releaseVideo calls this only while mAiProgram is
     * set and before it clears the callback.
     */
    private void addHistory() {
        Log.i(TAG, "addHistory: ");
        mAiTvPlayerCallback.addHistory(mAiProgram);
    }

    /**
     * 播放器初始监听器；
     */

    private void initPlayerListener() {


        // Each SDK event is posted to the layout's thread, and the callback is checked again
        // inside the Runnable because releaseVideo may clear it between post and run. Most event
        // listeners below follow the same pattern.
        mTencentPlayer.setPlayerVipChargeListener(new KTTV_IMediaPlayer.OnPlayerVipChargeListener() {
            @Override
            public void onPlayerVipCharge(KTTV_IMediaPlayer kttv_iMediaPlayer) {
                Log.i(TAG, "onPlayerVipCharge");
                if (mFrameLayout != null) {
                    mFrameLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mAiTvPlayerCallback != null) {
                                mAiTvPlayerCallback.onPlayerVipCharge();
                            }
                        }
                    });
                }
            }
        });

        mTencentPlayer.setOnVideoPreparingListener(new KTTV_IMediaPlayer.OnVideoPreparingListener() {
            @Override
            public void onVideoPreparing(KTTV_IMediaPlayer kttv_iMediaPlayer) {
                Log.i(TAG, "onVideoPreparing");
                // Schedules onTimeout 30,000 ms later unless onVideoPrepared or releaseVideo
                // removes the message first.
                if (mHandler != null) {
                    // 超时检测；
                    mHandler.sendEmptyMessageDelayed(TIME_OUT_CHECK, TIME_OUT_COUNT);
                }

                if (mFrameLayout != null) {
                    mFrameLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mAiTvPlayerCallback != null) {
                                mAiTvPlayerCallback.onVideoPreparing();
                            }
                        }
                    });
                }
            }
        });


        /**
         * 准备完成
         */
        mTencentPlayer.setOnVideoPreparedListener(new KTTV_IMediaPlayer.OnVideoPreparedListener() {
            @Override
            public void onVideoPrepared(final KTTV_IMediaPlayer kttv_iMediaPlayer) {
                Log.i(TAG, "onVideoPrepared");
                // Cancels the 30,000 ms timeout that onVideoPreparing scheduled.
                if (mHandler != null) {
                    mHandler.removeMessages(TIME_OUT_CHECK);
                }

                // On the first prepare of this player, onPrepared is reported and the initial seek
                // is made; later prepares only report onChannelInsidePrepared.
                if (!mIsPrepared) {
                    if (mFrameLayout != null) {
                        mFrameLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mAiTvPlayerCallback != null) {
                                    mAiTvPlayerCallback.onPrepared(mAiProgram);
                                }
                            }
                        });
                    }

                    // Unlike the same-channel branch of playProgram, a non-zero history comes
                    // first here even for a programme still running. Example: history 120,000
                    // seeks to 120 s. With history 0 the start time is used whether or not the
                    // programme has ended.
                    if (mAiProgram.getHistory() != 0) {
                        seekTo(mAiProgram.getHistory());
                    } else {
                        if (mAiProgram.getEndTime() < AiTvTimeUtils.getInstance().currentTimeMillis()) { //直播已经结束，跳转到开始时间

                            seekTo(mAiProgram.getStartTime());

                        } else {
                            // 直播未结束，同样跳转到开始时间
                            seekTo(mAiProgram.getStartTime());
                        }
                    }

                } else {
                    if (mFrameLayout != null) {
                        mFrameLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mAiTvPlayerCallback != null) {
                                    mAiTvPlayerCallback.onChannelInsidePrepared();
                                }
                            }
                        });
                    }
                }

                // Playback is started after the seek has been requested; the null check skips a
                // player that was already released.
                if (mTencentPlayer != null) {

                    mTencentPlayer.start();
                }

                mIsPrepared = true;
            }
        });


        // Completion only forwards onCompletion; no next programme is started here.
        mTencentPlayer.setOnCompletionListener(new KTTV_IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(KTTV_IMediaPlayer kttv_iMediaPlayer) {
                Log.i(TAG, "onCompletion");
                if (mFrameLayout != null) {
                    mFrameLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mAiTvPlayerCallback != null) {
                                mAiTvPlayerCallback.onCompletion();
                            }
                        }
                    });
                }
            }
        });


        mTencentPlayer.setOnSeekCompleteListener(new KTTV_IMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(KTTV_IMediaPlayer kttv_iMediaPlayer) {

                if (mFrameLayout != null) {
                    mFrameLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mAiTvPlayerCallback != null) {
                                // A finished seek is reported as the end of buffering, tagged
                                // "onSeekComplete".
                                mAiTvPlayerCallback.onVideoBufferEnd("onSeekComplete");
                            }
                        }
                    });
                }

                Log.i(TAG, "onSeekComplete");
            }
        });

        mTencentPlayer.setOnErrorListener(new KTTV_IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(KTTV_IMediaPlayer kttv_iMediaPlayer, int model, final int what, final int extra, final String detailInfo, Object o) {

                Log.e(TAG, "### onError, model: " + model + ", what: " + what + "," + extra + "," + detailInfo);
                if (mFrameLayout != null) {
                    mFrameLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mAiTvPlayerCallback != null) {
                                mAiTvPlayerCallback.onError(what, extra, detailInfo);
                            } else {
                                Log.i(TAG, "onError: mAiTvPlayerCallback==null");
                            }
                        }
                    });
                }
                // Returns false to the SDK after forwarding what, extra and detailInfo; model is
                // only logged.
                return false;
            }
        });


        mTencentPlayer.setOnInfoListener(new KTTV_IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(KTTV_IMediaPlayer kttv_iMediaPlayer, int what, Object o) {

                // Only codes 21, 22 and 23 reach the callback; the other cases and the default
                // only log.
                switch (what) {
                    case 23: { // PLAYER_INFO_START_RENDERING

                        Log.i(TAG, "onInfo, what: " + what + " is KTTV_PlayerMsg.PLAYER_INFO_START_RENDERING");

                        // Start of rendering ends buffering only when no ad is running, so
                        // rendering during an ad sends nothing.
                        if (!isADPlaying()) {
                            if (mFrameLayout != null) {
                                mFrameLayout.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mAiTvPlayerCallback != null) {
                                            mAiTvPlayerCallback.onVideoBufferEnd("702");
                                        }
                                    }
                                });
                            }
                        }
                    }
                    break;
                    case 21: { // PLAYER_INFO_START_BUFFERING

                        Log.i(TAG, "onInfo, what: " + what + " is KTTV_PlayerMsg.PLAYER_INFO_START_BUFFERING");

                        Log.d(TAG, "onInfo: 开始缓冲=======================");
                        if (mFrameLayout != null) {
                            mFrameLayout.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mAiTvPlayerCallback != null) {
                                        // Two buffer-start notifications are sent in this order,
                                        // one for each tag.
                                        mAiTvPlayerCallback.onVideoBufferStart("VideoStartBuffer");
                                        mAiTvPlayerCallback.onVideoBufferStart("701");
                                    }
                                }
                            });
                        }
                    }
                    break;
                    case 22: { // PLAYER_INFO_ENDOF_BUFFERING

                        Log.i(TAG, "onInfo, what: " + what + " is KTTV_PlayerMsg.PLAYER_INFO_ENDOF_BUFFERING");

                        if (mFrameLayout != null) {
                            mFrameLayout.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mAiTvPlayerCallback != null) {
                                        mAiTvPlayerCallback.onVideoBufferEnd("702");
                                    }
                                }
                            });
                        }
                        Log.d(TAG, "onInfo: 缓冲结束=======================");
                    }
                    break;
                    case 31: { // PLAYER_INFO_PLAYER_TYPE
                        Log.i(TAG, "onInfo, what: " + what + " is KTTV_PlayerMsg.PLAYER_INFO_PLAYER_TYPE");
                    }
                    break;

                    case 32: { // PLAYER_INFO_PRE_AD_PLAYER_TYPE
                        Log.i(TAG, "onInfo, what: " + what + " is KTTV_PlayerMsg.PLAYER_INFO_PRE_AD_PLAYER_TYPE");
                    }
                    break;
                    case 33: { // PLAYER_INFO_START_GET_VINFO
                        Log.i(TAG, "onInfo, what: " + what + " is KTTV_PlayerMsg.PLAYER_INFO_START_GET_VINFO");
                    }
                    break;

                    case 34: { // PLAYER_INFO_END_GET_VINFO
                        Log.i(TAG, "onInfo, what: " + what + " is KTTV_PlayerMsg.PLAYER_INFO_END_GET_VINFO");
                    }
                    break;

                    case 26: { // PLAYER_INFO_RETURN_VIDEO_DURATION

                        Log.i(TAG, "onInfo, what: " + what + " is KTTV_PlayerMsg.PLAYER_INFO_RETURN_VIDEO_DURATION " + o);
                    }
                    break;

                    case 29: { // PLAYER_INFO_RETRY_PLAYER

                        Log.i(TAG, "onInfo, what: " + what + " is KTTV_PlayerMsg.PLAYER_INFO_RETRY_PLAYER");
                    }
                    break;

                    default:
                        Log.i(TAG, "onInfo, what: " + what + ", extra: " + o);
                        break;
                }
                return false;
            }
        });


        mTencentPlayer.setOnNetVideoInfoListener(new KTTV_IMediaPlayer.OnNetVideoInfoListener() {
            @Override
            public void onNetVideoInfo(KTTV_IMediaPlayer kttv_iMediaPlayer, KTTV_NetVideoInfo kttv_netVideoInfo) {

                // Null info is ignored. Otherwise the server tick is passed to AiTvTimeUtils,
                // whose currentTimeMillis is what playProgram and onVideoPrepared compare
                // programme end times with.
                if (kttv_netVideoInfo == null) {
                    return;
                }
                Log.i(TAG, "onNetVideoInfo: mSvrTick = " + kttv_netVideoInfo.getSvrTick() + " mPlayBackStart = " + kttv_netVideoInfo.getPlayBackStart() + " mPlayBackTime = " + kttv_netVideoInfo.getPlayBackTime());

                //校准播放器系统时间；
                AiTvTimeUtils.getInstance().adjustSystemTime(kttv_netVideoInfo.getSvrTick());
            }
        });


        // Size, capture and logo events are only logged.
        mTencentPlayer.setOnVideoSizeChangedListener(new KTTV_IMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(KTTV_IMediaPlayer kttv_iMediaPlayer, int width, int height) {

                Log.i(TAG, "onVideoSizeChanged, width: " + width + ", heigth: " + height);
            }
        });

        // 带参数capType的接口
        mTencentPlayer.setOnCaptureImageListener(new KTTV_IMediaPlayer.OnCaptureImageListener() {
            @Override
            public void onCaptureImageSucceed(KTTV_IMediaPlayer kttv_iMediaPlayer, int capType, int width, int height, Bitmap bitmap) {

                Log.i(TAG, "onCaptureImageSucceed");
            }

            @Override
            public void onCaptureImageFailed(KTTV_IMediaPlayer kttv_iMediaPlayer, int capType, int reason) {
                Log.i(TAG, "onCaptureImageFailed");
            }
        });

        mTencentPlayer.setOnLogoPositionListener(new KTTV_IMediaPlayer.OnLogoPositionListener() {
            @Override
            public void onOriginalLogoPosition(KTTV_IMediaPlayer mp, int x, int y, int h, int w, boolean isShow) {
                Log.d(TAG, "onOriginalLogoPosition isShow: " + isShow + ",x: " + x + ",y: " + y + " ,h: " + h + " ,w: " + w);
            }

        });
    }


    /**
     * 广告的监听
     */
    private void initPlayerAdListener() {

        mTencentPlayer.setOnPostRollAdListener(new KTTV_IMediaPlayer.OnPostRollAdListener() {
            @Override
            public void onPostRollAdPreparing(KTTV_IMediaPlayer kttv_iMediaPlayer) {

                Log.i(TAG, "onPostrollAdPreparing");
                mFrameLayout.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onPostRollAdPrepared(final KTTV_IMediaPlayer mp, long totalTime) {
                // 片尾广告开始播放
                Log.i(TAG, "onPostrollAdPrepared, adDuration: " + totalTime);
                // The player handed to this callback, not the field, is started on the layout's
                // thread once the post-roll ad is prepared.
                mFrameLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mp.start();

                    }
                });
            }
        });


        // Of the mid-ad callbacks only onMidAdEndCountdown acts, restarting the player it
        // receives; onMidAdRequest returns false and the others only log.
        mTencentPlayer.setOnMidAdListener(new KTTV_IMediaPlayer.OnMidAdListener() {
            @Override
            public boolean onMidAdRequest(KTTV_IMediaPlayer kttv_iMediaPlayer) {

                Log.i(TAG, "onMidAdRequest");
                return false;
            }

            @Override
            public void onMidAdCountdown(KTTV_IMediaPlayer kttv_iMediaPlayer, long l) {
                Log.i(TAG, "onMidAdCountdown");
            }

            @Override
            public void onMidAdEndCountdown(final KTTV_IMediaPlayer mp, long l) {
                // 中插广告结束，恢复视频播放
                Log.i(TAG, "onMidAdEndCountdown");
                mFrameLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mp.start();
                    }
                });
            }

            @Override
            public void onMidAdPlayCompleted(KTTV_IMediaPlayer kttv_iMediaPlayer) {

                Log.i(TAG, "onMidAdPlayCompleted");
            }

            @Override
            public void onMidAdStartCountdown(KTTV_IMediaPlayer kttv_iMediaPlayer, long l, long l1) {
                Log.i(TAG, "onMidAdStartCountdown");
            }
        });


        // A pre-roll ad is reported to the callback as buffering. Preparing sends buffer start
        // tagged "ADStartBuffer", and prepared sends buffer end, then onAdStartPlaying, and starts
        // the player.
        mTencentPlayer.setOnPreAdListener(new KTTV_IMediaPlayer.OnPreAdListener() {

            @Override
            public void onPreAdPreparing(KTTV_IMediaPlayer kttv_iMediaPlayer) {

                mFrameLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mAiTvPlayerCallback != null) {
                            mAiTvPlayerCallback.onVideoBufferStart("ADStartBuffer");
                        }
                    }
                });

                Log.i(TAG, "onPreAdPreparing");
            }

            @Override
            public void onPreAdPrepared(KTTV_IMediaPlayer kttv_iMediaPlayer, long l) {

                mFrameLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mAiTvPlayerCallback != null) {
                            mAiTvPlayerCallback.onVideoBufferEnd("ad_onPrepared");
                            mAiTvPlayerCallback.onAdStartPlaying();
                        }
                    }
                });

                Log.i(TAG, "onPreAdPrepared, adDuration: " + l);
                // Called directly on the SDK callback's thread and not in the posted Runnable, so
                // it can run before the callback notifications above.
                mTencentPlayer.start();
            }
        });


        // Ad click events are only logged.
        mTencentPlayer.setOnAdClickedListener(new KTTV_IMediaPlayer.OnAdClickedListener() {
            @Override
            public void onAdWarnerTipClick(KTTV_IMediaPlayer kttv_iMediaPlayer) {
                Log.i(TAG, "onAdWarnerTipClick");
            }

            @Override
            public void onAdReturnClick(KTTV_IMediaPlayer kttv_iMediaPlayer) {

                Log.i(TAG, "onAdReturnClick");
            }

            @Override
            public void onLandingViewClosed(KTTV_IMediaPlayer kttv_iMediaPlayer) {

                Log.i(TAG, "onLandingViewClosed");
            }

            @Override
            public void onAdExitFullScreenClick(KTTV_IMediaPlayer kttv_iMediaPlayer) {

                Log.i(TAG, "onAdExitFullScreenClick");
            }

            @Override
            public void onAdFullScreenClick(KTTV_IMediaPlayer kttv_iMediaPlayer) {

                Log.i(TAG, "onAdFullScreenClick");
            }

            @Override
            public void onAdSkipClick(KTTV_IMediaPlayer kttv_iMediaPlayer, boolean isVipUser, int vipSkipType) {

                Log.i(TAG, "### onAdSkipClick");
            }
        });
    }


    /**
     * 设置登录互信；
     */
    private void setPlayerCookies(KTTV_UserInfo playerUserInfo) {
        // Builds a cookie of key=value pairs separated by semicolons from the SDK account info and
        // sets it, together with a login type chosen by accountInfo.kt_login. Returns with
        // userInfo unchanged when the VIP charge object or the account info is missing.
        StringBuilder builder = new StringBuilder();
        VipChargeInterface vipChargeInterface = TvTencentSdk.getInstance().getVipChargeObj();

        if (vipChargeInterface == null) {
            return;
        }
        VipChargeInterface.AccountInfo accountInfo = vipChargeInterface.getAccountInfo();

        if (null == accountInfo) {
            return;
        }

        // "wx" adds main_login, openid, appid and access_token to the vuserid/vusession pair. "qq"
        // sets the open API fields separately and keeps only the pair in the cookie. "vu" and "ph"
        // share one branch, and both are tagged main_login=vu. Any other value leaves userInfo
        // untouched.
        switch (accountInfo.kt_login) {
            case "wx": {
                playerUserInfo.setLoginType(KTTV_UserInfo.LOGINTYPE.LOGIN_WX);
                builder.append("vuserid=");
                builder.append(accountInfo.vuserid);
                builder.append(";vusession=");
                builder.append(accountInfo.vusession);
                builder.append(";main_login=wx");
                builder.append(";openid=");
                builder.append(accountInfo.open_id);
                builder.append(";appid=");
                builder.append(UniSDKShell.getInitConfig().getWxAppId());
                builder.append(";access_token=");
                builder.append(accountInfo.access_token);
                Log.i(TAG, "### openMediaPlayer wx cookie set");
                playerUserInfo.setLoginCookie(builder.toString());
            }
            break;
            case "qq":
                playerUserInfo.setLoginType(KTTV_UserInfo.LOGINTYPE.LOGIN_QQ);
                playerUserInfo.setOpenApi(accountInfo.open_id, accountInfo.access_token, UniSDKShell.getInitConfig().getQQAppId(), "qzone");
                builder.append("vuserid=");
                builder.append(accountInfo.vuserid);
                builder.append(";vusession=");
                builder.append(accountInfo.vusession);
                playerUserInfo.setLoginCookie(builder.toString());
                break;
            case "vu":
            case "ph":
                playerUserInfo.setLoginType(KTTV_UserInfo.LOGINTYPE.OTHERS);
                builder.append("vuserid=");
                builder.append(accountInfo.vuserid);
                builder.append(";vusession=");
                builder.append(accountInfo.vusession);
                builder.append(";main_login=vu");
                Log.i(TAG, "### openMediaPlayer cookie set");
                playerUserInfo.setLoginCookie(builder.toString());
                break;
            default:
                Log.i(TAG, "### openMediaPlayer cookie null");
                break;
        }
    }

    /**
     * Returns false without a player; otherwise it returns the SDK's isPlayingAD result.
     */
    public boolean isAdConfigPlayingAD() {
        Log.i(TAG, "isAdConfigPlayingAD: ");
        boolean playingAD = false;
        if (mTencentPlayer == null) {
            return playingAD;
        }

        playingAD = mTencentPlayer.isPlayingAD();

        return playingAD;
    }

    /**
     * Forwards the key event to the SDK player and returns its answer; returns false when no
     * player exists.
     */
    public boolean onKeyEvent(KeyEvent event) {
        if (mTencentPlayer == null) {
            return false;
        }
        return mTencentPlayer.onKeyEvent(event);
    }

    /**
     * Seeks back to the current programme's start time and does nothing once playback has been
     * released.
     */
    public void jumpToStart() {
        if (mAiProgram != null) {
            seekTo(mAiProgram.getStartTime());
        }
    }
}
