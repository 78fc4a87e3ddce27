package com.renrofen.plugin.player;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.test.platform.app.InstrumentationRegistry;

import com.renrofen.RouterImpl;
import com.renrofen.cboxtv.dancer.R;
import com.renrofen.host.HostApplication;
import com.renrofen.libs.util.SPrefUtils;
import com.renrofen.plugin.player.player.tencent.TencentVod;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

import static com.renrofen.plugin.player.PlayerJobsTest.await;
import static com.renrofen.plugin.player.PlayerJobsTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The remote on the full-window player, on the stand-in's one-minute programme (which plays on
 * the player's clock): seek, pause and resume on the maker's player; the Tencent player's bottom
 * menu (episodes, definition, picture ratio, skipping the opening), whose choices a later play
 * reads back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class, qualifiers = "w960dp-h540dp-land-tvdpi")
@LazyApplication(LazyLoad.ON)
public class PlayerKeysTest {

    private Application app;
    private ActivityController<NewTvPlayerV2Activity> controller;

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("cms.bootGuideUrl", StandInServer.start(0));
    }

    @Before
    public void setUp() {
        app = PlayerJobsTest.onTheNetwork();
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false); // a remote, no touch
    }

    @After
    public void tearDown() {
        close();
    }

    private void close() {
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /** Opens the full-window player as an external jump does, and waits until the media is prepared. */
    private void open(String type, String id) {
        assertTrue(new RouterImpl().jumpExternal(app, "OPEN_VIDEO|" + type, "id=" + id));
        Intent intent = shadowOf(app).getNextStartedActivity();
        controller = Robolectric.buildActivity(NewTvPlayerV2Activity.class, intent).setup();
        await(() -> player() != null && player().getDuration() > 0);
    }

    private static NewTVLauncherPlayerView player() {
        return NewTVLauncherPlayerViewManager.getInstance().getPlayerView();
    }

    /** A remote key, through the window's ViewRootImpl as on a TV (short steps of the clock). */
    private void key(int code) {
        View root = controller.get().getWindow().getDecorView();
        if (!root.hasWindowFocus()) {
            ((ShadowViewRootImpl) Shadow.extract(root.getViewRootImpl())).callWindowFocusChanged(true);
        }
        long t = SystemClock.uptimeMillis();
        root.getViewRootImpl().dispatchInputEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, code, 0));
        settle(0);
        root.getViewRootImpl().dispatchInputEvent(new KeyEvent(t, t + 50, KeyEvent.ACTION_UP, code, 0));
        settle(100);
    }

    private void keys(int... codes) {
        for (int code : codes) {
            key(code);
        }
    }

    private static void play(long ms) {
        for (long t = 0; t < ms; t += 500) {
            settle(500);
        }
    }

    private static PopupWindow bottomMenu() {
        return ReflectionHelpers.getField(player().getTencentVod(), "bottomPopupWindow");
    }

    // ------------------------------------------------------------------ player keys and menus

    @Test
    public void keysSeekPauseAndResumeAndLeavingKeepsThePosition() {
        PlayerJobsTest.Events events = new PlayerJobsTest.Events(app);
        open("PG", "PG0010");
        play(3000);
        // ten seconds on or back; the player SDK lands on the sync point before the target (a cue
        // every ten seconds here)
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(10000, player().getCurrentPosition(), 500);
        assertTrue(player().isSeekbarShowing());
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(20000, player().getCurrentPosition(), 500);
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(10000, player().getCurrentPosition(), 500);

        key(KeyEvent.KEYCODE_DPAD_CENTER);
        int at = player().getCurrentPosition();
        play(3000);
        assertEquals(at, player().getCurrentPosition());
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        await(() -> player().getCurrentPosition() >= at + 2000); // plays on (after any rebuffering)
        assertEquals("[video_start, video_pause, video_continue]", events.names.toString());

        // leaving part-way writes history with the position reached (one record in five seconds)
        sleepReal(5500);
        close();
        await(() -> history("PG0010") != null);
        assertEquals(at + 3000, history("PG0010").getIntExtra("currentPosition", -1), 1500);
    }

    private static void sleepReal(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private Intent history(String id) {
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("com.tv.playrecord.add.to.konka.videorecords".equals(i.getAction())
                    && id.equals(i.getStringExtra("videoId"))) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void episodeChosenFromTheTencentMenuPlays() {
        open("TX-PS", "TXPS0010");
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(bottomMenu().isShowing());
        // the menu opens on the episode playing: right to the next, OK
        keys(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(!bottomMenu().isShowing());
        assertEquals(1, player().getTencentVod().index);
        await(() -> player().getTencentVod().videoInfo != null && player().isPlaying()
                && "txv12".equals(player().getCurrentVideoData().getTencentVid()));
    }

    @Test
    public void tencentLiveChannelPlaysAndMenuOpensTheRightMenu() {
        // a TX-TV column in its live window plays its live channel, a Tencent one
        assertTrue(new RouterImpl().jumpExternal(app, "OPEN_VIDEO|TX-TV", "id=TXTV0020"));
        controller = Robolectric.buildActivity(NewTvPlayerV2Activity.class, shadowOf(app).getNextStartedActivity()).setup();
        await(() -> player() != null && player().isLiving() && player().isPlaying());
        assertEquals(1, player().getCurrentVideoData().getDataSource());
        key(KeyEvent.KEYCODE_MENU);
        PopupWindow right = ReflectionHelpers.getField(player().getTencentVod(), "rightWindow");
        assertTrue(right.isShowing());
    }

    // ------------------------------------------------------------------ Tencent menu settings

    @Test
    public void tencentMenuSettingsAreSavedAndALaterPlayReadsThem() {
        open("TX-PS", "TXPS0010");
        play(2000);
        // the menu opens on the episode playing: down to the tabs, right to 清晰度, up to the
        // definition playing (标清), right to 高清, OK
        keys(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT,
                KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(!bottomMenu().isShowing());
        await(() -> "hd".equals(SPrefUtils.getValue(TencentVod.DEFINITION, "")));
        // again, down to the tabs, right to 更多, up to 原始比例, right to 全屏, OK
        keys(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT,
                KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_RIGHT,
                KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(!bottomMenu().isShowing());
        assertEquals(1, SPrefUtils.getValue(TencentVod.PROPORTION, 0));
        // again, on to 跳过片头片尾: the opening (20 s) is skipped at once
        keys(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT,
                KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_RIGHT,
                KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(1, SPrefUtils.getValue("skip", 0));
        await(() -> player().getCurrentPosition() >= 20000);
        key(KeyEvent.KEYCODE_MENU);
        assertTrue(!bottomMenu().isShowing());
        close();

        // a later play starts after the opening in 高清, and its menu marks the saved choices
        open("TX-PS", "TXPS0010");
        await(() -> player().getCurrentPosition() >= 20000);
        await(() -> player().getTencentVod().videoInfo != null);
        assertEquals("hd", player().getTencentVod().videoInfo.getCurDefinition().getDefn());
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        View menu = bottomMenu().getContentView();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.full_screen).findViewById(R.id.select).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.original_ratio).findViewById(R.id.select).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.skip).findViewById(R.id.select).getVisibility());
    }
}
