// Stands in for mpush-client-java's com.mpush.client.ClientConfig (no registry serves it): the
// builder the app calls. The client it creates (MPushClient) polls the push server at
// serverHost:serverPort over plain HTTP and hands on the messages queued there.
package com.mpush.client;

import com.mpush.api.Client;
import com.mpush.api.ClientListener;
import com.mpush.api.Logger;
import com.mpush.api.connection.SessionStorage;

/**
 * MPushClient reads only the logger, the log flag, the user and device ids, the server host and
 * port, and the listener from this config. The public key, session storage, allot server,
 * handshake timeout and retry count, proxy flag, and OS and client versions are stored but never
 * read, whereas the library's client works with them.
 */
public class ClientConfig {

    String osName;
    String osVersion;
    String clientVersion;
    Logger logger;
    SessionStorage sessionStorage;
    boolean enableHttpProxy;
    boolean logEnabled;
    String publicKey;
    String deviceId;
    String allotServer;
    String userId;
    String serverHost;
    int serverPort;
    int handshakeTimeoutMills;
    int handshakeRetryCount;
    ClientListener clientListener;

    public static ClientConfig build() {
        return new ClientConfig();
    }

    public Client create() {
        return new MPushClient(this);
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
