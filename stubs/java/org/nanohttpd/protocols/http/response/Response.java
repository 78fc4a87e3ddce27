// Stands in for nanohttpd 3's org.nanohttpd.protocols.http.response.Response (not served): an
// answer of the served nanohttpd 2.3.1 (fi.iki.elonen.NanoHTTPD.Response), made by the same
// factories. Only the members the app calls.
package org.nanohttpd.protocols.http.response;

import java.io.InputStream;

public class Response {

    private final fi.iki.elonen.NanoHTTPD.Response response;

    private Response(fi.iki.elonen.NanoHTTPD.Response response) {
        this.response = response;
    }

    /** 200, text/html. */
    public static Response newFixedLengthResponse(String msg) {
        return new Response(fi.iki.elonen.NanoHTTPD.newFixedLengthResponse(msg));
    }

    public static Response newFixedLengthResponse(Status status, String mimeType, String txt) {
        return new Response(fi.iki.elonen.NanoHTTPD.newFixedLengthResponse(status.served(), mimeType, txt));
    }

    public static Response newChunkedResponse(Status status, String mimeType, InputStream data) {
        return new Response(fi.iki.elonen.NanoHTTPD.newChunkedResponse(status.served(), mimeType, data));
    }

    /** The 2.3.1 answer that NanoHTTPD sends. */
    public fi.iki.elonen.NanoHTTPD.Response served() {
        return response;
    }
}
