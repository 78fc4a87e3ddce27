/*
 * The player that turns each play request into a VideoDataStruct and runs it on one of the
 * process-wide engines. Most request methods first stop the previous playback with history and
 * clear the request fields through resetRequest. They then play at once, go through the play check
 * (VodContract presenter, or VideoPresenterImpl for paid live), or hand over to a pre-roll task or
 * a helper (TencentVod, MultiVod, CntvVod), and these lead back to play. play picks the engine by
 * data source and config.isLiving, and the static engineOwner keeps one view's session on the
 * engines at a time. Engine events drive the overlays, history, the next episode or carousel item,
 * and error reporting.
 */
package com.renrofen.plugin.player.player.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renrofen.cboxtv.dancer.R;
import com.renrofen.cms.bean.Alternate;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.RaceContent;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.libs.callback.AlternateCallback;
import com.renrofen.libs.callback.FreeDurationListener;
import com.renrofen.libs.callback.IPlayProgramsCallBackEvent;
import com.renrofen.libs.callback.LifeCallback;
import com.renrofen.libs.callback.LiveListener;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.callback.ScreenListener;
import com.renrofen.libs.player.DefaultPlayerConfig;
import com.renrofen.plugin.player.player.ILiveVideoPlayerInterface;
import com.renrofen.plugin.player.player.IVodVideoPlayerInterface;
import com.renrofen.plugin.player.player.Player;
import com.renrofen.plugin.player.player.PlayerConstants;
import com.renrofen.plugin.player.player.ad.LoadingAd;
import com.renrofen.plugin.player.player.ad.PauseAd;
import com.renrofen.plugin.player.player.ad.ProgressBarAd;
import com.renrofen.plugin.player.player.cntv.CntvVod;
import com.renrofen.plugin.player.player.contract.VodContract;
import com.renrofen.plugin.player.player.iPlayCallBackEvent;
import com.renrofen.plugin.player.player.model.VideoDataStruct;
import com.renrofen.plugin.player.player.newtv.CntvLiveVideoPlayer;
import com.renrofen.plugin.player.player.newtv.CntvVodVideoPlayer;
import com.renrofen.plugin.player.player.newtv.NewTVLiveVideoPlayer;
import com.renrofen.plugin.player.player.newtv.NewTVVodVideoPlayer;
import com.renrofen.plugin.player.player.newtv.TencentLiveVideoPlayer;
import com.renrofen.plugin.player.player.newtv.TencentVodVideoPlayer;
import com.renrofen.plugin.player.player.presenter.VideoPresenterImpl;
import com.renrofen.plugin.player.player.race.MultiVod;
import com.renrofen.plugin.player.player.tencent.LiveTencentTask;
import com.renrofen.plugin.player.player.tencent.PgTencentTask;
import com.renrofen.plugin.player.player.tencent.PlayTencentTask;
import com.renrofen.plugin.player.player.tencent.PsTencentTask;
import com.renrofen.plugin.player.player.tencent.TencentVod;
import com.renrofen.plugin.usercenter.LoginInterceptor;
import com.renrofen.plugin.usercenter.v2.Pay.PayOrderActivity;
import com.renrofen.pub.ErrorCode;
import com.renrofen.pub.Router;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The player: one video frame the engines draw into, with the loading screen, the seek bar, the
 * pre-roll link and the hint (error) text over it. It takes a play request (the maker's on-demand
 * content through the play check, a carousel, a live channel, Tencent episodes, tidbits or single
 * programmes, a race), picks the engine by data source (0 NEWTV, 1 Tencent) and live or not, and
 * reports prepared, episode changes, completion and errors to its callbacks. In full screen it
 * takes the remote's keys: OK pauses and resumes, left and right seek, the Tencent menus open on
 * MENU, UP and DOWN.
 */
public class NewTVLauncherPlayerView extends FrameLayout implements iPlayCallBackEvent {
    private static final String TAG = "NewTVLauncherPlayerView";
    /** The view whose session runs on the engines, which are one per process. */
    private static NewTVLauncherPlayerView engineOwner;
    /**
     * Each left or right press moves 10 000 ms, clamped to 0 and to the duration.
     */
    static final int SEEK_STEP_MS = 10000;
    /**
     * The bar hides 5 000 ms after the last showSeekbar unless playback is paused.
     */
    static final int SEEKBAR_SHOW_MS = 5000;

    /**
     * The settings of the player of one screen (see PlayerLibrary): full screen or not, living,
     * carousel, the episode index, prepared.
     */
    public static class PlayerViewConfig extends DefaultPlayerConfig {
        /**
         * Only the focus view and the prepared flag are cleared; full-screen, living and index
         * state stay.
         */
        @Override
        public void release() {
            defaultFocusView = null;
            mPrepared = false;
        }
    }

    public interface ConfigBuilder {
        void onCreateConfig(PlayerViewConfig config);
    }

    /**
     * Main-looper handler for all the timers; release drops every pending callback at once.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlayerViewConfig config;
    private final FrameLayout videoFrame;
    private final NewTVLauncherPlayerLoading loading;
    private final NewTVLauncherPlayerSeekbar seekbar;
    private final TextView preLink;
    private final TextView hint;

    private TencentVod tencentVod;
    private MultiVod multiVod;
    private VideoPresenterImpl videoPresenter;
    private VodContract.VodPresenter vodPresenter;
    private PlayTencentTask playTask;
    private IVodVideoPlayerInterface vodPlayer;
    private ILiveVideoPlayerInterface livePlayer;
    private final PauseAd pauseAd;
    private final LoadingAd loadingAd;
    private final ProgressBarAd progressBarAd;

    /**
     * The data last passed to play. It is kept after the engines are released, so history, buying
     * and getIndex still see it.
     */
    private VideoDataStruct current;
    private Content programSeriesInfo;
    /**
     * Episode index within programSeriesInfo; for DATASOURCE_TENCENT data, getIndex reads
     * TencentVod's own index instead.
     */
    private int index;
    private int startPosition;
    private LiveInfo liveInfo;
    private LiveListener liveListener;
    private List<Alternate> alternates;
    /**
     * Position in alternates, reduced modulo the list size on each completion.
     */
    private int alternateIndex;
    private String alternateId;
    private String alternateTitle;

