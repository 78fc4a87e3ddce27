/*
 * Robolectric tests that register the TV cast service in-process and drive it over loopback
 * sockets. UDP carries discovery and subscriptions, HTTP carries commands sent by a
 * ScreeningPlayer playing the phone, and raw HTTP requests carry malformed input. Setup registers
 * the service with a Recorder that turns each ControllerListener callback into a string on a
 * shared queue. Tests then poll that queue in order and compare the strings, and teardown
 * unregisters. Datagrams in both directions are framed with DataOutput's writeUTF, so utf and
 * receive must stay paired.
 */
package tv.newtv.screening;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Build;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import tv.newtv.screening.http.HttpClient;
import tv.newtv.screening.http.HttpServer;

/**
 * The TV's cast service (ScreeningTVService, registered as ScreeningService registers it) with a
 * phone over loopback: UDP discovery, play and control commands through the phone's own
 * ScreeningPlayer, events back to a subscriber, and malformed commands. The controller here
 * records what the service hands on; ScreeningService would open ScreeningPlayActivity from it.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreeningTVServiceTest {

    /**
     * Package passed to getInstance in setup; onlyTheCastAppsPackageGetsTheService shows another
     * package gets null back.
     */
    private static final String PKG = "com.neulion.android.cntv.tv";

    /**
     * Filled by Recorder on whatever thread the service calls it from and drained by next(); the
     * queue keeps arrival order, so sequential assertions check command order as well as content.
     */
    private final BlockingQueue<String> calls = new LinkedBlockingQueue<>();
    private Application app;
    private ScreeningTVService tv;
    private String base;

    @Before
    public void register() throws Exception {
        app = RuntimeEnvironment.getApplication();
        tv = ScreeningTVService.getInstance(PKG);
        // The name given here is the manufacturer, which discoveryAnswersWithNameAndHttpPort
        // expects to come back in the UDP answer.
        tv.register(app, new Recorder(), Build.MANUFACTURER, 0, "");
        base = "http://127.0.0.1:" + HttpServer.getPort();
        // Polls until a TCP connect succeeds: 250 tries at 20 ms each give the server about five
        // seconds before the assertion fails.
        for (int i = 0; ; i++) { // the HTTP server starts on a thread of its own
            try (Socket s = new Socket("127.0.0.1", HttpServer.getPort())) {
                break;
            } catch (IOException notYet) {
                assertTrue("HTTP server up", i < 250);
                Thread.sleep(20);
            }
        }
    }

    @After
    public void unregister() {
        // Runs after every test, pairing with register in setup.
        tv.unRegister();
    }

    @Test
    public void onlyTheCastAppsPackageGetsTheService() {
        assertNull(ScreeningTVService.getInstance("com.other.app"));
    }

    @Test
    public void discoveryAnswersWithNameAndHttpPort() throws Exception {
        // Bound to an ephemeral loopback port; the five-second timeout makes a missing answer
        // throw instead of hanging the test.
        try (DatagramSocket phone = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            phone.setSoTimeout(5000);
            byte[] probe = utf(ScreeningUtils.UDP_DISCOVER_SING);
            phone.send(new DatagramPacket(probe, probe.length, InetAddress.getLoopbackAddress(), ScreeningUtils.UDP_SERVER_PORT));
            JSONObject answer = new JSONObject(receive(phone));
            assertEquals(Build.MANUFACTURER, answer.getString("name"));
            assertEquals(HttpServer.getPort(), answer.getInt("port"));
        }
    }

    @Test
    public void playCommandsForVideoAndLiveReachTheController() throws Exception {
        ScreeningPlayer phone = new ScreeningPlayer(app, null);
        ScreeningServiceInfo info = device();
        info.setType(ScreeningUtils.REMOTE_TYPE_VODURL);
        info.setUrl("v_sample");
        info.setStartTime(30);
        info.setExtra(new JSONObject().put("title", "t"));
        phone.setDataSource(info);
        phone.start();
        // The recorded form is type, url, start time, bitrate, extra: the VOD url arrives as type
        // 0, with bitrate auto although the test never set one.
        assertEquals("play 0 v_sample 30 auto {\"title\":\"t\"}", next());

        info.setType(ScreeningUtils.REMOTE_TYPE_LIVEPARAM);
        info.setUrl("cctv1");
        info.setStartTime(0);
        info.setExtra(new JSONObject().put("channelId", "cctv1"));
        phone.start();
        assertEquals("play 1 cctv1 0 auto {\"channelId\":\"cctv1\"}", next());

        // An address is sent encrypted (safetyType 1) and decrypted by the TV.
        info.setUrl("http://cdn.example.com/live/cctv1.m3u8");
        // With no extra the string ends in "auto " with a trailing space, so the controller
        // received an empty extra string rather than null, which concatenation would print as
        // "null".
        info.setExtra(null);
        phone.start();
        assertEquals("play 1 http://cdn.example.com/live/cctv1.m3u8 0 auto ", next());
    }

    @Test
    public void controlCommandsReachTheControllerAndEventsTheSubscriber() throws Exception {
        try (DatagramSocket subscriber = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            subscriber.setSoTimeout(5000);
            // callbackUrl names this socket's port, so the subscribe answer and later events come
            // back to it.
            byte[] subscribe = utf(new JSONObject().put("identity", "subscriber").put("subscribe", true)
                    .put("callbackUrl", "127.0.0.1:" + subscriber.getLocalPort()).put("timeOut", 30).toString());
            // Subscriptions go to the publish port, not the discovery port used above.
            subscriber.send(new DatagramPacket(subscribe, subscribe.length, InetAddress.getLoopbackAddress(), ScreeningUtils.UDP_PUBLISH_PORT));
            JSONObject answer = new JSONObject(receive(subscriber));
            assertEquals("subscribe", answer.getString("eventType"));
            assertEquals(200, answer.getInt("subscribeStatus"));

            ScreeningPlayer phone = new ScreeningPlayer(app, null);
            ScreeningServiceInfo info = device();
            phone.connect(info);
            // connect reports only the device IP; Recorder drops the bitrate argument.
            assertEquals("connect 127.0.0.1", next());
            // All commands are sent before any assertion; the queue then shows they reached the
            // controller in the order issued.
            phone.pause();
            phone.resume();
            phone.seekTo(90);
            phone.seek(-15);
            phone.seek(10);
            phone.setBitrate("1200");
            phone.setVolume(50);
            phone.stop();
            assertEquals("pause", next());
            assertEquals("resume", next());
            assertEquals("seekTo 90", next());
            assertEquals("seek -15", next());
            assertEquals("seek 10", next());
            assertEquals("bitrate 1200", next());
            // setVolume takes 50 but the listener gets a float, so concatenation prints 50.0.
            assertEquals("volume 50.0", next());
            assertEquals("stop", next());

            // The player reports through the publisher; the controller (this phone) hears it.
            tv.getPublisher().onPause();
            // A seek completion at 90 is published as event type seek-90.
            tv.getPublisher().onSeekComplete(90);
            assertEquals("pause", new JSONObject(receive(subscriber)).getString("eventType"));
            assertEquals("seek-90", new JSONObject(receive(subscriber)).getString("eventType"));
        }
    }

    @Test
    public void aStrayDatagramOnThePublishPortLeavesSubscriptionsOpen() throws Exception {
        try (DatagramSocket subscriber = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            subscriber.setSoTimeout(5000);
            // One byte cannot be a writeUTF frame, which needs at least a two-byte length prefix.
            byte[] stray = {1};
            subscriber.send(new DatagramPacket(stray, stray.length, InetAddress.getLoopbackAddress(), ScreeningUtils.UDP_PUBLISH_PORT));
            byte[] subscribe = utf(new JSONObject().put("identity", "subscriber").put("subscribe", true)
                    .put("callbackUrl", "127.0.0.1:" + subscriber.getLocalPort()).put("timeOut", 30).toString());
            subscriber.send(new DatagramPacket(subscribe, subscribe.length, InetAddress.getLoopbackAddress(), ScreeningUtils.UDP_PUBLISH_PORT));
            // A 200 after the stray byte shows the publish listener kept accepting datagrams.
            assertEquals(200, new JSONObject(receive(subscriber)).getInt("subscribeStatus"));
        }
    }

    @Test
    public void malformedCommandsGetTheServersAnswerAndChangeNothing() throws Exception {
        String command = base + "/postCommand";
        // httpPostCommand returns the server's answer as a string; every malformed body below
        // still gets "200".
        assertEquals("200", HttpClient.httpPostCommand(command, "not json"));
        assertEquals("200", HttpClient.httpPostCommand(command, "{\"action\":\"tv.newtv.screening.action.fly\"}"));
        assertEquals("200", HttpClient.httpPostCommand(command, "{\"action\":\"tv.newtv.screening.action.seek-x\"}"));
        assertEquals("200", HttpClient.httpPostCommand(command, "{\"action\":\"tv.newtv.screening.action.play\"}"));
        // Nothing on the queue within 500 ms shows none of the four bodies reached the controller.
        assertNull(calls.poll(500, TimeUnit.MILLISECONDS));

        HttpURLConnection upload = (HttpURLConnection) new URL(command).openConnection();
        upload.setDoOutput(true);
        // multipart/form-data without a boundary parameter triggers the server's 400 path.
        upload.setRequestProperty("Content-Type", "multipart/form-data");
        try (OutputStream out = upload.getOutputStream()) {
            out.write("x".getBytes("UTF-8"));
        }
        // The body is read from getErrorStream because HttpURLConnection's getInputStream throws
        // for 4xx codes.
        assertEquals(400, upload.getResponseCode());
        assertTrue(read(upload.getErrorStream()).startsWith("BAD REQUEST: Content type is multipart/form-data but boundary missing"));

        HttpURLConnection other = (HttpURLConnection) new URL(base + "/play").openConnection();
        // Reading through getInputStream succeeds, so an unknown path comes back with a non-error
        // status and a not-found page.
        assertTrue(read(other.getInputStream()).contains("Sorry, Can't Found /play !"));
        assertNull(calls.poll(200, TimeUnit.MILLISECONDS));
    }

    @Test
    public void getFileServesAReceivedFileButNoneOutsideTheReceivedFolder() throws Exception {
        File folder = Files.createTempDirectory("received").toFile();
        File received = new File(folder, "photo.jpg");
        Files.write(received.toPath(), "jpg".getBytes("UTF-8"));
        File other = File.createTempFile("other", ".txt");
        Files.write(other.toPath(), "other".getBytes("UTF-8"));
        // A second server rooted at the temp folder; the URL below is built from the static
        // getPort after sdkStart.
        HttpServer server = new HttpServer.Builder().setPath(folder.getPath()).setPort(0).build();
        server.sdkStart();
        try {
            String getFile = "http://127.0.0.1:" + HttpServer.getPort() + "/getFile?fileName=";
            // fileName carries an absolute path; a file inside the root folder is served byte for
            // byte.
            assertEquals("jpg", read(new URL(getFile + received.getPath()).openStream()));
            // A readable file outside the root folder gets the not-found page instead of its
            // content.
            assertTrue(read(new URL(getFile + other.getPath()).openStream()).contains("Sorry, Can't Found /getFile !"));
        } finally {
            // In finally so the extra server stops even when an assertion fails.
            server.sdkExit();
        }
    }

    private ScreeningServiceInfo device() {
        ScreeningServiceInfo info = new ScreeningServiceInfo();
        info.setIp("127.0.0.1");
        info.setPort(HttpServer.getPort());
        return info;
    }

    /**
     * Gives null after five seconds, so a call that never arrives fails assertEquals rather than
     * blocking the run.
     */
    private String next() throws InterruptedException {
        return calls.poll(5, TimeUnit.SECONDS);
    }

    private static byte[] utf(String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // writeUTF prepends a two-byte length, e.g. "ab" becomes 00 02 61 62.
        new DataOutputStream(bytes).writeUTF(text);
        return bytes.toByteArray();
    }

    private static String receive(DatagramSocket socket) throws IOException {
        // Datagrams over 1024 bytes are cut off, and readUTF then fails because the length prefix
        // promises more bytes than remain.
        DatagramPacket packet = new DatagramPacket(new byte[1024], 1024);
        socket.receive(packet);
        // The stream is limited to getLength so leftover buffer bytes are never read.
        return new DataInputStream(new ByteArrayInputStream(packet.getData(), 0, packet.getLength())).readUTF();
    }

    private static String read(InputStream in) {
        // The \A delimiter makes the whole stream a single token; an empty stream gives "".
        try (Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    /** What ScreeningService is to the cast service: here each call is written down. */
    private class Recorder implements ControllerListener {
        @Override
        public void connect(String serviceUrl, int bitrate) {
            // Only the service URL is kept; the bitrate argument is not recorded.
            calls.add("connect " + serviceUrl);
        }

        @Override
        public void disConnect(String serviceUrl, int bitrate) {
            calls.add("disconnect " + serviceUrl);
        }

        @Override
        public void startVod(String url, int startTime) {
            calls.add("startVod " + url);
        }

        @Override
        public void startLive(String id) {
            calls.add("startLive " + id);
        }

        @Override
        public void play(int type, String uuid, int startTime, String bitrate, String extra) {
            // All five arguments are joined with spaces, so null values would appear as "null" in
            // the expected strings.
            calls.add("play " + type + " " + uuid + " " + startTime + " " + bitrate + " " + extra);
        }

        @Override
        public void pause() {
            calls.add("pause");
        }

        @Override
        public void resume() {
            calls.add("resume");
        }

        @Override
        public void stop() {
            calls.add("stop");
        }

        @Override
        public void seekTo(int offset) {
            calls.add("seekTo " + offset);
        }

        @Override
        public void seek(int offset) {
            calls.add("seek " + offset);
        }

        @Override
        public void onVolumeChanged(float volume) {
            // The float is printed with its decimal part, e.g. 50 becomes 50.0.
            calls.add("volume " + volume);
        }

        @Override
        public void addVolume() {
            calls.add("addVolume");
        }

        @Override
        public void subVolume() {
            calls.add("subVolume");
        }

        @Override
        public void setBitrate(String bitrate) {
            // The bitrate string is recorded unchanged, e.g. "1200" becomes "bitrate 1200".
            calls.add("bitrate " + bitrate);
        }
    }
}
