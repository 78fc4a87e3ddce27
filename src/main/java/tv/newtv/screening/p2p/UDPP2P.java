/*
 * Runs one side of discovery, chosen by tv. A TV binds UDP_SERVER_PORT and answers probes. A
 * controller binds UDP_CLIENT_PORT, or any free port, and broadcasts a probe. Both sides keep a
 * single socket field. register or discover opens it and starts a listen thread, and unregister or
 * stopDiscover closes it, which also ends that thread. The public methods are synchronized so that
 * opening and closing never interleave.
 */
package tv.newtv.screening.p2p;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import tv.newtv.screening.ScreeningUtils;
import tv.newtv.screening.utils.MacUtils;

/**
 * UDP discovery. A controller broadcasts the probe ScreeningUtils.UDP_DISCOVER_SING from
 * UDP_CLIENT_PORT to UDP_SERVER_PORT; a TV listening on UDP_SERVER_PORT answers the sender with
 * {"sign", "name", "port" (its HTTP port), "mac"}. Datagrams carry one string each, written as the
 * event publisher writes its own (DataOutputStream.writeUTF).
 */
class UDPP2P extends AbstractP2P {
    private static final String TAG = "ScreeningUDPP2P";

    private final boolean tv;
    private final Context context;
    private final P2PListener listener;
    private final int httpPort;
    /**
     * Null while idle. A repeated register or discover reuses this socket instead of binding
     * again.
     */
    private DatagramSocket socket;

    UDPP2P(boolean tv, Context context, P2PListener listener, int httpPort) {
        this.tv = tv;
        this.context = context;
        this.listener = listener;
        this.httpPort = httpPort;
    }

    @Override
    public synchronized void register() {
        // Does nothing on a controller, and does nothing on a TV that is already listening.
        if (!tv || socket != null) {
            return;
        }
        socket = open(ScreeningUtils.UDP_SERVER_PORT);
        if (socket != null) {
            listen(socket);
        }
    }

    @Override
    public synchronized void unregister() {
        close();
    }

