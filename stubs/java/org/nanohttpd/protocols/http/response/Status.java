// Stands in for nanohttpd 3's org.nanohttpd.protocols.http.response.Status (not served): the HTTP
// statuses of the served nanohttpd 2.3.1 (fi.iki.elonen.NanoHTTPD.Response.Status), by name.
package org.nanohttpd.protocols.http.response;

public enum Status {
    SWITCH_PROTOCOL, OK, CREATED, ACCEPTED, NO_CONTENT, PARTIAL_CONTENT, MULTI_STATUS, REDIRECT,
    FOUND, REDIRECT_SEE_OTHER, NOT_MODIFIED, TEMPORARY_REDIRECT, BAD_REQUEST, UNAUTHORIZED,
    FORBIDDEN, NOT_FOUND, METHOD_NOT_ALLOWED, NOT_ACCEPTABLE, REQUEST_TIMEOUT, CONFLICT, GONE,
    LENGTH_REQUIRED, PRECONDITION_FAILED, PAYLOAD_TOO_LARGE, UNSUPPORTED_MEDIA_TYPE,
    RANGE_NOT_SATISFIABLE, EXPECTATION_FAILED, TOO_MANY_REQUESTS, INTERNAL_ERROR, NOT_IMPLEMENTED,
    SERVICE_UNAVAILABLE, UNSUPPORTED_HTTP_VERSION;

    fi.iki.elonen.NanoHTTPD.Response.Status served() {
        return fi.iki.elonen.NanoHTTPD.Response.Status.valueOf(name());
    }
}
