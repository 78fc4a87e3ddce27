// Stands in for mpush-client-java's com.mpush.api.Client (the push channel client; no registry
// serves it): the calls the app makes.
package com.mpush.api;

import com.mpush.api.http.HttpRequest;
import com.mpush.api.http.HttpResponse;

import java.util.concurrent.Future;

public interface Client {

    void start();

    void stop();

    void destroy();

    boolean isRunning();

    boolean healthCheck();

    void onNetStateChange(boolean isConnected);

    void bindUser(String userId, String tags);

    Future<HttpResponse> sendHttp(HttpRequest request);
}
