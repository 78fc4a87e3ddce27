/*
 * Initialises ULogger, logs one line, then uploads the log to a JDK HttpServer on a loopback port
 * and checks that the posted body carries both the logged text and the id passed to init. The
 * upload reports through a callback on another thread, so a CountDownLatch with a ten-second limit
 * waits for it before the assertions run.
 */
package com.renrofen.logger;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** File log and "TV log" upload: ULogger writes its day file and posts it to the log server. */
@RunWith(RobolectricTestRunner.class)
public class ULoggerTest {

    @Test
    public void infoIsWrittenAndUploaded() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // "uuid-1" is the value the uploaded body must contain later.
        ULogger.INSTANCE.init(context, "dancer", "ch", "key", "uuid-1", "dev");
        ULogger.info("Test", "hello-log");

        final String[] body = new String[1];
        // Port 0 lets the system choose a free port; getAddress reads it back when the upload URL
        // is built.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/log", exchange -> {
            // The whole request body is read into body[0] before the reply is sent, so it is
            // already set when the client sees the response and calls back.
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                body[0] = out.toString(StandardCharsets.UTF_8.name());
            }
            // A length of 2 matches the two bytes of "ok".
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("ok".getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        server.start();
        try {
            CountDownLatch done = new CountDownLatch(1);
            boolean[] result = new boolean[1];
            ULogger.INSTANCE.upload("http://127.0.0.1:" + server.getAddress().getPort() + "/log", (ok, msg) -> {
                result[0] = ok;
                done.countDown();
            });
            // false here means the callback did not run within ten seconds.
            assertTrue(done.await(10, TimeUnit.SECONDS));
            assertTrue(result[0]);
            assertTrue(body[0].contains("hello-log"));
            assertTrue(body[0].contains("uuid-1"));
        } finally {
            // The server is stopped in finally with no delay, so its port is freed even when an
            // assertion fails.
            server.stop(0);
        }
    }
}
