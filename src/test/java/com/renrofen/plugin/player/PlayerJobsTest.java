package com.renrofen.plugin.player;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;

import com.bumptech.glide.request.target.ViewTarget;
import com.renrofen.RouterImpl;
import com.renrofen.host.HostApplication;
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
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;
import com.renrofen.libs.Constant;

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

    private Application app;
    private ActivityController<NewTvPlayerV2Activity> controller;

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("cms.bootGuideUrl", StandInServer.start(0));
    }

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(ViewTarget.class, "tagId", null);
        ReflectionHelpers.setStaticField(ViewTarget.class, "isTagUsedAtLeastOnce", false);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        await(() -> Constant.BOOTGUIDEREADY);
    }

    @After
    public void tearDown() {
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            settle(50);
        }
    }

    static void settle(long ms) {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Opens the full-window player as an external jump does, through RouterImpl. */
    private NewTvPlayerV2Activity open(String type, String id) {
        assertTrue(new RouterImpl().jumpExternal(app, "OPEN_VIDEO|" + type, "id=" + id));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(NewTvPlayerV2Activity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(NewTvPlayerV2Activity.class, intent).setup();
        return controller.get();
    }

    private static NewTVLauncherPlayerView player() {
        return NewTVLauncherPlayerViewManager.getInstance().getPlayerView();
    }

    @Test
    public void fullScreenPlaysNewtvProgramToTheEndAndCloses() {
        AudioCounter audio = new AudioCounter();
        Events events = new Events(app);
        NewTvPlayerV2Activity activity = open("PG", "PG0001");
        NewTVLauncherPlayerView view = player();
        assertTrue(view.isFullScreen());
        await(activity::isFinishing);
        await(() -> events.has("video_complete"));
        // prepared and playing, then the whole second of 8 kHz sound went out (as 16-bit samples)
        // before the end
        assertEquals("[video_start, video_complete, video_stop]", events.names.toString());
        assertEquals(16000, audio.bytes, 800);
        assertEquals("播放结束", view.getHintText());
        audio.remove();
    }

    /** The player's play-state broadcasts (com.renrofen.cboxtv.dancer.*), in order. */
    static final class Events extends BroadcastReceiver {
        final List<String> names = new ArrayList<>();

        Events(Application app) {
            IntentFilter filter = new IntentFilter();
            for (String n : new String[]{"video_start", "video_pause", "video_continue", "seekto",
                    "video_complete", "video_stop"}) {
                filter.addAction("com.renrofen.cboxtv.dancer." + n);
            }
            LocalBroadcastManager.getInstance(app).registerReceiver(this, filter);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            names.add(intent.getAction().substring("com.renrofen.cboxtv.dancer.".length()));
        }

        boolean has(String name) {
            return names.contains(name);
        }
    }

    /** Counts the sound the players write to Android's audio output. */
    static final class AudioCounter implements ShadowAudioTrack.OnAudioDataWrittenListener {
        int bytes;

        AudioCounter() {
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
