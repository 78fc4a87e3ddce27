// Stands in for mpush-client-java's com.mpush.client.ClientConfig (no registry serves it): the
// builder the app calls. The client it creates keeps only its running state; it never connects,
// so no push arrives.
package com.mpush.client;

import com.mpush.api.Client;
import com.mpush.api.ClientListener;
import com.mpush.api.Logger;
import com.mpush.api.connection.SessionStorage;
import com.mpush.api.http.HttpRequest;
import com.mpush.api.http.HttpResponse;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

public class ClientConfig {

    private String osName;
    private String osVersion;
    private String clientVersion;
    private Logger logger;
    private SessionStorage sessionStorage;
    private boolean enableHttpProxy;
    private boolean logEnabled;
    private String publicKey;
    private String deviceId;
    private String allotServer;
    private String userId;
    private String serverHost;
    private int serverPort;
    private int handshakeTimeoutMills;
    private int handshakeRetryCount;
    private ClientListener clientListener;

    public static ClientConfig build() {
        return new ClientConfig();
    }

    public Client create() {
        return new Client() {
            private boolean running;

            @Override
            public void start() {
                running = true;
            }

            @Override
            public void stop() {
                running = false;
            }

            @Override
            public void destroy() {
                running = false;
            }

            @Override
            public boolean isRunning() {
                return running;
            }

            @Override
            public boolean healthCheck() {
                return running;
            }

            @Override
            public void onNetStateChange(boolean isConnected) {
            }

            @Override
            public void bindUser(String userId, String tags) {
            }

            @Override
            public Future<HttpResponse> sendHttp(HttpRequest request) {
                return CompletableFuture.completedFuture(null);
            }
        };
    }

    public ClientConfig setOsName(String osName) {
        this.osName = osName;
        return this;
    }

    public ClientConfig setOsVersion(String osVersion) {
        this.osVersion = osVersion;
        return this;
    }

    public ClientConfig setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
        return this;
    }

    public ClientConfig setLogger(Logger logger) {
        this.logger = logger;
        return this;
    }

    public ClientConfig setSessionStorage(SessionStorage sessionStorage) {
        this.sessionStorage = sessionStorage;
        return this;
    }

    public ClientConfig setEnableHttpProxy(boolean enableHttpProxy) {
        this.enableHttpProxy = enableHttpProxy;
        return this;
    }

    public ClientConfig setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
        return this;
    }

    public ClientConfig setPublicKey(String publicKey) {
        this.publicKey = publicKey;
        return this;
    }

    public ClientConfig setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public ClientConfig setAllotServer(String allotServer) {
        this.allotServer = allotServer;
        return this;
    }

    public ClientConfig setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public ClientConfig setServerHost(String serverHost) {
        this.serverHost = serverHost;
        return this;
    }

    public ClientConfig setServerPort(int serverPort) {
        this.serverPort = serverPort;
        return this;
    }

    public ClientConfig setHandshakeTimeoutMills(int handshakeTimeoutMills) {
        this.handshakeTimeoutMills = handshakeTimeoutMills;
        return this;
    }

    public ClientConfig setHandshakeRetryCount(int handshakeRetryCount) {
        this.handshakeRetryCount = handshakeRetryCount;
        return this;
    }

    public ClientConfig setClientListener(ClientListener clientListener) {
        this.clientListener = clientListener;
        return this;
    }
}
