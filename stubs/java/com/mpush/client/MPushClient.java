// Stands in for mpush-client-java's com.mpush.client.MPushClient (no registry serves it). The real
// client keeps a socket to the push server (RSA handshake, heartbeats); this one polls the server
// at serverHost:serverPort over plain HTTP (GET /push/poll) once a second, with no cipher, and
// hands each queued message to the listener. A failed connection is reported as the real client
// does ("connect server ex" to the logger, onDisConnected once connected) and the client stops.
package com.mpush.client;

import com.mpush.api.Client;
import com.mpush.api.http.HttpRequest;
import com.mpush.api.http.HttpResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

final class MPushClient implements Client {

    private static final int POLL_MILLIS = 1000;
    private static final int HEARTBEAT = 4 * 60 * 1000;

    private final ClientConfig config;
    private final String session = UUID.randomUUID().toString();
    private volatile boolean running;
    private Thread thread;

    MPushClient(ClientConfig config) {
        this.config = config;
        if (config.logger != null) {
            config.logger.enable(config.logEnabled);
        }
    }

    @Override
    public synchronized void start() {
        if (running) {
            return;
        }
        running = true;
        thread = new Thread(this::poll, "mpush-client");
        thread.setDaemon(true);
        thread.start();
    }

    private void poll() {
        boolean connected = false;
        while (running) {
            try {
                String answer = get("/push/poll?userId=" + enc(config.userId) + "&deviceId=" + enc(config.deviceId)
                        + "&session=" + session);
                if (!connected) {
                    connected = true;
                    config.clientListener.onConnected(this);
                    config.clientListener.onHandshakeOk(this, HEARTBEAT);
                }
                JSONArray messages = new JSONObject(answer).getJSONArray("messages");
                for (int i = 0; i < messages.length() && running; i++) {
                    JSONObject m = messages.getJSONObject(i);
                    config.clientListener.onReceivePush(this,
                            m.getString("content").getBytes(StandardCharsets.UTF_8), m.getInt("msgId"));
                }
                Thread.sleep(POLL_MILLIS);
            } catch (InterruptedException e) {
                return;
            } catch (Exception e) {
                boolean wasRunning = running;
                running = false;
                if (!wasRunning) {
                    return;
                }
                if (connected) {
                    config.clientListener.onDisConnected(this);
                } else if (config.logger != null) {
                    config.logger.e(e, "connect server ex, %s:%d", config.serverHost, config.serverPort);
                }
                return;
            }
        }
    }

    @Override
    public synchronized void stop() {
        running = false;
        if (thread != null) {
            thread.interrupt();
        }
    }

    @Override
    public void destroy() {
        stop();
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public boolean healthCheck() {
        return running;
    }

    @Override
    public void onNetStateChange(boolean isConnected) {
    }

    /** Binds the user with its tags (the page scene) on the server; the answer goes to onBind. */
    @Override
    public void bindUser(String userId, String tags) {
        Thread bind = new Thread(() -> {
            boolean ok;
            try {
                ok = new JSONObject(get("/push/bind?userId=" + enc(userId) + "&tags=" + enc(tags))).optInt("code", -1) == 0;
            } catch (Exception e) {
                ok = false;
            }
            config.clientListener.onBind(ok, userId);
        }, "mpush-bind");
        bind.setDaemon(true);
        bind.start();
    }

    /** The HTTP proxy through the push channel is not offered: no answer. */
    @Override
    public Future<HttpResponse> sendHttp(HttpRequest request) {
        return CompletableFuture.completedFuture(null);
    }

    private String get(String path) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + config.serverHost + ":" + config.serverPort + path)
                .openConnection();
        c.setConnectTimeout(5000);
        c.setReadTimeout(5000);
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            c.disconnect();
        }
    }

    private static String enc(String s) throws IOException {
        return URLEncoder.encode(s == null ? "" : s, "UTF-8");
    }
}
