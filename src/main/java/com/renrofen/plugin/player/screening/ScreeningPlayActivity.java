package com.renrofen.plugin.player.screening;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.renrofen.IVideoPlayer;
import com.renrofen.cboxtv.dancer.R;
import com.renrofen.libs.ServerTime;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.plugin.player.BaseActivity;
import com.renrofen.plugin.player.menu.PlayerLibrary;
import com.renrofen.plugin.player.player.videoview.VideoPlayerView;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;
import com.renrofen.plugin.player.screening.bean.CntvEpgInfo;
import com.renrofen.plugin.player.screening.bean.CntvLiveProgram;
import com.renrofen.plugin.player.screening.bean.CntvVideoProgram;
import com.renrofen.plugin.player.screening.bean.Extra;
import com.renrofen.plugin.player.screening.notice.CntvPlayInfo;
import com.renrofen.plugin.player.screening.notice.RemoteNoticeObservable;
import com.renrofen.pub.uplog.YmLogProxy;

import java.util.Observable;
import java.util.Observer;

import tv.newtv.screening.ScreeningTVService;

/**
 * cntv播放
 */
@NBSInstrumented
public class ScreeningPlayActivity extends BaseActivity implements ScreeningCallBack, Observer {
    private static final String TAG = "ScreeningPlayActivity";
    /**
     * Either an identifier passed to getLiveParam or, for live play, a direct address starting
     * with "http" that is played as it is.
     */
    private String mChannel;//guid
    private String extra;
    private int mPlayType = 0;//0 点播  1 轮播
    private int startPosition = 0;//开始播放位置
    private VideoPlayerView playerView;
    private FrameLayout videoContainer;
    /**
     * Parsed from the extra JSON by dealExtra; it stays null when parsing gives nothing, and its
     * channelId gates the guide requests.
     */
    private Extra liveExtra;
    /**
     * For VOD this is turned into an int by getIntBitrate; for live it is appended to the stream
     * address after "&".
     */
    private String bitrate;//清晰度
    private IScreeningPlayModel mScreeningPlayModel;
    private CntvLiveProgram cntvLiveProgram;
    private boolean hasCopyright = false;
    //节目结束前提前判断版权的时间
    private static final int CHECK_TIME = 10 * 1000;
    /**
     * Full programme guide for the channel; playIndex is the position in its epg list of the
     * programme currently on air.
     */
    private CntvEpgInfo programList;
    private int playIndex;
    private static final int MSG_CHECK_LIVE_COPYRIGHT = 1;
    /**
     * Also runs the delayed start and finish Runnables, so removeCallbacksAndMessages(null) in
     * onStop cancels all of them.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CHECK_LIVE_COPYRIGHT:
                    createPresenter();
                    mScreeningPlayModel.getLiveParam(mChannel);
                    playIndex++;
                    checkNextProgramTime();
                    break;
            }
        }
    };

    public NBSTraceUnit _nbs_trace;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this window is visible; turnScreenOn also wakes the device if
        // it is asleep.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        turnScreenOn();
        setContentView(R.layout.activity_screening_play);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mChannel = bundle.getString("channel");
            mPlayType = bundle.getInt("type");
            startPosition = bundle.getInt("startTime");
            extra = bundle.getString("extra");
            bitrate = bundle.getString("bitrate");
        }
        videoContainer = findViewById(R.id.video_container);
        videoContainer.setBackgroundResource(R.drawable.hint_screen);
        // Setup waits 2000 ms so the hint background shows first; the player context must be set
        // before createMediaPlayer builds the view, and initData needs that view.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                videoContainer.setBackgroundResource(R.drawable.detail_bg);
                NewTVLauncherPlayerViewManager.getInstance().setPlayerContext(ScreeningPlayActivity.this);
                createMediaPlayer();
                initData();
            }
        }, 2000);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * 唤醒屏幕，点亮屏幕
     */
    @SuppressLint({"InvalidWakeLockTag", "WakelockTimeout"})
    private void turnScreenOn() {
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            // The lock is acquired and released at once, so it is not held beyond this call.
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(807403526, "SimpleTimer");
            wakeLock.acquire();
            wakeLock.release();
        }
    }


    private void initData() {
        createPresenter();
        dealExtra(extra);
        // On-demand video is fetched and played by the player itself; MyCallBack closes the
        // activity when playback completes.
        if (mPlayType == ScreeningTVService.PLAY_TYPE_VOD) {
            CntvPlayInfo.setPlayTypeVod();
            int intBitrate = getIntBitrate(bitrate);
            playerView.playCntvVideo(mChannel, startPosition, extra, intBitrate, new MyCallBack());
            Log.e(TAG, "initData: getVideoParam");
        } else {
            try {
                Log.e(TAG, "initData: getLiveParam");
                if (mChannel.startsWith("http")) {
                    savePlayInfo();
                    playerView.playCntvLive(mChannel, "", "");
                } else {
                    if (liveExtra != null && !TextUtils.isEmpty(liveExtra.channelId)) {
                        mScreeningPlayModel.getProgramList(liveExtra.channelId);
                    }
                    mScreeningPlayModel.getLiveParam(mChannel);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates the model only once, with this activity as the target of its callbacks.
     */
    private void createPresenter() {
        if (mScreeningPlayModel == null) {
            mScreeningPlayModel = new ScreeningPlayModel(this);
        }
    }

    @Override
    public void onVideoCallBack(CntvVideoProgram data) {
    }

    @Override
    public void onLiveCallBack(CntvLiveProgram data) {
        Log.i(TAG, "onLiveCallBack");
        this.cntvLiveProgram = data;
        savePlayInfo();
        if (data == null || data.getHls_url() == null || data.getHls_url().getHls1() == null) {
            Log.e(TAG, "onLiveCallBack data is null or hls url is null");
            Toast.makeText(this, "未获取到直播地址", Toast.LENGTH_SHORT).show();
            CntvErrorUtil.publishUrlNotFoundError();
            finish();
            return;
        }
        Log.d(TAG, "onLiveCallBack:Hls1=" + data.getHls_url().getHls1());
        if (!hasCopyRight()) {
            Log.e(TAG, "onLiveCallBack: 没有版权");
            hasCopyright = false;
            showCopyrightHint();
            CntvErrorUtil.publishNoCopyrightFoundError();
            return;
        }
        if (hasCopyright) {
            Log.e(TAG, "onLiveCallBack: 上次也有版权");
            return;
        }
        Log.e(TAG, "onLiveCallBack: 检测有版权");
        hasCopyright = true;
        playLive();
    }

    /**
     * Stores the guide, even if null, and then asks which entry is on air now, so that its
     * position can be found.
     */
    @Override
    public void onProgramListCallBack(CntvEpgInfo epgInfo) {
        this.programList = epgInfo;
        if (liveExtra != null && !TextUtils.isEmpty(liveExtra.channelId)) {
            mScreeningPlayModel.getPlayingEpg(liveExtra.channelId);
        }
    }

    @Override
    public void onPlayingEpgCallBack(CntvEpgInfo playingEpg) {
        if (programList == null || programList.epg == null || programList.epg.size() <= 0 || playingEpg == null || playingEpg.epg == null || playingEpg.epg.size() <= 0) {
            return;
        }
        // Only the first on-air entry is matched by programId; if nothing matches, playIndex and
        // the timer stay as they are.
        String programId = playingEpg.epg.get(0).programId;
        for (int i = 0; i < programList.epg.size(); i++) {
            if (TextUtils.equals(programId, programList.epg.get(i).programId)) {
                playIndex = i;
                checkNextProgramTime();
                return;
            }
        }
    }

    /**
     * endTime is in seconds. For example, endTime "1000" gives 1,000,000 ms; with server time
     * 985,000 the delay is 1,000,000 − 985,000 − 10,000 = 5,000 ms. A programme already ending
     * gives 0, so the check runs at once. An index past the list ends the chain.
     */
    private void checkNextProgramTime() {
        if (programList == null || programList.epg == null || programList.epg.size() <= 0 || programList.epg.size() <= playIndex) {
            return;
        }
        long endTime = Long.parseLong(programList.epg.get(playIndex).endTime) * 1000;
        long delay = Math.max(0, endTime - ServerTime.currentTimeMillis() - CHECK_TIME);
        Log.e(TAG, " 执行下次判断版权时间: " + delay);
        // Removing first keeps at most one pending check.
        handler.removeMessages(MSG_CHECK_LIVE_COPYRIGHT);
        handler.sendEmptyMessageDelayed(MSG_CHECK_LIVE_COPYRIGHT, delay);
    }

    private void createMediaPlayer() {
        // Keeps a live player; a released or missing one is discarded and rebuilt.
        if (playerView != null && !playerView.isReleased()) return;
        releasePlayer();
        playerView = new VideoPlayerView(videoContainer, this);
        playerView.setFromFullScreen();
        // Adds the view full-size on black only if its constructor did not already attach it.
        if (playerView.getParent() == null) {
            final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            playerView.setLayoutParams(layoutParams);
            playerView.setBackgroundColor(Color.parseColor("#000000"));
            videoContainer.addView(playerView, layoutParams);
        }
    }

    private void releasePlayer() {
        // Detaches and nulls the view so that the next createMediaPlayer builds a fresh one.
        if (playerView != null) {
            playerView.release();
            ViewGroup parent = (ViewGroup) playerView.getParent();
            if (parent != null) {
                parent.removeView(playerView);
            }
            playerView = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new extras; bitrate is not re-read here, so its
        // previous value stays.
        setIntent(intent);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mChannel = bundle.getString("channel");
            mPlayType = bundle.getInt("type");
            startPosition = bundle.getInt("startTime");
            extra = bundle.getString("extra");
        }
        createMediaPlayer();
        resetData();
        initData();
        handler.removeMessages(MSG_CHECK_LIVE_COPYRIGHT);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.e(TAG, "action:" + event.getAction() + ",keyCode=" + event.getKeyCode());
        // The player view manager handles keys first; only unhandled Back or Escape presses finish
        // the activity.
        if (NewTVLauncherPlayerViewManager.getInstance().dispatchKeyEvent(event)) {
            return true;
        }
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_BACK:
                    case KeyEvent.KEYCODE_ESCAPE:
                        finish();
                        return super.dispatchKeyEvent(event);
                }
                break;
            case KeyEvent.ACTION_MULTIPLE:
                break;
            case KeyEvent.ACTION_UP:
                break;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        // Remote commands are observed only from resume until onStop removes the observer.
        RemoteNoticeObservable.getInstance().addObserver(this);
        if (playerView != null) {
            // Unmutes here; onPause mutes again instead of pausing.
            playerView.setVideoSilent(false);
        }
        YmLogProxy.getInstance().onResume(this, null);
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (playerView != null) {
            playerView.setVideoSilent(true);
        }
        YmLogProxy.getInstance().onPause(this, null);
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
        Log.e(TAG, "回调onStop()");
        // Leaving the screen ends the session: pending work is cancelled, the player is released,
        // the publisher is told and the activity finishes.
        handler.removeCallbacksAndMessages(null);
        releasePlayer();
        RemoteNoticeObservable.getInstance().deleteObserver(this);
        ScreeningTVService.getInstance("com.neulion.android.cntv.tv").getPublisher().onStop();
        CntvPlayInfo.reset();
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");
        release();
    }

    /**
     * Clears the player library's configuration tied to the container before emptying it.
     */
    private void release() {
        if (videoContainer != null) {
            PlayerLibrary.clearConfig(videoContainer);
            videoContainer.removeAllViews();
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg == null) return;
        String[] cntvRemoteNotice = arg.toString().split(",");
        switch (cntvRemoteNotice[0]) {
            case "pause":
                if (playerView != null && playerView.isPlaying()) {
                    playerView.pause();
                }
                break;
            case "resume":
                if (playerView != null && !playerView.isPlaying()) {
                    playerView.start();
                }
                break;
            case "stop":
                finish();
                break;
            case "seekTo":
                try {
                    // Seeking is refused while a live stream is playing.
                    if (NewTVLauncherPlayerViewManager.getInstance().isLiving()) {
                        Log.e(TAG, "直播中无法快进快退: ");
                        return;
                    }
                    // Paused playback is resumed before seeking.
                    if (playerView.isPaused()) {
                        playerView.start();
                    }
                    int seek = Integer.parseInt(cntvRemoteNotice[1]);
                    playerView.seekTo(seek * 1000);
                    Log.e(TAG, "update: " + seek + "," + NewTVLauncherPlayerViewManager.getInstance().getCurrentPosition());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "seek":
                try {
                    if (NewTVLauncherPlayerViewManager.getInstance().isLiving()) {
                        Log.e(TAG, "直播中无法快进快退: ");
                        return;
                    }
                    if (playerView.isPaused()) {
                        playerView.start();
                    }
                    int seek = Integer.parseInt(cntvRemoteNotice[1]);
                    playerView.seekTo(seek * 1000 + NewTVLauncherPlayerViewManager.getInstance().getCurrentPosition());
                    Log.e(TAG, "update: " + seek + "," + NewTVLauncherPlayerViewManager.getInstance().getCurrentPosition());

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "bitrate":
                try {
                    if (mPlayType == ScreeningTVService.PLAY_TYPE_VOD) {
                        int intBitrate = getIntBitrate(cntvRemoteNotice[1]);
                        playerView.setBitrate(intBitrate);
                        Toast.makeText(this, "已切换清晰度", Toast.LENGTH_SHORT).show();
                    } else if (mPlayType == ScreeningTVService.PLAY_TYPE_LIVE) {
                        if (!hasCopyRight()) {
                            return;
                        }
                        if (TextUtils.equals(bitrate, cntvRemoteNotice[1])) {
                            Toast.makeText(this, "正在播放该清晰度", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        bitrate = cntvRemoteNotice[1];
                        playLive();
                        Toast.makeText(this, "已切换清晰度", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * 播放直播，不改变hasCopyright
     */
    private void playLive() {
        // The locale is the channel identifier, or empty when the channel is a direct address.
        String locale = "";
        if (!TextUtils.isEmpty(mChannel) && !mChannel.startsWith("http")) {
            locale = mChannel;
        }
        if (playerView != null) {
            // The address becomes the live address, then "&", then the bitrate text.
            playerView.playCntvLive(getLiveUrl() + "&" + bitrate, locale, liveExtra != null ? liveExtra.channelId : "");
        }
    }

    /**
     * Resets the state of one channel so that a new intent starts clean.
     */
    private void resetData() {
        playIndex = 0;
        programList = null;
        cntvLiveProgram = null;
        hasCopyright = false;
    }

    /**
     * 显示无版权提示
     */
    private void showCopyrightHint() {
        if (playerView != null) {
            playerView.stopPlay();
            playerView.setHintText("没有版权,无法播放");
        }
    }

    /**
     * Type, identifier and bitrate are always written; CDN code, guid and address are written only
     * once a live reply has arrived.
     */
    private void savePlayInfo() {
        CntvPlayInfo.resetPart();
        CntvPlayInfo.setPlayTypeLive();
        CntvPlayInfo.setCurrentUuid(mChannel);
        CntvPlayInfo.setBitrate(bitrate);
        if (cntvLiveProgram != null) {
            CntvPlayInfo.setCdnCode(cntvLiveProgram.getHls_cdn_info() != null ? cntvLiveProgram.getHls_cdn_info().getCdn_code() : "");
            CntvPlayInfo.setGuid(mChannel);
            CntvPlayInfo.setUrl(getLiveUrl());
        }
    }

    /**
     * @return 是否有版权
     */
    public boolean hasCopyRight() {
        if (cntvLiveProgram != null) {
            return "1".equals(cntvLiveProgram.getCopyright());
        }
        return false;
    }

    /**
     * @return 获取直播地址
     */
    public String getLiveUrl() {
        // Prefers hls1 from the reply, falls back to mChannel when it is an "http" address, and
        // otherwise returns "".
        String liveUrl = "";
        if (cntvLiveProgram != null && cntvLiveProgram.getHls_url() != null) {
            liveUrl = cntvLiveProgram.getHls_url().getHls1();
        }
        if (TextUtils.isEmpty(liveUrl) && mChannel.startsWith("http")) {
            liveUrl = mChannel;
        }
        return liveUrl;
    }

    /**
     * Example: "2000" gives 2000; "auto", empty, null or text that cannot be parsed gives 0.
     */
    private int getIntBitrate(String bitrate) {
        try {
            if (!TextUtils.isEmpty(bitrate) && !"auto".equals(bitrate)) {
                return Integer.parseInt(bitrate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private void dealExtra(String extra) {
        // With no parsed extra, the fields are set to "" so that values from an earlier session do
        // not linger.
        liveExtra = GsonUtil.fromjson(extra, Extra.class);
        if (liveExtra != null) {
            CntvPlayInfo.setHbss(liveExtra.hbss);
            CntvPlayInfo.setUserId(liveExtra.userId);
            CntvPlayInfo.setTitle(liveExtra.title);
            CntvPlayInfo.setChannelId(liveExtra.channelId);
        } else {
            CntvPlayInfo.setHbss("");
            CntvPlayInfo.setUserId("");
            CntvPlayInfo.setTitle("");
            CntvPlayInfo.setChannelId("");
        }
    }

    @Override

    public boolean onKeyDown(int keyCode, KeyEvent event) {

        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);

    }


    /**
     * Only allPlayComplete does anything: it clears the play info and finishes after 3 s through
     * the handler, which onStop can cancel.
     */
    class MyCallBack implements PlayerCallback {

        @Override
        public void onEpisodeChange(int episodeNum, int total) {

        }

        @Override
        public void programChange() {

        }

        @Override
        public void onPlayerClick(IVideoPlayer iVideoPlayer) {

        }

        @Override
        public void allPlayComplete(boolean userExit, String s, IVideoPlayer iVideoPlayer) {
            CntvPlayInfo.reset();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 3000);
        }
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

}
