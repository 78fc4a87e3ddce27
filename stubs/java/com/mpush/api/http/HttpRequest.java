// Stands in for mpush-client-java's com.mpush.api.http.HttpRequest (no registry serves it): the
// app only passes it through.
package com.mpush.api.http;

public class HttpRequest {
}
