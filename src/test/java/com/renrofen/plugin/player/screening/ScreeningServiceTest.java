/*
 * Drives casting end to end inside Robolectric: a ScreeningPlayer on the test side sends commands
 * over loopback HTTP to the ScreeningService's server, and the player page it opens is checked.
 * startService waits for the boot guide, starts the service, polls until its HTTP port accepts
 * connections, and then points the phone at that port. cast fills in the command, waits for the
 * started activity intent and builds ScreeningPlayActivity from it. The tests then step the main
 * looper with await and settle while the player's own threads run in real time. TV events reach a
 * UDP socket that subscribed through UDP_PUBLISH_PORT, and event reads them back.
 */
package com.renrofen.plugin.player.screening;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Looper;

import com.bumptech.glide.request.target.ViewTarget;
import com.renrofen.host.HostApplication;
import com.renrofen.libs.Constant;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;
import com.renrofen.plugin.player.screening.notice.CntvPlayInfo;
import host.Tv;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInServer;
import tv.newtv.screening.ScreeningPlayer;
import tv.newtv.screening.ScreeningServiceInfo;
import tv.newtv.screening.ScreeningUtils;
import tv.newtv.screening.http.HttpServer;

/**
 * Cast to TV through the program's own service in the host application: a phone's play command
 * opens ScreeningPlayActivity, which plays the video or live channel on the stand-in's media
 * (prepared, played to its end on the player's clock); the phone's bitrate command plays the
 * channel again at the new rate; pause, resume and seek act on a minute-long video, and the TV
 * tells the subscribed phone; stop closes the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class, qualifiers = "w960dp-h540dp-land-tvdpi")
@LazyApplication(LazyLoad.ON)
public class ScreeningServiceTest {

    /**
     * The host application, read after Robolectric has created it.
     */
    private Application app;
    private ServiceController<ScreeningService> service;
    /**
     * The casting side, aimed at the service through tv.
     */
    private ScreeningPlayer phone;
    /**
     * Describes the target. cast changes its type, url and extra before each start.
     */
    private ScreeningServiceInfo tv;
    /**
     * Set by cast. Null in a test that never casts, which stopService checks for.
     */
    private ActivityController<ScreeningPlayActivity> page;

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("cms.bootGuideUrl", StandInServer.start(0));
    }

    @Before
    public void startService() throws Exception {
        // Glide's ViewTarget keeps static tag state that outlives a test in the same JVM. Clearing
        // both fields puts it back to its first-use state before the host application starts.
        ReflectionHelpers.setStaticField(ViewTarget.class, "tagId", null);
        ReflectionHelpers.setStaticField(ViewTarget.class, "isTagUsedAtLeastOnce", false);
        app = RuntimeEnvironment.getApplication();
        Tv.ethernet(app);
        // Boot guide readiness comes through the main looper, so the looper is advanced 50 ms per
        // round until Constant.BOOTGUIDEREADY is set.
        await(() -> Constant.BOOTGUIDEREADY, 50);
        // The service is created and sent one start command, with flags 0 and start id 1.
        service = Robolectric.buildService(ScreeningService.class).create().startCommand(0, 1);
        // The loop makes up to 250 attempts 20 ms apart, about 5 s of sleeping. A connection that
        // succeeds ends the loop, and the socket is closed by try-with-resources.
        for (int i = 0; ; i++) { // the HTTP server starts on a thread of its own
            try (Socket s = new Socket("127.0.0.1", HttpServer.getPort())) {
                break;
            } catch (IOException notYet) {
                assertTrue("HTTP server up", i < 250);
                Thread.sleep(20);
            }
        }
        // The second constructor argument is null. The data source is set once here, and each cast
        // edits the same tv object.
        phone = new ScreeningPlayer(app, null);
        tv = new ScreeningServiceInfo();
        tv.setIp("127.0.0.1");
        tv.setPort(HttpServer.getPort());
        phone.setDataSource(tv);
    }

    @After
    public void stopService() {
        // Skipped when no page was opened, or when it is already destroyed.
        if (page != null && !page.get().isDestroyed()) {
            page.pause().stop().destroy();
        }
        service.destroy();
    }

    /** Runs the main looper until the condition holds, the clock moving stepMs each round. */
    private static void await(BooleanSupplier condition, long stepMs) {
        // The deadline is 20 s of wall-clock time. The 10 ms sleep lets background threads
        // progress between rounds. A step of 0 runs only tasks already due, while a step of 50
        // over 40 rounds moves the looper clock 2 s.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs));
        }
    }

    private NewTVLauncherPlayerView cast(String type, String uuid, JSONObject extra) {
        // Type, url and extra all go into the tv info that phone.start sends. A null extra is
        // allowed, as the video tests pass one.
        tv.setType(type);
        tv.setUrl(uuid);
        tv.setExtra(extra);
        phone.start();
        Intent[] started = new Intent[1];
        // The assignment inside the condition keeps the intent that ended the wait, because
        // getNextStartedActivity removes it from the shadow's queue.
        await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null, 0);
        assertEquals(ScreeningPlayActivity.class.getName(), started[0].getComponent().getClassName());
        // The page is built from the service's own intent, so its extras are the ones the service
        // put there. setup runs it through to resumed.
        page = Robolectric.buildActivity(ScreeningPlayActivity.class, started[0]).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the cast hint shows 2 s
        // The player view comes from the manager's singleton, not from the page.
        return NewTVLauncherPlayerViewManager.getInstance().getPlayerView();
    }

    @Test
    public void videoCastPlaysToItsEndAndThePageCloses() {
        // The listener is registered before the cast starts, so the audio written from the first
        // sample onward is counted.
        Sound sound = new Sound();
        NewTVLauncherPlayerView player = cast(ScreeningUtils.REMOTE_TYPE_VODURL, "v_sample", null);
        assertFalse(player.isLiving());
        // The page finishing marks the end of play. Steps of 50 ms let the player's clock run
        // through the media.
        await(() -> page.get().isFinishing(), 50);
        assertEquals("播放已结束", player.getHintText());
        // prepared and played: the whole second of 8 kHz sound went out (as 16-bit samples)
        assertEquals(16000, sound.bytes, 800);
        sound.remove();
    }

    @Test
    public void liveCastPlaysTheChannelsAddressAndChangesBitrate() throws Exception {
        // The extra carries the channel id and title that CntvPlayInfo then reports.
        NewTVLauncherPlayerView player = cast(ScreeningUtils.REMOTE_TYPE_LIVEPARAM, "cctv1",
                new JSONObject().put("channelId", "cctv1").put("title", "CCTV-1"));
        await(player::isPrepared, 20);
        assertTrue(player.isLiving());
        assertEquals("live", CntvPlayInfo.getPlayType());
        assertEquals("CCTV-1", CntvPlayInfo.getTitle());
        // A first live play asks for "auto". For example, an address U is played as U&auto, and
        // after the bitrate command below as U&1200.
        assertEquals(CntvPlayInfo.getUrl() + "&auto", player.getCurrentVideoData().getPlayUrl());

        phone.setBitrate("1200"); // the channel plays again at the new rate
        // Step 0 here, because only the switch has to run. The following await gives the new
        // stream time to prepare.
        await(() -> (CntvPlayInfo.getUrl() + "&1200").equals(player.getCurrentVideoData().getPlayUrl()), 0);
        await(player::isPrepared, 20);
        assertEquals("已切换清晰度", ShadowToast.getTextOfLatestToast());

        phone.stop();
        // The stop command ends with the page finishing.
        await(() -> page.get().isFinishing(), 0);
    }

    @Test
    public void videoCastPausesResumesAndSeeksAndThePhoneHearsIt() throws Exception {
        // The socket is bound to an ephemeral loopback port. The 5 s timeout makes a missing event
        // end in an exception rather than a hang.
        try (DatagramSocket events = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            events.setSoTimeout(5000);
            // The subscription names this socket's port as the callback address. timeOut is sent
            // as 60.
            send(events, new JSONObject().put("identity", "subscriber").put("subscribe", true)
                    .put("callbackUrl", "127.0.0.1:" + events.getLocalPort()).put("timeOut", 60));
            // The subscription is confirmed before casting, so the play event that follows goes to
            // this socket.
            event(events, "subscribe");
            NewTVLauncherPlayerView player = cast(ScreeningUtils.REMOTE_TYPE_VODURL, "v_program", null);
            await(player::isPrepared, 50); // small steps until prepared
            event(events, "play");
            // Two rounds move the looper 2 s. The check against 1500 ms leaves room for time spent
            // preparing.
            settle(1000);
            settle(1000);
            assertTrue(player.getCurrentPosition() >= 1500);

            phone.pause(); // the position stays while the clock moves
            await(player::isPaused, 0);
            event(events, "pause");
            int at = player.getCurrentPosition();
            settle(1000);
            settle(1000);
            assertEquals(at, player.getCurrentPosition());
            // The position event gives whole seconds and the length. For example, at = 2300 gives
            // "position-2-60".
            assertEquals("position-" + at / 1000 + "-60", event(events, "position")); // seconds, duration

            phone.resume();
            await(() -> !player.isPaused(), 0);
            event(events, "play");
            settle(1000);
            int from = player.getCurrentPosition();
            assertTrue(from > at);
            settle(1000);
            // One more second of clock after from should move playback by 1000 ms, within 200 ms.
            assertEquals(from + 1000, player.getCurrentPosition(), 200);

            phone.seekTo(40);
            // The wait uses a 1 s window around 40000 ms, because the player may land near rather
            // than on the target.
            await(() -> Math.abs(player.getCurrentPosition() - 40000) < 1000, 0);
            assertEquals("seek-40", event(events, "seek"));
            // The offset is relative to the 40 s reached above, so the target is 30 s.
            phone.seek(-10); // the player seeks to the sync point before (a cue every 10 s)
            await(() -> Math.abs(player.getCurrentPosition() - 30000) < 1000, 0);
            assertEquals("seek-30", event(events, "seek"));
        }
    }

    /** Moves the clock, then lets the player's own thread catch up with it. */
    private static void settle(long ms) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        // The 50 ms real sleep gives the player thread time to act on the looper time just
        // advanced.
        Thread.sleep(50);
    }

    private static void send(DatagramSocket socket, JSONObject message) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // writeUTF puts a two-byte length before the modified UTF-8 text. event reads datagrams
        // back with readUTF in the same framing.
        new DataOutputStream(bytes).writeUTF(message.toString());
        socket.send(new DatagramPacket(bytes.toByteArray(), bytes.size(), InetAddress.getLoopbackAddress(),
                ScreeningUtils.UDP_PUBLISH_PORT));
    }

    /** The next event of the given type the TV publishes (earlier others are passed over). */
    private static String event(DatagramSocket socket, String type) throws Exception {
        while (true) {
            // A datagram longer than 1024 bytes is cut to that length on receipt.
            DatagramPacket packet = new DatagramPacket(new byte[1024], 1024);
            socket.receive(packet);
            String event = new JSONObject(new DataInputStream(new ByteArrayInputStream(packet.getData(), 0,
                    packet.getLength())).readUTF()).getString("eventType");
            // Only the part before the first dash is compared, so "seek-40" matches "seek", and
            // the whole string is returned.
            if (event.split("-")[0].equals(type)) {
                return event;
            }
        }
    }

    /** Counts the sound the player writes to Android's audio output. */
    static final class Sound implements ShadowAudioTrack.OnAudioDataWrittenListener {
        /**
         * Running total of bytes across all writes while the listener is registered.
         */
        int bytes;

        Sound() {
            // The listener list belongs to ShadowAudioTrack as a whole, not to any one track, so
            // remove has to be called to stop counting.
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