    private PlayerCallback playerCallback;
    private LifeCallback lifeCallback;
    private AlternateCallback alternateCallback;
    private FreeDurationListener freeDurationListener;
    private final List<ScreenListener> screenListeners = new ArrayList<>();
    private final List<IPlayProgramsCallBackEvent> programListeners = new ArrayList<>();
    /**
     * When false, the end of one episode ends the whole request instead of playing the next.
     */
    private boolean videoPlayNext = true;

    private boolean prepared;
    private boolean paused;
    private boolean released;
    /**
     * When set, buffering after prepare does not bring the loading screen back.
     */
    private boolean unshowLoadBack;
    private boolean adShowing;
    /**
     * Set when the check refused content that must be bought or when a trial ended; OK and clicks
     * then go to buying. resetRequest clears it.
     */
    private boolean needBuy;
    private int currentVideoState;
    private int playStatus;
    /**
     * Trial length in seconds taken from the data's duration; it is above 0 only while a trial is
     * set.
     */
    private int trySeeSeconds;
    private String eventContent;
    private String programName = "";
    private String loadingHint = "";
    private int imageHint;

    /**
     * Refreshes the bar every 500 ms and reposts itself until removed.
     */
    private final Runnable seekbarUpdater = new Runnable() {
        @Override
        public void run() {
            seekbar.update(paused, getCurrentPosition(), getDuration());
            handler.postDelayed(this, 500);
        }
    };

    private final Runnable hideSeekbar = new Runnable() {
        @Override
        public void run() {
            // A paused player keeps its bar and its updater; the bar stays until start shows it
            // again and the timer runs again.
            if (!paused) {
                seekbar.setVisibility(View.GONE);
                handler.removeCallbacks(seekbarUpdater);
            }
        }
    };

    private final Runnable requestLoadingAd = new Runnable() {
        @Override
        public void run() {
            // Posted from play; skipped once the view is released.
            if (!released) {
                loadingAd.requestAd();
            }
        }
    };

    private final Runnable trySeeWatch = new Runnable() {
        @Override
        public void run() {
            // Stops polling when the data is no trial or the trial length is 0.
            if (current == null || !current.isTrySee() || trySeeSeconds <= 0) {
                return;
            }
            // Seconds are compared with milliseconds: a 360-second trial ends once the position
            // reaches 360 000 ms.
            if (getCurrentPosition() >= trySeeSeconds * 1000) {
                trySeeEnd();
                return;
            }
            handler.postDelayed(this, 500);
        }
    };

    public NewTVLauncherPlayerView(Context context) {
        this(context, (AttributeSet) null);
    }

