// Stands in for nanohttpd 3's org.nanohttpd.protocols.http.NanoHTTPD (not served): a thin layer
// over the served nanohttpd 2.3.1 (fi.iki.elonen.NanoHTTPD), which does the work. Only the members
// the app calls.
package org.nanohttpd.protocols.http;

import java.io.IOException;
import java.util.Map;

import org.nanohttpd.protocols.http.response.Response;
import org.nanohttpd.protocols.http.response.Status;

/**
 * Each request is read by the wrapped 2.3.1 server, whose serve() wraps its session in Session,
 * calls this class's serve() and returns the 2.3.1 answer that Response.served() gives back.
 */
public abstract class NanoHTTPD {

    public static final String MIME_PLAINTEXT = fi.iki.elonen.NanoHTTPD.MIME_PLAINTEXT;

    private final fi.iki.elonen.NanoHTTPD server;

    public NanoHTTPD(int port) {
        server = new fi.iki.elonen.NanoHTTPD(port) {
            @Override
            public fi.iki.elonen.NanoHTTPD.Response serve(fi.iki.elonen.NanoHTTPD.IHTTPSession session) {
                return NanoHTTPD.this.serve(new Session(session)).served();
            }
        };
    }

    /** Starts listening on the port (a daemon thread). */
    public void start() throws IOException {
        server.start();
    }

    public void stop() {
        server.stop();
    }

    public abstract Response serve(IHTTPSession session);

    /** A request that can't be read: its status and message. */
    public static final class ResponseException extends Exception {
        private final Status status;

        public ResponseException(Status status, String message) {
            super(message);
            this.status = status;
        }

        public Status getStatus() {
            return status;
        }
    }

    /** One request, as 2.3.1 reads it. */
    private static final class Session implements IHTTPSession {
        private final fi.iki.elonen.NanoHTTPD.IHTTPSession session;

        Session(fi.iki.elonen.NanoHTTPD.IHTTPSession session) {
            this.session = session;
        }

        @Override
        public String getUri() {
            return session.getUri();
        }

        @Override
        public fi.iki.elonen.NanoHTTPD.Method getMethod() {
            return session.getMethod();
        }

        @Override
        @SuppressWarnings("deprecation")
        public Map<String, String> getParms() {
            return session.getParms();
        }

        @Override
        public String getQueryParameterString() {
            return session.getQueryParameterString();
        }

        @Override
        public String getRemoteIpAddress() {
            return session.getRemoteIpAddress();
        }

        @Override
        public void parseBody(Map<String, String> files) throws IOException, ResponseException {
            try {
                session.parseBody(files);
            } catch (fi.iki.elonen.NanoHTTPD.ResponseException e) {
                // A 2.3.1 parse error is rethrown as this class's ResponseException, with the
                // status matched by enum name and the 2.3.1 exception not kept as the cause.
                throw new ResponseException(Status.valueOf(e.getStatus().name()), e.getMessage());
            }
        }
    }
}
