/*
 * Drives a TV from a simulated phone on this machine's network. The first step finds the TV with a
 * UDP probe and subscribes a listener that prints each event, and later steps reuse that TV. Each
 * step builds a fresh player on the TV and dispatches on the command word w[1]. It then waits up
 * to ten seconds for the success or failure callback. The play command writes its type, url, start
 * time and extra onto the shared TV info before starting.
 */
package tv.newtv.screening;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import tv.newtv.screening.utils.wifiUtil;

/**
 * The start command's phone (host.StartHost step "cast ..."): a phone on this machine's network
 * that finds the TV by UDP discovery, subscribes to its events with the phone-side
 * ScreeningManager (each event it hears is printed) and sends commands with the phone-side
 * ScreeningPlayer:
 * <pre>
 *   cast play vod|live ID [START_SECONDS]     cast connect | pause | resume | stop
 *   cast seekTo SECONDS | seek +-SECONDS       cast bitrate B | volume PERCENT
 * </pre>
 */
public final class CastPhone {

    /**
     * Kept for the life of the process once found; while it stays null, each step retries
     * discovery.
     */
    private static ScreeningServiceInfo tv;
    /**
     * Holds the subscription so events keep printing between steps.
     */
    private static ScreeningManager events;

    private CastPhone() {
    }

    public static void step(Context context, String[] w) throws Exception {
        if (tv == null) {
            tv = findTv();
            if (tv == null) {
                System.out.println("phone: no TV answers discovery");
                return;
            }
            System.out.println("phone: found \"" + tv.getName() + "\" at " + tv.getIp() + ", HTTP port " + tv.getPort());
            // A dynamic proxy answers every EventListener method by printing its name and
            // arguments.
            events = new ScreeningManager(context, (EventListener) Proxy.newProxyInstance(
                    EventListener.class.getClassLoader(), new Class<?>[]{EventListener.class},
                    (proxy, method, args) -> {
                        System.out.println("phone: event " + method.getName() + (args == null ? "" : " " + Arrays.toString(args)));
                        return null;
                    }));
            events.subscribe(tv);
        }
        // Either callback releases the latch, so the await below returns as soon as the TV
        // answers.
        CountDownLatch answered = new CountDownLatch(1);
        ScreeningPlayer player = new ScreeningPlayer(context, new ScreeningPlayer.IControlListener() {
            @Override
            public void onSuccess() {
                System.out.println("phone: " + String.join(" ", w) + " -> sent");
                answered.countDown();
            }

            @Override
            public void onFailure(int retCode) {
                System.out.println("phone: " + String.join(" ", w) + " -> failed " + retCode);
                answered.countDown();
            }
        });
        player.setDataSource(tv);
        // The third word is the command's argument; for play it is vod or live, with the id as the
        // fourth word and an optional start as the fifth, e.g. "cast play live CH1 30" gives type
        // live, url CH1, start 30.
        String arg = w.length > 2 ? w[2] : "";
        switch (w[1]) {
            case "play":
                boolean live = "live".equals(arg);
                tv.setType(live ? ScreeningUtils.REMOTE_TYPE_LIVEPARAM : ScreeningUtils.REMOTE_TYPE_VODURL);
                tv.setUrl(w[3]);
                tv.setStartTime(w.length > 4 ? Integer.parseInt(w[4]) : 0);
                // A live request also carries the id as both channelId and title.
                tv.setExtra(live ? new JSONObject().put("channelId", w[3]).put("title", w[3]) : null);
                player.start();
                break;
            case "connect": player.connect(tv); break;
            case "pause": player.pause(); break;
            case "resume": player.resume(); break;
            case "stop": player.stop(); break;
            case "seekTo": player.seekTo(Integer.parseInt(arg)); break;
            case "seek": player.seek(Integer.parseInt(arg)); break;
            case "bitrate": player.setBitrate(arg); break;
            case "volume": player.setVolume(Float.parseFloat(arg)); break;
            default:
                System.out.println("phone: unknown command " + w[1]);
                // Returns before the await because no command was sent, so no callback would come.
                return;
        }
        // The await result is ignored, so a timeout just ends the step without a message.
        answered.await(10, TimeUnit.SECONDS);
    }

    /** Sends the discovery probe to this machine's network address and reads the TV's answer. */
    private static ScreeningServiceInfo findTv() throws IOException {
        try (DatagramSocket socket = new DatagramSocket()) {
            // After three seconds with no answer, the timeout is caught below and null is returned
            // instead of an exception.
            socket.setSoTimeout(3000);
            ByteArrayOutputStream probe = new ByteArrayOutputStream();
            // writeUTF puts a two-byte length before the text, and the answer is read back with
            // readUTF in the same framing.
            new DataOutputStream(probe).writeUTF(ScreeningUtils.UDP_DISCOVER_SING);
            socket.send(new DatagramPacket(probe.toByteArray(), probe.size(),
                    InetAddress.getByName(wifiUtil.getLocalIp()), ScreeningUtils.UDP_SERVER_PORT));
            DatagramPacket packet = new DatagramPacket(new byte[1024], 1024);
            socket.receive(packet);
            JSONObject answer = new JSONObject(new DataInputStream(
                    new ByteArrayInputStream(packet.getData(), 0, packet.getLength())).readUTF());
            ScreeningServiceInfo found = new ScreeningServiceInfo();
            found.setName(answer.getString("name"));
            // The address comes from the answering packet's sender, while the port comes from the
            // JSON body.
            found.setIp(packet.getAddress().getHostAddress());
            found.setPort(answer.getInt("port"));
            return found;
        } catch (SocketTimeoutException | org.json.JSONException e) {
            return null;
        }
    }
}