    public NewTVLauncherPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, null);
    }

    public NewTVLauncherPlayerView(Context context, PlayerViewConfig config) {
        this(context, null, config);
    }

    private NewTVLauncherPlayerView(Context context, AttributeSet attrs, PlayerViewConfig config) {
        super(context, attrs);
        // Without a host config a private one is made; with one, this view and the host share it.
        this.config = config != null ? config : new PlayerViewConfig();
        inflate(context, R.layout.layout_player_view, this);
        videoFrame = findViewById(R.id.player_video_frame);
        loading = findViewById(R.id.player_loading);
        seekbar = findViewById(R.id.player_seekbar);
        preLink = findViewById(R.id.player_pre_link);
        hint = findViewById(R.id.player_hint);
        pauseAd = new PauseAd(this);
        loadingAd = new LoadingAd(loading);
        progressBarAd = new ProgressBarAd(seekbar);
        // Starts from the config's index, so a host's stored episode carries over to a new view.
        index = this.config.playIndex;
        // Registers as the manager's current view; release clears that again.
        NewTVLauncherPlayerViewManager.getInstance().setPlayerView(this);
    }

    public PlayerViewConfig getDefaultConfig() {
        return config;
    }

    // ------------------------------------------------------------------ requests

    /**
     * The maker's on-demand content: checks and plays episode index of the series (or the
     * programme itself when it has no episodes) from position ms.
     */
    public void playVod(Content content, int index, int position) {
        // The old playback is stopped with history before resetRequest, because addHistory reads
        // programSeriesInfo, which resetRequest clears.
        stop(true);
        resetRequest();
        programSeriesInfo = content;
        config.isLiving = false;
        config.isAlternate = false;
        // Read by playEpisode and again when the check result arrives.
        startPosition = position;
        playEpisode(index);
    }

    private void playEpisode(int index) {
        Content content = programSeriesInfo;
        if (content == null) {
            return;
        }
        List<SubContent> data = content.getData();
        String programId;
        String title;
        // With episodes, an out-of-range index falls back to 0, so index 7 of a 5-episode series
        // plays the first. Without episodes the series itself is the programme.
        if (data != null && data.size() > 0) {
            if (index < 0 || index >= data.size()) {
                index = 0;
            }
            programId = data.get(index).getContentID();
            title = data.get(index).getTitle();
        } else {
            programId = content.getContentID();
            title = content.getTitle();
        }
        // The index goes into both the view and the shared config, so a new view for the same host
        // starts at it.
        this.index = index;
        config.playIndex = index;
        setLoadingProgramName(title, startPosition);
        setSeekBarProgramName(title);
        startLoading();
        if (playerCallback != null) {
            playerCallback.onEpisodeChange(index, startPosition);
        }
        if (data != null && data.size() > 0) {
            // The listener list is copied so that a listener may change it while being called.
            for (IPlayProgramsCallBackEvent l : new ArrayList<>(programListeners)) {
                l.onNext(data.get(index), index, false);
            }
        }
        // The series id is always the parent's, so a series without episodes is checked with its
        // own id in both places.
        checkVod(programId, content.getContentID(), false);
    }

    private void checkVod(String programId, String seriesId, boolean isCarousel) {
        // The presenter is made once per view. Its callbacks read index, startPosition and
        // programSeriesInfo when the result arrives, not when the check was asked.
        if (vodPresenter == null) {
            vodPresenter = new VodContract.VodPresenter(getContext(), new VodContract.View() {
                @Override
                public void onVodchkResult(VideoDataStruct videoDataStruct, String title) {
                    // A result arriving after release is dropped.
                    if (released) {
                        return;
                    }
                    videoDataStruct.setContent(programSeriesInfo);
                    videoDataStruct.setCurrentIndex(NewTVLauncherPlayerView.this.index);
                    videoDataStruct.setHistoryPosition(startPosition);
                    // Carousel results carry the carousel's id and title on the played data.
                    if (alternateId != null) {
                        videoDataStruct.setAlternateId(alternateId);
                        videoDataStruct.setAlternateTitle(alternateTitle);
                    }
                    // setTrySeeData plays a trial itself; true means play has already been called.
                    if (!setTrySeeData(videoDataStruct)) {
                        play(videoDataStruct);
                    }
                }

                @Override
                public void onChkError(String code, String msg) {
                    if (!released) {
                        NewTVLauncherPlayerView.this.onChkError(code, msg);
                    }
                }
            });
        }
        vodPresenter.checkVod(programId, seriesId, isCarousel);
    }

    /**
     * A carousel: its programme list, played in turn from the first.
     */
    public void playAlternate(String id, String title, List<Alternate> list) {
        stop(true);
        resetRequest();
        config.isAlternate = true;
        config.isLiving = false;
        alternateId = id;
        alternateTitle = title;
        alternates = list;
        // A carousel always starts at its first item.
        alternateIndex = 0;
        if (alternateCallback != null) {
            alternateCallback.onAlternateResult(id, list);
        }
        playAlternateItem();
    }

    private void playAlternateItem() {
        if (alternates == null || alternates.isEmpty()) {
            // An empty or null list is reported as error 61003.
            onError("61003", "轮播节目单为空");
            return;
        }
        // Modulo keeps the index in range: with 3 items, index 4 picks item 1.
        Alternate item = alternates.get(alternateIndex % alternates.size());
        setLoadingProgramName(item.getTitle(), 0);
        setSeekBarProgramName(item.getTitle());
        startLoading();
        startPosition = 0;
        if (alternateCallback != null) {
            alternateCallback.onPlayIndexChange(alternateIndex);
        }
        // isCarousel is true, and the carousel's id is passed as the series id.
        checkVod(item.getContentID(), alternateId, true);
    }

    public Alternate getCurrentAlternate() {
        if (alternates == null || alternates.isEmpty()) {
            return null;
        }
        return alternates.get(alternateIndex % alternates.size());
    }

    /**
     * A live channel: Tencent channels through the pre-roll task, the maker's own channels at
     * once.
     */
    public void playLive(LiveInfo info, LiveListener listener) {
        stop(true);
        resetRequest();
        liveInfo = info;
        liveListener = listener;
        config.isLiving = true;
        setLoadingProgramName(info.getTitle(), 0);
        setSeekBarProgramName(info.getTitle());
        startLoading();
        // Every live channel goes through a LiveTencentTask first, and setPlayTask drops any
        // earlier task; playLive(LiveTencentTask) below takes such a task on to playAlive.
        setPlayTask(new LiveTencentTask(info, false, listener, this));
    }

    /**
     * Paid live: the permission check first (VideoPresenterImpl), then playAlive.
     */
    public void playPayLive(LiveInfo info, LiveListener listener) {
        stop(true);
        resetRequest();
        liveInfo = info;
        liveListener = listener;
        config.isLiving = true;
        if (videoPresenter == null) {
            videoPresenter = new VideoPresenterImpl(this);
        }
        // The presenter made here is also the one goToBuy uses.
        videoPresenter.playPayLive(info, listener);
    }

    public void goToBuy() {
        if (videoPresenter != null) {
            videoPresenter.goToBuy();
        }
    }

    public void playLive(LiveTencentTask task) {
        playAlive(task.info);
    }

    /**
     * Plays a checked live channel: Tencent sources by their programme id, the others by URL
     * (through VDS).
     */
    public void playAlive(LiveInfo info) {
        // There is no stop or reset here: the request's fields are kept, and play releases the
        // engines itself.
        liveInfo = info;
        config.isLiving = true;
        VideoDataStruct data = new VideoDataStruct();
        data.setTitle(info.getTitle());
        data.setContentUUID(info.getContentUUID());
        data.setProgramId(info.getChannelID());
        data.setSubstanceId(info.getSubstanceId());
        data.setSubstanceName(info.getSubstanceName());
        data.setVipFlag(info.getVipFlag());
        // A DATASOURCE_TENCENT channel plays by a vid taken from its content UUID; any other uses
        // play type 1 and a URL.
        if (info.tencentSource()) {
            data.setDataSource(PlayerConstants.DATASOURCE_TENCENT);
            data.setTencentVid(info.getContentUUID());
        } else {
            data.setDataSource(PlayerConstants.DATASOURCE_PELBEVEX);
            data.setPlayType(1);
            // The URL from getLiveUrls wins when it is present and not empty; otherwise getLiveUrl
            // is used.
            String url = info.getLiveUrls() != null && !TextUtils.isEmpty(info.getLiveUrls().url)
                    ? info.getLiveUrls().url : info.getLiveUrl();
            data.setPlayUrl(url);
        }
        play(data);
    }

    public void playTencentVideo(TencentContent content, int index, int position, boolean firstAlternate,
                                 PlayerCallback callback) {
        stop(true);
        resetRequest();
        config.isLiving = false;
        // A null callback keeps the one set before.
        if (callback != null) {
            playerCallback = callback;
        }
        setPlayTask(new PsTencentTask(content, index, position, firstAlternate, playerCallback, this, false));
    }

    public void playTencentVideo(PsTencentTask task) {
        // The task's fields are passed as they stand to TencentVod, which is created on first use.
        getTencentVod().playTencentVideo(task.content, task.index, task.position, task.firstAlternate, task.callback);
    }

    public void playTencentTidbits(TencentContent content, int index, PlayerCallback callback) {
        stop(true);
        resetRequest();
        config.isLiving = false;
        if (callback != null) {
            playerCallback = callback;
        }
        // Tidbits go straight to TencentVod without a pre-roll task.
        getTencentVod().playTencentTidbits(content, index, playerCallback);
    }

    public void playTencentProgram(TencentProgram program, int position) {
        stop(true);
        resetRequest();
        config.isLiving = false;
        setPlayTask(new PgTencentTask(program, position, this));
    }

    public void playTencentProgram(PgTencentTask task) {
        TencentVod vod = getTencentVod();
        vod.playTencentProgram(task.program);
        // A programme without data fails with error 61004 and the description for that code.
        if (task.program == null || task.program.data == null) {
            onError("61004", ErrorCode.getErrorDesc("61004"));
            return;
        }
        setLoadingProgramName(task.program.data.title, task.position);
        setSeekBarProgramName(task.program.data.title);
        VideoDataStruct data = new VideoDataStruct();
        data.setDataSource(PlayerConstants.DATASOURCE_TENCENT);
        data.setTencentVid(task.program.data.vid);
        data.setTencentSubContent(task.program.data);
        data.setTitle(task.program.data.title);
        data.setProgramId(task.program.data.programId);
        data.setVipFlag(task.program.data.vipFlag);
        // The duration string is parsed leniently, and a missing or non-numeric value gives 0.
        data.setDuration(parseInt(task.program.data.duration));
        data.setHistoryPosition(task.position);
        play(data);
    }

    public void playMultiProgram(RaceContent content, int index, int position, PlayerCallback callback) {
        stop(true);
        resetRequest();
        config.isLiving = false;
        if (callback != null) {
            playerCallback = callback;
        }
        if (multiVod == null) {
            // MultiVod is made once and reused across race requests.
            multiVod = new MultiVod(this);
        }
        multiVod.play(content, index, position, playerCallback);
    }

    /**
     * The task now running (pre-roll then play); the one before it is dropped.
     */
    public void setPlayTask(PlayTencentTask task) {
        // Setting the same task again keeps it; a different task destroys the old one first.
        if (playTask != null && playTask != task) {
            playTask.destroy();
        }
        playTask = task;
    }

    private void resetRequest() {
        // Clears what a new request must not inherit; current, index, the callbacks and the
        // listeners are kept.
        programSeriesInfo = null;
        liveInfo = null;
        alternates = null;
        alternateId = null;
        alternateTitle = null;
        // The hint is hidden because trial text and error text both show there.
        hint.setVisibility(View.GONE);
        trySeeSeconds = 0;
        needBuy = false;
    }

    /**
     * Takes a checked request that may only be tried: only the first seconds play, then the user
     * is sent to buy. Tencent content is cut by the Tencent player itself.
     */
    public boolean setTrySeeData(VideoDataStruct data) {
        if (data == null || !data.isTrySee()) {
            return false;
        }
        // For DATASOURCE_TENCENT false is returned, so the caller plays the data normally and that
        // engine handles the trial.
        if (data.getDataSource() == PlayerConstants.DATASOURCE_TENCENT) {
            return false;
        }
        // The data's duration is taken as the trial seconds, which trySeeWatch compares with the
        // position in ms.
        trySeeSeconds = data.getDuration();
        setHintText("试看" + trySeeSeconds + "秒，开通会员观看完整版");
        // The hint is set before play, and play keeps it visible because trySeeSeconds is already
        // above 0.
        play(data);
        return true;
    }

    private void trySeeEnd() {
        // Runs once per trial even though both the watcher and onCompletion can reach it.
        if (needBuy) {
            return;
        }
        // Stopped without saving history.
        stop(false);
        needBuy = true;
        setHintText("试看结束，开通会员观看完整版");
        if (freeDurationListener != null) {
            freeDurationListener.end();
        }
        goToVip();
    }

    /**
     * Sends the user to buy the content now playing (the user centre's order page, after login).
     */
    public void goToVip() {
        // Paid live is bought through the presenter's path instead of the order page.
        if (liveInfo != null && liveInfo.isPay()) {
            goToBuy();
            return;
        }
        Content content = programSeriesInfo;
        // Data of DATASOURCE_TENCENT that carries its own content is bought by what plays, not by
        // the series.
        if (current != null && current.getDataSource() == PlayerConstants.DATASOURCE_TENCENT && current.getTencentContent() != null) {
            content = null;
        }
        // Bundle for the order page; it stays empty when there is neither series nor current data.
        android.os.Bundle data = new android.os.Bundle();
        if (content != null) {
            data.putString("contentUUID", content.getContentUUID());
            data.putString("contentId", content.getContentID());
            data.putString("contentType", content.getContentType());
            data.putString("title", content.getTitle());
            data.putString("vipFlag", content.getVipFlag());
            data.putString("vipProductId", content.getVipProductId());
            data.putString("source", "NEWTV");
        } else if (current != null) {
            data.putString("contentUUID", current.getContentUUID());
            data.putString("contentId", current.getProgramId());
            data.putString("title", current.getTitle());
            data.putString("vipFlag", current.getVipFlag());
            data.putString("source", current.getDataSource() == PlayerConstants.DATASOURCE_TENCENT ? "TENCENT" : "NEWTV");
        }
        LoginInterceptor.Companion.interceptor(PayOrderActivity.class.getName(), data);
    }

    // ------------------------------------------------------------------ engines

    /**
     * Plays checked data on the engine its data source and live state name.
     */
    public void play(VideoDataStruct data) {
        // Nothing plays after release or when data is null.
        if (released || data == null) {
            return;
        }
        if (engineOwner != null && engineOwner != this) {
            // another page's session still on the shared engine is ended, not left to call back
            engineOwner.releaseEngines();
        }
        // The engines are singletons, so this view's own previous session is ended too before it
        // claims ownership.
        releaseEngines();
        engineOwner = this;
        current = data;
        // Prepared and paused are reset in both the view and the config for the new data.
        prepared = false;
        paused = false;
        config.mPrepared = false;
        config.playType = data.getPlayType();
        // The hint shows only for a trial, so an earlier error text is hidden here.
        hint.setVisibility(trySeeSeconds > 0 ? View.VISIBLE : View.GONE);
        startLoading();
        // after the running ad callbacks: the ad manager answers its waiting requests in a loop
        handler.post(requestLoadingAd);
        boolean living = config.isLiving;
        Log.i(TAG, "play " + data);
        boolean started;
        // Three branches: DATASOURCE_TENCENT, DATASOURCE_CCTV, and any other source on the NewTV
        // engines. Only one of vodPlayer and livePlayer is set after play.
        if (data.getDataSource() == PlayerConstants.DATASOURCE_TENCENT) {
            if (living) {
                livePlayer = TencentLiveVideoPlayer.getInstance();
                started = livePlayer.playVideo(getContext(), videoFrame, this, data);
            } else {
                vodPlayer = TencentVodVideoPlayer.getInstance();
                started = vodPlayer.playVideo(getContext(), videoFrame, this, data);
            }
        } else if (data.getDataSource() == PlayerConstants.DATASOURCE_CCTV) {
            if (living) {
                livePlayer = CntvLiveVideoPlayer.getInstance();
                started = livePlayer.playVideo(getContext(), videoFrame, this, data);
            } else {
                vodPlayer = CntvVodVideoPlayer.getInstance();
                started = vodPlayer.playVideo(getContext(), videoFrame, this, data);
            }
        } else {
            if (living) {
                livePlayer = NewTVLiveVideoPlayer.getInstance();
                started = livePlayer.playVideo(getContext(), videoFrame, this, data);
            } else {
                vodPlayer = NewTVVodVideoPlayer.getInstance();
                started = vodPlayer.playVideo(getContext(), videoFrame, this, data);
            }
        }
        // The start result is only logged.
        Log.i(TAG, "engine started " + started);
        // The trial watcher first runs 500 ms in and then rechecks every 500 ms.
        if (current.isTrySee() && trySeeSeconds > 0) {
            handler.removeCallbacks(trySeeWatch);
            handler.postDelayed(trySeeWatch, 500);
        }
    }

    private void releaseEngines() {
        // Only the holder gives up ownership, so releasing a view that lost it leaves the new
        // owner in place.
        if (engineOwner == this) {
            engineOwner = null;
        }
        handler.removeCallbacks(trySeeWatch);
        if (vodPlayer != null) {
            vodPlayer.releaseVideo();
            vodPlayer = null;
        }
        if (livePlayer != null) {
            livePlayer.releaseVideo();
            livePlayer = null;
        }
        // The frame is emptied of the old engine's views before the next engine or the pre-roll
        // draws into it.
        videoFrame.removeAllViews();
        prepared = false;
        config.mPrepared = false;
    }

    /**
     * Frees the engine before another player (the pre-roll ad) uses the video frame.
     */
    public void releasePlayer() {
        releaseEngines();
    }

    public void releaseAdPlay() {
        // The pre-roll task is destroyed and its details link hidden.
        if (playTask != null) {
            playTask.destroy();
            playTask = null;
        }
        adShowing = false;
        preLink.setVisibility(View.GONE);
    }

    /**
     * Stops playback; with history, what was seen is saved first.
     */
    public void stop(boolean saveHistory) {
        if (saveHistory) {
            // History is saved before the engines are released, because position and duration are
            // read from the engine.
            addHistory(4);
        }
        releaseAdPlay();
        releaseEngines();
        stopLoading();
        handler.removeCallbacks(seekbarUpdater);
        seekbar.setVisibility(View.GONE);
    }

    public void stopPlay() {
        stop(true);
    }

    /**
     * Releases the player for good: history, engines, tasks, the menus.
     */
    public void release() {
        // Runs once; later calls return at once.
        if (released) {
            return;
        }
        stop(true);
        // The flag is set after stop(true), so the history save still runs; from here play, check
        // results and engine events are ignored.
        released = true;
        // Removes every pending timer: seek bar, trial watcher and loading ad.
        handler.removeCallbacksAndMessages(null);
        if (tencentVod != null) {
            tencentVod.release();
            tencentVod = null;
        }
        if (multiVod != null) {
            multiVod.release();
            multiVod = null;
        }
        if (videoPresenter != null) {
            videoPresenter.destroy();
            videoPresenter = null;
        }
        NewTVLauncherPlayerViewManager.getInstance().clearPlayerView(this);
        if (lifeCallback != null) {
            lifeCallback.onPlayerRelease();
        }
    }

    public boolean isReleased() {
        return released;
    }

    private void addHistory(int playState) {
        // One history path is chosen by what plays: TencentVod for DATASOURCE_TENCENT, a race, a
        // carousel, or the series on demand. Live and other requests save nothing.
        if (current == null) {
            return;
        }
        if (current.getDataSource() == PlayerConstants.DATASOURCE_TENCENT) {
            if (tencentVod != null) {
                tencentVod.addTencentHistory(playState);
            }
        } else if (multiVod != null && current.getRaceContent() != null) {
            multiVod.addHistory(playState);
        } else if (current.isAlternate()) {
            Player.get().addLBHistory(current.getAlternateId(), playState);
        } else if (programSeriesInfo != null && !config.isLiving) {
            // No history is saved without a known duration, as before prepare or with no on-demand
            // engine.
            int duration = getDuration();
            if (duration <= 0) {
                return;
            }
            int position = getCurrentPosition();
            // A position at or past the end is saved as 0: 1 800 000 of 1 800 000 ms is stored as
            // 0.
            if (position >= duration) {
                position = 0;
            }
            Player.get().onFinish(programSeriesInfo, index, position, duration, playState);
        }
    }

    /**
     * The whole request has ended (last episode played, or nothing more to play).
     */
    public void allComplete(boolean isError, String msg) {
        // Stops without history; on the path from onCompletion, addHistory has already run.
        stop(false);
        setHintText(msg);
        if (playerCallback != null) {
            playerCallback.allPlayComplete(isError, msg, null);
        }
    }

    // ------------------------------------------------------------------ engine events

    @Override
    public void onPrepared(LinkedHashMap<String, String> definitionDatas) {
        // Events after release are dropped.
        if (released) {
            return;
        }
        prepared = true;
        config.mPrepared = true;
        adShowing = false;
        preLink.setVisibility(View.GONE);
        stopLoading();
        // The progress-bar ad is requested on every prepare.
        progressBarAd.requestAd();
        // The bar opens by itself only for on-demand playback in full screen.
        if (config.isFullScreen && !config.isLiving) {
            showSeekbar();
        }
    }

    @Override
    public void onCompletion(int type) {
        // Only type 1 ends playback; other completion types are ignored.
        if (released || type != 1) {
            return;
        }
        Log.i(TAG, "onCompletion");
        // A trial that plays to its end is handled like one that reached its time.
        if (current != null && current.isTrySee() && trySeeSeconds > 0) {
            trySeeEnd();
            return;
        }
        // A live completion is only passed to the live listener.
        if (config.isLiving) {
            if (liveListener != null) {
                liveListener.onComplete();
            }
            return;
        }
        // The first matching owner plays the next item, in this order: TencentVod, CntvVod,
        // MultiVod, the carousel, then the series.
        if (current != null && current.getDataSource() == PlayerConstants.DATASOURCE_TENCENT) {
            addHistory(4);
            if (tencentVod != null) {
                tencentVod.playVodNext();
            }
            return;
        }
        if (cntvVod != null && current != null && current.getDataSource() == PlayerConstants.DATASOURCE_CCTV) {
            cntvVod.playVodNext();
            return;
        }
        if (multiVod != null && current != null && current.getRaceContent() != null) {
            multiVod.addHistory(4);
            multiVod.playVodNext();
            return;
        }
        if (alternates != null) {
            // The carousel wraps: after index 2 of 3 items, index becomes 0.
            alternateIndex = (alternateIndex + 1) % alternates.size();
            playAlternateItem();
            return;
        }
        addHistory(4);
        List<SubContent> data = programSeriesInfo != null ? programSeriesInfo.getData() : null;
        // The next episode plays only when allowed and when there is one: at index 4 of 5 episodes
        // the request ends.
        if (videoPlayNext && data != null && index + 1 < data.size()) {
            startPosition = 0;
            playEpisode(index + 1);
        } else {
            allComplete(false, "播放结束");
        }
    }

    @Override
    public void onVideoBufferStart(String typeString) {
        // Buffering before prepare does not reshow loading, which is already up from the request.
        if (prepared) {
            startLoading();
        }
    }

    @Override
    public void onVideoBufferEnd(String typeString) {
        stopLoading();
    }

    @Override
    public void onError(int what, int extra, String msg) {
        // An empty message is replaced by the description for the code.
        onError(String.valueOf(what), TextUtils.isEmpty(msg) ? ErrorCode.getErrorDesc(String.valueOf(what)) : msg);
    }

    @Override
    public void onTimeout(int i) {
        // Every timeout becomes error 61001, whatever its type.
        onError("61001", "播放超时，请稍后重试");
    }

    @Override
    public void onAdStartPlaying() {
        // An ad start hides the loading screen and marks the ad as showing.
        adShowing = true;
        stopLoading();
    }

    @Override
    public void onPlayerVipCharge() {
        goToVip();
    }

    /**
     * A play error: the player stops and shows why; the host and a live listener are told.
     */
    public void onError(String code, String msg) {
        showError(code, msg);
        // The live listener hears of errors only for live requests.
        if (config.isLiving && liveListener != null) {
            liveListener.onLiveError(code, msg);
        }
    }

    private void showError(String code, String msg) {
        Log.e(TAG, "onError " + code + " " + msg);
        // The pre-roll and the engines are released before the hint text is set.
        releaseAdPlay();
        releaseEngines();
        stopLoading();
        setHintText(msg);
        if (lifeCallback != null) {
            lifeCallback.onLifeError(code, msg);
        }
    }

    /**
     * The play check refused: shown like a play error. Content that waits to be bought has not
     * failed, so a live listener is not told (a race page would leave its paid live for the replays).
     */
    public void onChkError(String code, String msg) {
        // Buying is needed for paid live, or when the series' vip flag is a paid one.
        needBuy = (liveInfo != null && liveInfo.isPay())
                || (programSeriesInfo != null && com.renrofen.plugin.player.player.vip.VipCheck.isPay(programSeriesInfo.getVipFlag()));
        msg = TextUtils.isEmpty(msg) ? ErrorCode.getErrorDesc(code) : msg;
        if (needBuy) {
            showError(code, msg);
            // getHintText returns the message showError just set, so the buy suffix is appended to
            // it.
            setHintText(getHintText() + "，按【确定】键购买");
        } else {
            onError(code, msg);
        }
    }

    /**
     * The content may not be played until it is bought: OK (or a click) goes to buy.
     */
    public boolean isNeedBuy() {
        return needBuy;
    }

    // ------------------------------------------------------------------ state

    public int getCurrentPosition() {
        // Position and duration come only from an on-demand engine; with live or no engine they
        // are 0.
        if (vodPlayer != null) {
            return vodPlayer.getCurrentPosition();
        }
        return 0;
    }

    public int getDuration() {
        if (vodPlayer != null) {
            return vodPlayer.getDuration();
        }
        return 0;
    }

    public boolean isPlaying() {
        // The on-demand engine is asked first; with neither engine the result is false.
        if (vodPlayer != null) {
            return vodPlayer.isPlaying();
        }
        return livePlayer != null && livePlayer.isPlaying();
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isADPlaying() {
        // A running pre-roll task counts as an ad before the engines are asked.
        if (playTask != null && playTask.isPlaying()) {
            return true;
        }
        if (vodPlayer != null) {
            return vodPlayer.isADPlaying();
        }
        return livePlayer != null && livePlayer.isADPlaying();
    }

    public boolean isFullScreen() {
        return config.isFullScreen;
    }

    public boolean isLiving() {
        return config.isLiving;
    }

    public int getIndex() {
        // For DATASOURCE_TENCENT data, TencentVod keeps its own episode index.
        if (current != null && current.getDataSource() == PlayerConstants.DATASOURCE_TENCENT && tencentVod != null) {
            return tencentVod.index;
        }
        return index;
    }

    public Content getProgramSeriesInfo() {
        return programSeriesInfo;
    }

    public LiveInfo getLiveInfo() {
        return liveInfo;
    }

    public TencentVod getTencentVod() {
        if (tencentVod == null) {
            tencentVod = new TencentVod(this);
        }
        return tencentVod;
    }

    public FrameLayout getPlayerVideoFrameLayout() {
        return videoFrame;
    }

    public void seekTo(int position) {
        // Ignored for live and before prepare; negative targets become 0.
        if (vodPlayer != null && prepared) {
            vodPlayer.seekTo(Math.max(0, position));
        }
    }

    public void pause() {
        // paused is set and the pause ad requested only when the engine really paused.
        if (vodPlayer != null && prepared && vodPlayer.pauseVideo()) {
            paused = true;
            pauseAd.requestAd();
            if (config.isFullScreen) {
                showSeekbar();
            }
        }
    }

    public void start() {
        // Resumes when this view paused or when the engine reports it is not playing; then paused
        // is cleared and the pause ad ended.
        if (vodPlayer != null && prepared && (paused || !vodPlayer.isPlaying())) {
            vodPlayer.start();
            paused = false;
            pauseAd.endShow();
            if (config.isFullScreen) {
                showSeekbar();
            }
        }
    }

    public void setDataSource(String defn) {
        // After play only one engine field is set, so at most one engine gets the call.
        if (vodPlayer != null) {
            vodPlayer.setDataSource(defn);
        } else if (livePlayer != null) {
            livePlayer.setDataSource(defn);
        }
    }

    public void setXYaxis(int type) {
        if (vodPlayer != null) {
            vodPlayer.setXYaxis(type);
        } else if (livePlayer != null) {
            livePlayer.setXYaxis(type);
        }
    }

    public void setVideoSilent(boolean silent) {
        if (vodPlayer != null) {
            vodPlayer.setVideoSilent(silent);
        } else if (livePlayer != null) {
            livePlayer.setVideoSilent(silent);
        }
    }

    public VideoDataStruct getCurrentVideoData() {
        return current;
    }

    // ------------------------------------------------------------------ callbacks

    public void setPlayerCallback(PlayerCallback callback) {
        playerCallback = callback;
    }

    public void addListener(IPlayProgramsCallBackEvent listener) {
        programListeners.add(listener);
    }

    public void setVideoPlayNext(boolean videoPlayNext) {
        this.videoPlayNext = videoPlayNext;
    }

    public void setLifeCallback(LifeCallback callback) {
        lifeCallback = callback;
    }

    public void setAlternateCallback(AlternateCallback callback) {
        alternateCallback = callback;
    }

    public void registerFreeDurationListener(FreeDurationListener listener) {
        freeDurationListener = listener;
    }

    public void registerScreenListener(ScreenListener listener) {
        // null and duplicate listeners are ignored.
        if (listener != null && !screenListeners.contains(listener)) {
            screenListeners.add(listener);
        }
    }

    public void unregisterScreenListener(ScreenListener listener) {
        screenListeners.remove(listener);
    }

    /**
     * Full screen entered or left: the config follows and the screen listeners are told.
     */
    public void setFullScreen(boolean fullScreen) {
        // The listener list is copied for the loop, and exitFullScreen passes the current playing
        // state.
        config.isFullScreen = fullScreen;
        for (ScreenListener l : new ArrayList<>(screenListeners)) {
            if (fullScreen) {
                l.enterFullScreen();
            } else {
                l.exitFullScreen(isPlaying());
            }
        }
        // Leaving full screen hides the bar and calls TencentVod.gone(false) when there is one.
        if (!fullScreen) {
            seekbar.setVisibility(View.GONE);
            if (tencentVod != null) {
                tencentVod.gone(false);
            }
        }
    }

    // ------------------------------------------------------------------ overlays

    /**
     * The pre-roll ad shows: the link to its details appears when it has one.
     */
    public void showPreLink() {
        adShowing = true;
        // The link shows only when setEventContent has given a non-empty value.
        preLink.setVisibility(TextUtils.isEmpty(eventContent) ? View.GONE : View.VISIBLE);
    }

    public void pushStatus(boolean fullScreen, boolean ad) {
        adShowing = ad;
        if (!ad) {
            preLink.setVisibility(View.GONE);
        }
    }

    public void setEventContent(String eventContent) {
        this.eventContent = eventContent;
    }

    public String getEventContent() {
        return eventContent;
    }

    public void startLoading() {
        // With unshowLoadBack, loading is not reshown once prepared; before prepare it still
        // shows.
        if (unshowLoadBack && prepared) {
            return;
        }
        loading.setProgramName(programName);
        loading.setHint(loadingHint);
        loading.setVisibility(View.VISIBLE);
        loadingAd.startShow();
    }

    public void stopLoading() {
        loading.setVisibility(View.GONE);
        loadingAd.endShow();
    }

    public boolean isLoading() {
        return loading.getVisibility() == View.VISIBLE;
    }

    public void setUnshowLoadBack(boolean unshow) {
        unshowLoadBack = unshow;
    }

    public void setLoadingProgramName(String name, int position) {
        // null becomes empty, so the loading screen never gets null.
        programName = name == null ? "" : name;
        loading.setProgramName(programName);
    }

    public void setSeekBarProgramName(String name) {
        seekbar.setProgramName(name);
    }

    public void setImageHint(int res) {
        imageHint = res;
        // The seek-bar hint keeps the loading hint text alongside the new image.
        seekbar.setHint(loadingHint, imageHint);
    }

    public void setLoadingHint(String text) {
        loadingHint = text == null ? "" : text;
        loading.setHint(loadingHint);
        seekbar.setHint(loadingHint, imageHint);
    }

    /**
     * The hint (and error) text in the middle of the player; empty hides it.
     */
    public void setHintText(String text) {
        hint.setText(text);
        hint.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public String getHintText() {
        // A hidden hint reads as empty even when text remains in it.
        return hint.getVisibility() == View.VISIBLE ? hint.getText().toString() : "";
    }

    /**
     * @param status the kind of play now set up (2 live, 5 pre-roll, 6 cast, 7 race)
     */
    public void updatePlayStatus(int status, int index, int position, String title) {
        playStatus = status;
        if (!TextUtils.isEmpty(title)) {
            setLoadingProgramName(title, position);
            setSeekBarProgramName(title);
        }
    }

    public void updateVideoInfo(String code, String info) {
        Log.d(TAG, "updateVideoInfo " + code + " " + info);
    }

    public void setCurrentVideoState(int state) {
        currentVideoState = state;
    }

    private void showSeekbar() {
        // Refreshes at once and restarts the 500 ms updater.
        seekbar.update(paused, getCurrentPosition(), getDuration());
        seekbar.setVisibility(View.VISIBLE);
        handler.removeCallbacks(seekbarUpdater);
        handler.post(seekbarUpdater);
        // The hide timer moves to 5 s from now, so repeated seeks keep the bar up.
        handler.removeCallbacks(hideSeekbar);
        handler.postDelayed(hideSeekbar, SEEKBAR_SHOW_MS);
    }

    public boolean isSeekbarShowing() {
        return seekbar.getVisibility() == View.VISIBLE;
    }

    // ------------------------------------------------------------------ keys

    /**
     * The remote in full screen: the Tencent menus first, then OK (pause, resume, or the pre-roll's
     * details), left and right (seek by ten seconds). Other keys go on.
     */
    public boolean handleKeyEvent(KeyEvent event) {
        // Keys are handled only in full screen and only before release.
        if (!config.isFullScreen || released) {
            return false;
        }
        // For DATASOURCE_TENCENT data, TencentVod's menus get the key first.
        if (current != null && current.getDataSource() == PlayerConstants.DATASOURCE_TENCENT && tencentVod != null
                && tencentVod.dispatchKeyEvent(event)) {
            return true;
        }
        int code = event.getKeyCode();
        // Each case decides for both the down and the up, so a press is consumed or passed on as a
        // pair, but actions run only on the down.
        boolean down = event.getAction() == KeyEvent.ACTION_DOWN;
        switch (code) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // Buying comes before ad details and before pause.
                if (needBuy) {
                    if (down) {
                        goToVip();
                    }
                    return true;
                }
                if (isADPlaying() && !TextUtils.isEmpty(eventContent)) {
                    if (down) {
                        openAdDetails();
                    }
                    return true;
                }
                // For live or unprepared playback, OK goes on to the host.
                if (config.isLiving || !prepared) {
                    return false;
                }
                if (down) {
                    if (paused) {
                        start();
                    } else {
                        pause();
                    }
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (config.isLiving || !prepared || isADPlaying()) {
                    return false;
                }
                if (down) {
                    // At 5 000 ms, LEFT targets -5 000 and seeks to 0; at 95 000 of 100 000 ms,
                    // RIGHT targets 105 000, which is clamped to 100 000.
                    int step = code == KeyEvent.KEYCODE_DPAD_LEFT ? -SEEK_STEP_MS : SEEK_STEP_MS;
                    int target = getCurrentPosition() + step;
                    int duration = getDuration();
                    // An unknown duration of 0 leaves the target unclamped at the top.
                    if (duration > 0) {
                        target = Math.min(target, duration);
                    }
                    seekTo(Math.max(0, target));
                    showSeekbar();
                }
                return true;
            case KeyEvent.KEYCODE_BACK:
                // BACK while paused with the bar up resumes instead of leaving full screen.
                if (paused && isSeekbarShowing()) {
                    if (down) {
                        start();
                    }
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    private void openAdDetails() {
        // Any failure to parse the content or to jump is logged and ignored.
        try {
            com.renrofen.libs.ad.AdEventContent content = com.renrofen.libs.util.GsonUtil.fromjson(eventContent,
                    com.renrofen.libs.ad.AdEventContent.class);
            if (content != null) {
                Router.activityJump(getContext(), content.actionType, content.contentType,
                        content.contentUUID, content.actionURI, content.defaultUUID);
            }
        } catch (Exception e) {
            Log.e(TAG, "openAdDetails: " + e);
        }
    }

    static int parseInt(String s) {
        try {
            // Surrounding spaces are trimmed, so " 42 " gives 42; null and non-numbers give 0.
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ------------------------------------------------------------------ cast (CCTV, data source 4)

    private CntvVod cntvVod;

    /**
     * A cast video: CntvVod resolves the id (and the playlist in extra) and plays from startSec.
     */
    public void playCntvVideo(String programId, int startSec, String extra, int bitrate, PlayerCallback callback) {
        stop(true);
        resetRequest();
        config.isLiving = false;
        if (callback != null) {
            playerCallback = callback;
        }
        if (cntvVod == null) {
            cntvVod = new CntvVod(this);
        }
        // CntvVod is made once, and later videos of the cast go through the same instance.
        cntvVod.playVideo(programId, startSec, extra, bitrate, playerCallback);
    }

    /**
     * A cast live channel, by its address.
     */
    public void playCntvLive(String url, String locale, String channelId) {
        stop(true);
        resetRequest();
        config.isLiving = true;
        VideoDataStruct data = new VideoDataStruct();
        // Play type 1 and the CCTV source with the given address; locale is stored as the channel
        // name.
        data.setPlayType(1);
        data.setDataSource(PlayerConstants.DATASOURCE_CCTV);
        data.setPlayUrl(url);
        data.setProgramId(channelId);
        data.setChannelId(channelId);
        data.setChannelName(locale);
        play(data);
    }

    /**
     * The cast's bit rate: for what plays now and the next videos of the cast.
     */
    public void setBitrate(int bitrate) {
        // The cast helper keeps the rate for later videos, and the current on-demand engine gets
        // it as bandwidth.
        if (cntvVod != null) {
            cntvVod.setBitrate(bitrate);
        }
        if (vodPlayer != null) {
            vodPlayer.setBandWidth(bitrate);
        }
    }
}
