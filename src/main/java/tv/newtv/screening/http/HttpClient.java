/*
 * Each call opens its own connection, writes the JSON as UTF-8, reads the whole reply body as
 * text, and disconnects in finally. No state is kept between calls. The call blocks, so it must
 * not run on the Android main thread.
 */
package tv.newtv.screening.http;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends a controller's command to a TV's HttpServer.
 */
public class HttpClient {
    private static final String TAG = "ScreeningHttpClient";
    private static final int TIMEOUT_MS = 5000;

    /**
     * POSTs json to url (the TV's /postCommand) and returns the answer's body, "200" when the TV
     * took the command; null when the request fails.
     */
    public static String httpPostCommand(String url, String json) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // With both timeouts at 5000 ms, a stalled connect or a stalled read makes the call
            // give up and return null.
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // For status 400 and up, getInputStream would throw, so the error stream is read
            // instead and an error reply's body still comes back as text. The error stream can be
            // null, and then "" is returned.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buffer = new byte[1024];
                    int n;
                    while ((n = stream.read(buffer)) > 0) {
                        body.write(buffer, 0, n);
                    }
                }
            }
            // An empty body gives "", which is distinct from null; null means an exception was
            // caught.
            return body.toString("UTF-8");
        } catch (Exception e) {
            Log.e(TAG, "httpPostCommand " + url, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
