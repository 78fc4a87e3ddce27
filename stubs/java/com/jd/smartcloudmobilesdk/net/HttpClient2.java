// Stands in for the JD smart-cloud SDK's HTTP client com.jd.smartcloudmobilesdk.net.HttpClient2 (no
// registry serves the SDK): plain GET/POST with form parameters on one worker thread, answers
// handed to the callback there. The SDK names its vendor's hosts and a fixed DNS address; here
// every request goes to the server the setting "jd.smartcloud.server" (a Java system property,
// e.g. the stand-in server's address) names, keeping the URL's path. Without the setting no
// request is sent and the callback hears of the failure. The first argument of get/post (the real
// client's signing switch) adds nothing here: the SDK's signing is not known.
package com.jd.smartcloudmobilesdk.net;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class HttpClient2 {

    public static final String SERVER_PROPERTY = "jd.smartcloud.server";

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "jd-http");
        t.setDaemon(true);
        return t;
    });

    private HttpClient2() {
    }

    public static void get(boolean sign, String url, Map<String, String> headers, Map<String, Object> params,
                           ResponseCallback callback) {
        get(sign, url, headers, form(params), callback);
    }

    public static void get(boolean sign, String url, Map<String, String> headers, String query,
                           ResponseCallback callback) {
        String full = query == null || query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
        send("GET", full, headers, null, null, callback);
    }

    public static void post(boolean sign, String url, Map<String, Object> params, ResponseCallback callback) {
        send("POST", url, null, form(params), null, callback);
    }

    public static void post(boolean sign, String url, String body, ResponseCallback callback) {
        send("POST", url, null, body, null, callback);
    }

    /** Saves the answer to filename (in the directory "object" names, when given). */
    public static void download(String tag, String url, String filename, String object, ResponseCallback callback) {
        File file = object == null || object.isEmpty() ? new File(filename) : new File(object, filename);
        send("GET", url, null, null, file, callback);
    }

    private static void send(String method, String url, Map<String, String> headers, String body, File saveTo,
                             ResponseCallback callback) {
        WORKER.execute(() -> {
            String server = System.getProperty(SERVER_PROPERTY);
            if (server == null || server.isEmpty()) {
                callback.onFailure("no server set (" + SERVER_PROPERTY + ")");
                return;
            }
            try {
                URL named = new URL(url);
                String path = named.getFile().isEmpty() ? "/" : named.getFile();
                URL to = new URL(server.replaceAll("/+$", "") + path);
                HttpURLConnection c = (HttpURLConnection) to.openConnection();
                c.setRequestMethod(method);
                c.setConnectTimeout(10000);
                c.setReadTimeout(10000);
                if (headers != null) {
                    for (Map.Entry<String, String> h : headers.entrySet()) {
                        if (!"Host".equalsIgnoreCase(h.getKey())) {
                            c.setRequestProperty(h.getKey(), h.getValue());
                        }
                    }
                }
                if (body != null) {
                    c.setDoOutput(true);
                    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
                    try (OutputStream out = c.getOutputStream()) {
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                    }
                }
                int code = c.getResponseCode();
                if (code >= 400) {
                    callback.onFailure("HTTP " + code);
                    return;
                }
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (InputStream in = c.getInputStream()) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        bytes.write(buf, 0, n);
                    }
                }
                if (saveTo != null) {
                    try (OutputStream out = new FileOutputStream(saveTo)) {
                        bytes.writeTo(out);
                    }
                    callback.onSuccess(saveTo.getAbsolutePath());
                } else {
                    callback.onSuccess(bytes.toString("UTF-8"));
                }
            } catch (Exception e) {
                callback.onFailure(String.valueOf(e));
            }
        });
    }

    private static String form(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> p : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                try {
                    sb.append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(p.getValue()), "UTF-8"));
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return sb.toString();
    }
}
