// Stands in for nanohttpd 3's org.nanohttpd.protocols.http.IHTTPSession (not served): one request
// as the served nanohttpd 2.3.1 reads it (see NanoHTTPD). Only the members the app calls.
package org.nanohttpd.protocols.http;

import java.io.IOException;
import java.util.Map;

public interface IHTTPSession {

    String getUri();

    fi.iki.elonen.NanoHTTPD.Method getMethod();

    Map<String, String> getParms();

    String getQueryParameterString();

    String getRemoteIpAddress();

    /** Reads the body: a POST's plain body goes into files under "postData", uploads as temp files. */
    void parseBody(Map<String, String> files) throws IOException, NanoHTTPD.ResponseException;
}
