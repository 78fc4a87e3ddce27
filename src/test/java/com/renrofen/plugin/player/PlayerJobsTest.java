package com.renrofen.plugin.player;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renrofen.IVideoPlayer;
import com.renrofen.LivePlayerView;
import com.renrofen.TencentManager;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.invoker.LivePlayer;
import com.renrofen.invoker.VideoPlayer;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.plugin.player.content.TencentPsContentFactory;
import com.renrofen.plugin.player.content.TvContentFactory;
import com.renrofen.plugin.player.player.model.TencentModel;
import com.renrofen.plugin.player.player.videoview.VideoPlayerView;
import com.bumptech.glide.request.target.ViewTarget;
import com.renrofen.RouterImpl;
import com.renrofen.host.HostApplication;
import com.renrofen.logger.LoggerMap;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.StandInServer;
import com.tencent.ktsdk.main.UniSDKShell;
import tv.newtv.cboxtv.MainActivity;
import com.renrofen.libs.Constant;
import host.Tv;
import tv.pelbevex.icntvplayersdk.BasePlayer;
import tv.pelbevex.icntvplayersdk.NewTVPlayerInfo;
import tv.pelbevex.icntvplayersdk.NewTVPlayerInterface;
import tv.pelbevex.icntvplayersdk.been.FlipADInfo;
import tv.pelbevex.icntvplayersdk.mediaplayer.PelbevexAdManager;
import tv.pelbevex.icntvplayersdk.playerutils.JsonParseUtils;
import tv.pelbevex.icntvplayersdk.wrapper.NewTvPlayerWrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The player's jobs on the stand-in server, started as RouterImpl starts them (OPEN_VIDEO) in
 * the host application: the full-window player checks, plays (prepared, playing, position
 * advancing, completion on the player's clock) and moves on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class, qualifiers = "w960dp-h540dp-land-tvdpi")
@LazyApplication(LazyLoad.ON)
public class PlayerJobsTest {

    /**
     * Set before every test by setUp; open, the history lookups and the routing helpers all read
     * started activities and broadcasts from this application's shadow.
     */
    private Application app;
    /**
     * Set only by open; the embedded-player tests build their own host controllers and destroy
     * those themselves, so this stays null for them.
     */
    private ActivityController<NewTvPlayerV2Activity> controller;

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("cms.bootGuideUrl", StandInServer.start(0));
    }

    @Before
    public void setUp() {
        app = onTheNetwork();
    }

    /** The application on an Ethernet network, once the boot guide has answered (also PlayerKeysTest's). */
    static Application onTheNetwork() {
        // Static fields outlive a single test in the same class loader, so both Glide ViewTarget
        // statics are put back to their first-use state before the application for this test is
        // obtained.
        ReflectionHelpers.setStaticField(ViewTarget.class, "tagId", null);
        ReflectionHelpers.setStaticField(ViewTarget.class, "isTagUsedAtLeastOnce", false);
        // With LazyApplication on, asking for the application here is what creates it, after the
        // Glide statics were reset.
        Application app = RuntimeEnvironment.getApplication();
        Tv.ethernet(app);
        await(() -> Constant.BOOTGUIDEREADY);
        return app;
    }

    @After
    public void tearDown() {
        // The controller is null when the test never called open, and it is already destroyed when
        // the test closed the player itself, as the carousel history test does; destroying it
        // twice would fail.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Polls the condition for up to 20 seconds of wall time; each round sleeps 10 ms for real and
     * runs the looper 50 ms forward, so a condition that never holds fails after at most about
     * 2000 rounds, roughly 100 s of looper time.
     */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            // The check comes before settling, so a condition that already holds returns without
            // moving the clock at all.
            assertTrue("timed out", System.currentTimeMillis() < end);
            settle(50);
        }
    }

    /**
     * The argument moves only the main looper's clock; the real sleep is always 10 ms whatever ms
     * is, which gives the player and network threads time to post their results before the looper
     * runs them. With 0 only tasks already due are run.
     */
    static void settle(long ms) {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // On Robolectric's paused looper this runs every task whose time falls within the next ms
        // milliseconds, advancing the clock that the players' timers use.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Opens the full-window player as an external jump does, through RouterImpl. */
    private NewTvPlayerV2Activity open(String type, String id) {
        // The router does not launch anything in Robolectric; it records the intent, and
        // getNextStartedActivity pops it so the test can build the activity from it.
        assertTrue(new RouterImpl().jumpExternal(app, "OPEN_VIDEO|" + type, "id=" + id));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(NewTvPlayerV2Activity.class.getName(), intent.getComponent().getClassName());
        // setup drives create, start, resume and visible; the controller is kept so tearDown can
        // destroy the player even when an assertion fails.
        controller = Robolectric.buildActivity(NewTvPlayerV2Activity.class, intent).setup();
        return controller.get();
    }

    /**
     * The manager's player view is null until the activity has built it, which is why several
     * waits check player() != null first.
     */
    private static NewTVLauncherPlayerView player() {
        return NewTVLauncherPlayerViewManager.getInstance().getPlayerView();
    }

    @Test
    public void fullScreenPlaysNewtvProgramToTheEndAndCloses() {
        // Registered before the player opens so the first audio writes are counted.
        AudioCounter audio = new AudioCounter();
        // Registered before open so the video_start broadcast cannot be missed.
        Events events = new Events(app);
        NewTvPlayerV2Activity activity = open("PG", "PG0001");
        NewTVLauncherPlayerView view = player();
        assertTrue(view.isFullScreen());
        // The activity finishes itself when the programme ends; nothing in the test closes it.
        await(activity::isFinishing);
        await(() -> events.has("video_complete"));
        // prepared and playing, then the whole second of 8 kHz sound went out (as 16-bit samples)
        // before the end
        assertEquals("[video_start, video_complete, video_stop]", events.names.toString());
        // One second at 8000 samples of 2 bytes is 16000 bytes; the allowed delta of 800 is 5
        // percent.
        assertEquals(16000, audio.bytes, 800);
        assertEquals("播放结束", view.getHintText());
        // ShadowAudioTrack listeners are registered statically, so a counter left in place would
        // keep counting into later tests.
        audio.remove();
    }

    @Test
    public void fullScreenPlaysTencentEpisodesInTurnAndHandsBackTheIndex() {
        AudioCounter audio = new AudioCounter();
        NewTvPlayerV2Activity activity = open("TX-PS", "TXPS0001");
        await(activity::isFinishing);
        // three episodes of one second each, through the Tencent SDK stand-in
        assertEquals(3 * 16000, audio.bytes, 2400);
        Intent result = shadowOf(activity).getResultIntent();
        // Counting from 0, index 2 is the third and last episode, the one playing when the
        // activity finished.
        assertEquals(2, result.getIntExtra("index", -1));
        audio.remove();
    }

    @Test
    public void liveChannelPlaysAndStaysOpen() {
        AudioCounter audio = new AudioCounter();
        NewTvPlayerV2Activity activity = open("LV", "LV0002");
        // 15000 bytes is just under one second of sound, so the stream has really played.
        await(() -> audio.bytes >= 15000);
        // A further 500 ms on the looper shows the live stream keeps going and the activity does
        // not close after its first second.
        settle(500);
        assertTrue(player().isLiving());
        // An empty hint means neither an error nor an end message is shown.
        assertEquals("", player().getHintText());
        assertTrue(!activity.isFinishing());
        audio.remove();
    }

    /** A TV item in its live window with a live id plays that live channel (TvContentFactory). */
    @Test
    public void tvItemInItsLiveWindowPlaysItsLiveChannel() {
        AudioCounter audio = new AudioCounter();
        open("TV", "TV0002");
        await(() -> audio.bytes >= 15000);
        assertTrue(player().isLiving());
        // The live channel's UUID, rather than the TV item's own id, shows that the factory
        // switched to the live channel.
        assertEquals("lv-0002", player().getLiveInfo().getContentUUID());
        audio.remove();
    }

    @Test
    public void carouselPlaysItsProgrammesInTurn() {
        NewTvPlayerV2Activity activity = open("LB", "LB0001");
        // Both the view and its current alternate are null while the carousel loads, so the wait
        // covers both.
        await(() -> player() != null && player().getCurrentAlternate() != null);
        assertEquals("远方的家", player().getCurrentAlternate().getTitle());
        // The carousel moves on to its next programme on its own as the looper clock advances.
        await(() -> "长江之歌".equals(player().getCurrentAlternate().getTitle()));
        assertTrue(player().getCurrentVideoData().isAlternate());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void streamThatFailsToLoadEndsInTheErrorView() {
        NewTvPlayerV2Activity activity = open("PG", "PGERR1");
        // The hint stays empty while the stream loads; the first non-empty text is the error
        // message.
        await(() -> !player().getHintText().isEmpty());
        assertTrue(player().getHintText().startsWith("未知错误"));
        assertTrue(!player().isPlaying());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void paidSeriesIsTriedThenSendsTheUserToBuy() {
        NewTvPlayerV2Activity activity = open("PS", "PS0002");
        // isNeedBuy becomes true once the try-viewing part has ended.
        await(() -> player() != null && player().isNeedBuy());
        assertEquals("试看结束，开通会员观看完整版", player().getHintText());
        // Other activities may have been started first; nextUserCentreScreen skips past them.
        Intent next = nextUserCentreScreen();
        assertNotNull(next);
        assertEquals("com.renrofen.plugin.usercenter.v2.LoginActivity", next.getComponent().getClassName());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void paidTencentEpisodeIsTriedThenSendsTheUserToLogIn() {
        NewTvPlayerV2Activity activity = open("TX-PS", "TXPS0003");
        // unpaid by the play check: the Tencent SDK plays its try seconds, then asks for VIP
        Intent[] next = {null};
        // Each poll pops started activities, so the user-centre intent must be kept when it is
        // found; a one-element array lets the lambda store it, because lambdas can only capture
        // effectively final locals.
        await(() -> (next[0] = nextUserCentreScreen()) != null);
        assertEquals("com.renrofen.plugin.usercenter.v2.LoginActivity", next[0].getComponent().getClassName());
        assertTrue(!player().isPlaying());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void playStartAfterTheMainPageSendsTheStartReport() {
        // The main page runs first so that its rows put recommendPosition into LoggerMap before
        // the player starts.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> LoggerMap.get().get("recommendPosition") != null); // its rows are bound
        // The main page is closed before the player opens, so the start report comes from the
        // player screen alone.
        main.pause().stop().destroy();
        open("PG", "PG0001");
        // the start's scene log, which the push SDK sends to its log server
        await(() -> {
            // Every broadcast the application sent during the test is scanned; a vodlog action
            // with STATUS "0" is the start report.
            for (Intent i : shadowOf(app).getBroadcastIntents()) {
                if ("com.renrofen.data.vodlog".equals(i.getAction()) && "0".equals(i.getStringExtra("STATUS"))) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void leavingTheCarouselWritesItToHistory() {
        open("LB", "LB0001");
        await(() -> player() != null && player().getCurrentVideoData() != null
                && player().getCurrentVideoData().isAlternate());
        // the player keeps at most one record in five seconds (the tests before this one wrote some)
        long until = System.currentTimeMillis() + 5500;
        while (System.currentTimeMillis() < until) {
            settle(100);
        }
        // Destroying the player activity is the leaving that writes the history record.
        controller.pause().stop().destroy();
        // sent once the user centre has stored the record
        await(() -> historyBroadcast() != null);
    }

    /**
     * Returns the first history broadcast of any content, or null while none has been sent, so
     * callers poll it.
     */
    private Intent historyBroadcast() {
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("com.tv.playrecord.add.to.konka.videorecords".equals(i.getAction())) {
                return i;
            }
        }
        return null;
    }

    /**
     * Pops started activities until one whose class name contains "usercenter"; the ones skipped
     * are lost for later lookups, and null comes back when the queue runs empty.
     */
    private Intent nextUserCentreScreen() {
        Intent next = shadowOf(app).getNextStartedActivity();
        while (next != null && !next.getComponent().getClassName().contains("usercenter")) {
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }

    /** A screen of another part holding an embedded player, as details and topics make it. */
    private VideoPlayerViewHolder embed() {
        // A plain Activity stands for the embedding page, with a 640×360 FrameLayout as the
        // player's slot.
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        FrameLayout container = new FrameLayout(host.get());
        host.get().setContentView(container, new ViewGroup.LayoutParams(640, 360));
        // The factory returns the shared interface type; the cast below relies on it being the
        // plugin's VideoPlayerView, whose extra methods the tests call.
        com.renrofen.VideoPlayerView view = VideoPlayer.createVideoPlayer(container, host.get());
        container.addView(view, new FrameLayout.LayoutParams(640, 360));
        // Lets the view attach and lay out before a test starts playing.
        settle(100);
        return new VideoPlayerViewHolder(host, (VideoPlayerView) view);
    }

    /**
     * Keeps the host controller with its embedded view so each test can destroy the view first and
     * then the host.
     */
    static final class VideoPlayerViewHolder {
        final ActivityController<Activity> host;
        final VideoPlayerView view;

        VideoPlayerViewHolder(ActivityController<Activity> host, VideoPlayerView view) {
            this.host = host;
            this.view = view;
        }
    }

    /** The stand-in's series PS0001 with its two episodes, as an embedding page hands it over. */
    private static final String TWO_EPISODES = "{\"contentID\":\"PS0001\",\"contentUUID\":\"ps-0001\",\"contentType\":\"PS\","
            + "\"title\":\"山河故事\",\"vipFlag\":\"0\",\"data\":[{\"contentID\":\"PS0001_01\",\"title\":\"第1集\"},"
            + "{\"contentID\":\"PS0001_02\",\"title\":\"第2集\"}]}";

    @Test
    public void embeddedPlayerPlaysTheChosenEpisodeAndGrowsToTheScreen() {
        VideoPlayerViewHolder h = embed();
        Episodes episodes = new Episodes();
        h.view.setPlayerCallback(episodes);
        List<String> programs = new ArrayList<>();
        h.view.addListener((content, episode, isMChange) -> programs.add(episode + " " + content.getContentID()));
        h.view.setSeriesInfo(TWO_EPISODES);
        // Index 1 picks the second data entry, PS0001_02, as the listener's record "1 PS0001_02"
        // confirms.
        h.view.playSingleOrSeries(1, 0);
        // done is set by allPlayComplete, which the view calls once playing has ended.
        await(() -> episodes.done);
        // A single change is expected because no entry follows PS0001_02.
        assertEquals("[1]", episodes.changes.toString());
        assertEquals("[1 PS0001_02]", programs.toString());
        assertTrue(!h.view.isFullScreen());
        h.view.enterFullScreen(h.host.get());
        assertTrue(h.view.isFullScreen());
        h.view.exitFullScreen();
        assertTrue(!h.view.isFullScreen());
        h.view.destroy();
        h.host.pause().stop().destroy();
    }

    @Test
    public void embeddedPlayerAskedNotToPlayOnEndsAfterTheChosenEpisode() {
        VideoPlayerViewHolder h = embed();
        Episodes episodes = new Episodes();
        h.view.setPlayerCallback(episodes);
        // With playing on turned off, the view stops after the chosen episode, so the changes are
        // only [0] although PS0001_02 follows.
        h.view.setVideoPlayNext(false);
        h.view.setSeriesInfo(TWO_EPISODES);
        h.view.playSingleOrSeries(0, 0);
        await(() -> episodes.done);
        assertEquals("[0]", episodes.changes.toString());
        h.view.destroy();
        h.host.pause().stop().destroy();
    }

    @Test
    public void paidLiveIsCheckedAndOkGoesToBuy() {
        VideoPlayerViewHolder h = embed();
        LiveInfo info = new LiveInfo();
        info.setContentUUID("LV0003");
        info.setContentType("LV");
        info.setmTitle("付费赛事直播");
        info.setVipFlag("4");
        info.setLiveUrl("http://127.0.0.1/none");
        h.view.playPayLive(info, null);
        // willGoToBuy turns true once the paid live item has been checked.
        await(() -> h.view.willGoToBuy());
        assertTrue(h.view.getPlayerView().getHintText().endsWith("按【确定】键购买"));
        // A click on the view stands for the OK key the hint asks for.
        h.view.performClick();
        Intent next = nextUserCentreScreen();
        // not logged in: the login screen comes first, then the order page
        assertNotNull(next);
        assertEquals("com.renrofen.plugin.usercenter.v2.LoginActivity", next.getComponent().getClassName());
        h.view.destroy();
        h.host.pause().stop().destroy();
    }

    @Test
    public void mainPageLiveBlockPlaysTheCellsLiveVideo() {
        AudioCounter audio = new AudioCounter();
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        LivePlayerView live = LivePlayer.createVideoPlayer(host.get());
        host.get().setContentView(live, new ViewGroup.LayoutParams(640, 360));
        String base = System.getProperty("cms.bootGuideUrl").replaceAll("(http://[^/]+/).*", "$1");
        // A cell with a LIVE video is accepted and starts playing its liveUrl.
        assertTrue(live.setProgramInfo("{\"title\":\"新闻频道\",\"contentId\":\"LV0002\",\"l_actionType\":\"OPEN_VIDEO\","
                + "\"video\":{\"videoType\":\"LIVE\",\"liveUrl\":\"" + base + "media/sample.wav\"}}"));
        assertTrue(live.isVideoType());
        await(() -> audio.bytes >= 15000);
        // A cell without a video part is refused, and the method returns false.
        assertTrue(!live.setProgramInfo("{\"title\":\"海报\",\"contentId\":\"PS0001\"}"));
        live.destroy();
        host.pause().stop().destroy();
        audio.remove();
    }

    @Test
    public void videoAdScreenPlaysTheAdAndCloses() {
        AudioCounter audio = new AudioCounter();
        // A one-second ad, so one second of sound is expected before the screen closes.
        Intent intent = routeVideoAd("media/sample.wav", 1);
        assertEquals(VideoAdActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<VideoAdActivity> ad = Robolectric.buildActivity(VideoAdActivity.class, intent).setup();
        await(ad.get()::isFinishing);
        // As with the programme, 16000 bytes is one second of 16-bit 8 kHz sound, with a 5 percent
        // delta.
        assertEquals(16000, audio.bytes, 800);
        audio.remove();
    }

    /** Routes OPEN_VIDEO_AD for a stand-in media file and returns the intent it starts. */
    private Intent routeVideoAd(String media, int playTime) {
        String base = System.getProperty("cms.bootGuideUrl").replaceAll("(http://[^/]+/).*", "$1");
        Bundle bundle = new Bundle();
        bundle.putString("action_type", "OPEN_VIDEO_AD");
        bundle.putString("action_uri", base + media);
        bundle.putInt("play_time", playTime);
        // The router reads the three bundle keys and starts the ad screen; the intent it records
        // is returned, or null when nothing was started.
        new RouterImpl().router(app, bundle);
        return shadowOf(app).getNextStartedActivity();
    }

    // ---------------------------------------------------------------- a left ad screen and a missing live channel

    /** Left mid-ad for another screen and returned to: the ad plays again and closes by itself. */
    @Test
    public void videoAdScreenLeftAndReturnedToPlaysAgainAndCloses() {
        // The one-minute programme with play_time 60, so the ad cannot end within the first
        // settle.
        Intent intent = routeVideoAd("media/program.mkv", 60);
        ActivityController<VideoAdActivity> ad = Robolectric.buildActivity(VideoAdActivity.class, intent).setup();
        // Two seconds on the looper into a sixty-second ad, so the screen must still be open.
        settle(2000);
        assertTrue(!ad.get().isFinishing());
        // Pausing and stopping, then restart, start and resume, is the same lifecycle as leaving
        // for another screen and coming back.
        ad.pause().stop();
        ad.restart().start().resume();
        // the minute-long ad again, on the player's clock
        long end = System.currentTimeMillis() + 30000;
        while (!ad.get().isFinishing()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            settle(1000);
        }
    }

    /** A TV item in its live window whose live channel is gone plays its episodes (TvContentFactory). */
    @Test
    public void tvItemWhoseLiveChannelIsMissingPlaysItsEpisodes() {
        AudioCounter audio = new AudioCounter();
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        FrameLayout container = new FrameLayout(host.get());
        host.get().setContentView(container, new ViewGroup.LayoutParams(960, 540));
        // The factory is built directly rather than through the router, with its own 960×540
        // container.
        TvContentFactory factory = new TvContentFactory(host.get(), new Intent(),
                new PlayerInfo("TV0009", "", "TV"), container);
        // onCreate must come before the content result is handed in.
        factory.onCreate();
        factory.onContentResult("TV0009", GsonUtil.fromjson("{\"contentID\":\"TV0009\",\"contentUUID\":\"tv-0009\","
                + "\"contentType\":\"TV\",\"title\":\"停播直播间\",\"vipFlag\":\"0\",\"lvID\":\"LVGONE\","
                + "\"playStartTime\":\"2000-01-01 00:00:00\",\"playEndTime\":\"2099-12-31 23:59:59\","
                + "\"data\":[{\"contentID\":\"PG0001\",\"title\":\"第1集\"}]}", Content.class));
        await(() -> audio.bytes >= 15000);
        // Not living while sound plays means the factory fell back to the item's episode PG0001.
        assertTrue(!player().isLiving());
        factory.onDestroy();
        host.pause().stop().destroy();
        audio.remove();
    }

    /** A DRM live item without a play address ends in the player SDK's error 10001 (NewTVBasePlayer). */
    @Test
    public void drmLiveWithoutAddressReportsTheError() {
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        FrameLayout container = new FrameLayout(host.get());
        host.get().setContentView(container, new ViewGroup.LayoutParams(960, 540));
        NewTVPlayerInfo info = new NewTVPlayerInfo();
        info.setPlayType(2);
        List<Integer> errors = new ArrayList<>();
        // Only onError records anything; the other callbacks are ignored.
        BasePlayer sdkPlayer = NewTvPlayerWrapper.getInstance().getPlayer(host.get(), container, info,
                new NewTVPlayerInterface() {
                    public void onPrepared(java.util.LinkedHashMap<String, String> mediaInfo) { }
                    public void onBandWidthUpdate(List<Integer> bandList) { }
                    public void onCompletion(int playState) { }
                    public void onTimeout(int type) { }
                    public void onError(int errorId, int type, String message) { errors.add(errorId); }
                    public void onBufferStart(String event) { }
                    public void onBufferEnd(String event) { }
                });
        await(() -> !errors.isEmpty());
        // The first reported error id is the one checked.
        assertEquals(10001, (int) errors.get(0));
        sdkPlayer.release();
        host.pause().stop().destroy();
    }

    /** A clock ad answer keeps its image addresses on the stored flip ad, which shows the first. */
    @Test
    public void clockAdKeepsItsImages() {
        PelbevexAdManager manager = new PelbevexAdManager();
        String json = "{\"adspaces\":{\"clock\":[{\"mid\":\"m1\",\"aid\":\"a1\",\"ext\":"
                + "\"x:10|y:20|w:300|h:200|duration:5|before:10|interval:60\",\"materials\":["
                + "{\"id\":\"1\",\"type\":\"image\",\"file_path\":\"http://127.0.0.1/clock.png\"}]}]}}";
        // parseADResponseData is private, so it is called by reflection with the parsed adspaces
        // and "0".
        ReflectionHelpers.callInstanceMethod(manager, "parseADResponseData",
                ReflectionHelpers.ClassParameter.from(List.class, JsonParseUtils.parseAdInfo(json)),
                ReflectionHelpers.ClassParameter.from(String.class, "0"));
        // The parsed ads land in the private adInfoDatasMap, where a clock adspace is stored under
        // the key "flip".
        Map<String, Object> ads = ReflectionHelpers.getField(manager, "adInfoDatasMap");
        // String.valueOf prints the URL list in list form, so exactly one address, the material's
        // file_path, is expected.
        assertEquals("[http://127.0.0.1/clock.png]", String.valueOf(((FlipADInfo) ads.get("flip")).getmPicUrl()));
    }

    /** Asked again for another Tencent content, the model answers the new caller with the new id. */
    @Test
    public void tencentContentAskedAgainAnswersTheNewCaller() {
        TencentModel model = new TencentModel();
        List<String> first = new ArrayList<>();
        List<String> second = new ArrayList<>();
        // The second request starts only after the first has answered; each listener must receive
        // only the id it asked for.
        model.getContentByType("TXTV0020", "TX-TV", tencentIds(first));
        await(() -> !first.isEmpty());
        model.getContentByType("TXCG0001", "TX-CG", tencentIds(second));
        await(() -> !second.isEmpty());
        assertEquals("[TXTV0020]", first.toString());
        assertEquals("[TXCG0001]", second.toString());
        model.destroy();
    }

    /**
     * A Tencent play that cannot start is reported to the player screen: a series the server
     * doesn't have, and the Tencent SDK failing to load, for a series and for a TX-TV column.
     */
    @Test
    public void tencentPlayThatCannotStartIsReported() {
        List<String> errors = new ArrayList<>();
        // A dynamic proxy stands in for the player screen: it records the first argument of
        // onCenterError and answers every call with null.
        CenterListener host = (CenterListener) Proxy.newProxyInstance(CenterListener.class.getClassLoader(),
                new Class<?>[]{CenterListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onCenterError")) errors.add((String) args[0]);
                    return null;
                });
        TencentPsContentFactory missing = new TencentPsContentFactory(app, new Intent(),
                new PlayerInfo("TXPS9999", "", "TX-TIDBIT"), null);
        missing.setListener(host);
        missing.prepareData();
        await(() -> !errors.isEmpty());
        // Exactly one error string is expected for the missing series.
        assertEquals("[61003]", errors.toString());

        TencentManager sdk = TencentManager.getInstance();
        // The real loaded flag is saved so it can be restored at the end.
        boolean loaded = ReflectionHelpers.getField(sdk, "initializedTencent");
        // Marked as not loaded but loading, both plays below find the SDK with a load under way
        // rather than loaded.
        ReflectionHelpers.setField(sdk, "initializedTencent", false);
        ReflectionHelpers.setField(sdk, "initializing", true); // a load under way
        errors.clear();
        TencentPsContentFactory series = new TencentPsContentFactory(app, new Intent(),
                new PlayerInfo("TXPS0001", "", "TX-PS"), null);
        series.setListener(host);
        // An empty TencentContent at index 0 is enough to reach the play start that needs the SDK.
        series.onTencentPsResult("TXPS0001", new TencentContent(), 0);
        TvContentFactory column = new TvContentFactory(app, new Intent(), new PlayerInfo("TXTV0020", "", "TX-TV"), null);
        column.setListener(host);
        column.onContentResult("TXTV0020", GsonUtil.fromjson("{\"contentID\":\"TXTV0020\",\"contentType\":\"TX-TV\"}", Content.class));
        // libLoadCallback holds the SDK's load callback; calling libsLoadFailed on it makes the
        // pending load fail for both waiting plays.
        UniSDKShell.DynamicLibsLoadCallBack load = ReflectionHelpers.getField(sdk, "libLoadCallback");
        load.libsLoadFailed(-1, "libs missing");
        // Two errors are awaited, one for the series and one for the column.
        await(() -> errors.size() == 2);
        assertEquals("[61006, 61006]", errors.toString());
        ReflectionHelpers.setField(sdk, "initializedTencent", loaded);
    }

    /** Asked for a Tencent content the server doesn't have, the model still answers, with none. */
    @Test
    public void missingTencentContentIsAnsweredWithNone() {
        TencentModel model = new TencentModel();
        List<String> answers = new ArrayList<>();
        // The content the listener receives is expected to be null for this id.
        model.getPsShort("TXPS9999", null, (id, index, content) -> answers.add(id + "=" + content));
        await(() -> !answers.isEmpty());
        // Even for a missing id, onTencentPsResult is expected to be called with the id asked for.
        model.getContentByType("TXTV9999", "TX-TV", tencentIds(answers));
        await(() -> answers.size() == 2);
        assertEquals("[TXPS9999=null, TXTV9999]", answers.toString());
        model.destroy();
    }

    /**
     * Records the id of each onTencentPsResult call in order; program results are ignored.
     */
    private static TencentModel.TencentListener tencentIds(List<String> ids) {
        return new TencentModel.TencentListener() {
            @Override
            public void onTencentProgramResult(String id, TencentProgram tencentProgram) {
            }

            @Override
            public void onTencentPsResult(String id, TencentContent tencentContent, int index) {
                ids.add(id);
            }
        };
    }

    /** The episode changes a player reports, and its end. */
    static final class Episodes implements PlayerCallback {
        /**
         * Episode indexes in the order the view reports them.
         */
        final List<Integer> changes = new ArrayList<>();
        /**
         * Set by allPlayComplete whatever hasNext says.
         */
        boolean done;

        @Override
        public void onPlayerClick(IVideoPlayer videoPlayer) {
        }

        @Override
        public void allPlayComplete(boolean hasNext, String url, IVideoPlayer videoPlayer) {
            done = true;
        }

        @Override
        public void onEpisodeChange(int index, int position) {
            changes.add(index);
        }

        @Override
        public void programChange() {
        }
    }

    /** The player's play-state broadcasts (com.renrofen.cboxtv.dancer.*), in order. */
    static final class Events extends BroadcastReceiver {
        /**
         * Action names with the common prefix removed, in the order received.
         */
        final List<String> names = new ArrayList<>();

        Events(Application app) {
            IntentFilter filter = new IntentFilter();
            for (String n : new String[]{"video_start", "video_pause", "video_continue", "seekto",
                    "video_complete", "video_stop"}) {
                filter.addAction("com.renrofen.cboxtv.dancer." + n);
            }
            // Registered with LocalBroadcastManager, so only the player's local broadcasts for
            // these six actions arrive here.
            LocalBroadcastManager.getInstance(app).registerReceiver(this, filter);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // "com.renrofen.cboxtv.dancer.video_start" becomes "video_start".
            names.add(intent.getAction().substring("com.renrofen.cboxtv.dancer.".length()));
        }

        boolean has(String name) {
            return names.contains(name);
        }
    }

    /** Counts the sound the players write to Android's audio output. */
    static final class AudioCounter implements ShadowAudioTrack.OnAudioDataWrittenListener {
        /**
         * Totals bytes over every track and format; at 8 kHz with 16-bit samples, one second is
         * 16000 bytes, as the tests expect.
         */
        int bytes;

        AudioCounter() {
            // The listener is registered statically, so it hears every AudioTrack until remove is
            // called.
            ShadowAudioTrack.addAudioDataListener(this);
        }

        @Override
        public void onAudioDataWritten(AudioTrack track, byte[] data, AudioFormat format) {
            bytes += data.length;
        }

        void remove() {
            ShadowAudioTrack.removeAudioDataListener(this);
        }
    }
}
