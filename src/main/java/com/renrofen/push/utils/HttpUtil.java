/*
 * Sends one blocking HTTP request per call. get and post both go through request, which opens the
 * connection, writes a UTF-8 JSON body only when one is given, reads the whole response and always
 * disconnects in the finally block. A status of 400 or more, or any exception, yields null; any
 * other status yields the body decoded as UTF-8.
 */
package com.renrofen.push.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Blocking HTTP GET / POST for the report logs; run on a worker thread. Answers the body, or null
 * when the request failed.
 */
public class HttpUtil {

    private static final String TAG = "HttpUtil";
    /**
     * Used for both connecting and reading, in milliseconds, so each phase of a stalled call gives
     * up after 15 seconds.
     */
    private static final int TIMEOUT = 15000;

    public static String get(String url) {
        return request(url, "GET", null);
    }

    public static String post(String url, String body) {
        return request(url, "POST", body);
    }

    private static String request(String url, String method, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // A null body means no output stream is opened, so GET, and post with null, send no
            // content.
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            // From status 400 up the body comes from the error stream, which may be null; it is
            // still read, but the result is then dropped.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = stream.read(buffer)) > 0) {
                        bytes.write(buffer, 0, n);
                    }
                }
            }
            Log.d(TAG, method + " " + url + " -> " + code);
            // For example, 204 gives an empty string and 404 gives null.
            return code < 400 ? new String(bytes.toByteArray(), StandardCharsets.UTF_8) : null;
        } catch (Exception e) {
            Log.e(TAG, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