    @Override
    public synchronized void discover() {
        if (tv) {
            return;
        }
        // Only the first discover binds and starts listening. Later calls send one more round of
        // probes on the same socket.
        if (socket == null) {
            socket = open(ScreeningUtils.UDP_CLIENT_PORT);
            if (socket == null) {
                // Port 0 lets the system choose a free port. A TV replies to the probe's source
                // port, so the controller still gets the answers.
                socket = open(0);
            }
            if (socket == null) {
                return;
            }
            listen(socket);
        }
        // Captured into a local so the probe thread keeps its socket even if stopDiscover clears
        // the field meanwhile. A send after close then throws IOException, which is logged.
        final DatagramSocket probeSocket = socket;
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] probe = write(ScreeningUtils.UDP_DISCOVER_SING);
                // Each address has its own try, so one failed send does not stop probes to the
                // other addresses.
                for (InetAddress address : broadcastAddresses()) {
                    try {
                        probeSocket.send(new DatagramPacket(probe, probe.length, address, ScreeningUtils.UDP_SERVER_PORT));
                    } catch (IOException e) {
                        Log.w(TAG, "probe to " + address + ": " + e);
                    }
                }
            }
        }, "screening-discover").start();
    }

    @Override
    public synchronized void stopDiscover() {
        close();
    }

    /**
     * Closing makes the blocked receive throw, and the listen loop then sees isClosed and exits.
     */
    private void close() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    private static DatagramSocket open(int port) {
        DatagramSocket s = null;
        try {
            s = new DatagramSocket(null);
            // Address reuse must be set before bind to take effect. Broadcast must be enabled
            // before sending to broadcast addresses.
            s.setReuseAddress(true);
            s.setBroadcast(true);
            // If bind fails, the half-made socket is closed and null is returned, which callers
            // treat as having no socket.
            s.bind(new InetSocketAddress(port));
            return s;
        } catch (IOException e) {
            if (s != null) {
                s.close();
            }
            Log.e(TAG, "UDP port " + port + ": " + e);
            return null;
        }
    }

    private void listen(final DatagramSocket s) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buf = new byte[ScreeningUtils.UDP_SERVER_BUF_LENGTH];
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                while (!s.isClosed()) {
                    try {
                        // receive shrinks the packet length to the size of the last datagram.
                        // Resetting it each pass keeps a longer later datagram from being cut
                        // short.
                        packet.setLength(buf.length);
                        s.receive(packet);
                        String data = read(packet);
                        if (tv) {
                            answer(s, packet, data);
                        } else {
                            found(packet, data);
                        }
                    } catch (IOException e) {
                        // The exception thrown after close is the expected way out of the loop, so
                        // it is not logged.
                        if (!s.isClosed()) {
                            Log.e(TAG, "receive", e);
                        }
                    }
                }
            }
        }, tv ? "screening-p2p-tv" : "screening-p2p-controller").start();
    }

    /** TV: answers a probe with its name and HTTP port. */
    private void answer(DatagramSocket s, DatagramPacket probe, String data) throws IOException {
        // Only the exact probe string gets an answer. An unreadable datagram reads as null and is
        // also ignored.
        if (!ScreeningUtils.UDP_DISCOVER_SING.equals(data)) {
            return;
        }
        listener.onReceive();
        JSONObject answer = new JSONObject();
        try {
            answer.put("sign", ScreeningUtils.UDP_DISCOVER_SING);
            answer.put("name", name);
            answer.put("port", httpPort);
            answer.put("mac", MacUtils.getMac(context));
        } catch (JSONException e) {
            return;
        }
        byte[] bytes = write(answer.toString());
        // Replies to the probe's source address and port, which is where the controller's listen
        // thread is receiving.
        s.send(new DatagramPacket(bytes, bytes.length, probe.getAddress(), probe.getPort()));
    }

    /** Controller: reports a TV's answer. */
    private void found(DatagramPacket packet, String data) {
        if (data == null) {
            return;
        }
        try {
            JSONObject answer = new JSONObject(data);
            if (!ScreeningUtils.UDP_DISCOVER_SING.equals(answer.optString("sign"))) {
                return;
            }
            Map<String, String> attributes = new HashMap<>();
            // Copies every field of the answer as a string, sign included. optString turns numbers
            // into text, so a port of 8080 becomes "8080".
            for (Iterator<String> keys = answer.keys(); keys.hasNext(); ) {
                String key = keys.next();
                attributes.put(key, answer.optString(key));
            }
            // The IP is taken from the datagram's sender, while the port is the HTTP port written
            // in the answer; a missing port gives 0.
            listener.onDiscover(answer.optString("name"), packet.getAddress().getHostAddress(),
                    answer.optInt("port"), attributes);
        } catch (JSONException e) {
            Log.w(TAG, "not an answer: " + data);
        }
    }

    /** The broadcast address of each interface that has one, and 255.255.255.255. */
    private static Iterable<InetAddress> broadcastAddresses() {
        List<InetAddress> addresses = new ArrayList<>();
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp()) {
                    continue;
                }
                for (InterfaceAddress address : ni.getInterfaceAddresses()) {
                    if (address.getBroadcast() != null && !addresses.contains(address.getBroadcast())) {
                        addresses.add(address.getBroadcast());
                    }
                }
            }
            // Added after the per-interface addresses, so a probe still goes out when no interface
            // reports a broadcast address.
            addresses.add(InetAddress.getByName("255.255.255.255"));
        } catch (IOException e) {
            Log.w(TAG, "interfaces: " + e);
        }
        return addresses;
    }

    private static byte[] write(String text) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            // writeUTF adds a two-byte length prefix, so read must use readUTF. Text over 65535
            // encoded bytes throws, and an empty array is returned.
            out.writeUTF(text);
        } catch (IOException e) {
            return new byte[0];
        }
        return bytes.toByteArray();
    }

    private static String read(DatagramPacket packet) {
        try {
            // Parses only the received bytes. If a datagram is shorter than its length prefix
            // says, readUTF throws and null is returned.
            return new DataInputStream(new ByteArrayInputStream(packet.getData(), packet.getOffset(), packet.getLength())).readUTF();
        } catch (IOException e) {
            return null;
        }
    }
}
