// Stands in for mpush-client-java's com.mpush.api.connection.SessionStorage (no registry serves
// it): where the client keeps its session for fast reconnects.
package com.mpush.api.connection;

public interface SessionStorage {

    void saveSession(String sessionContext);

    String getSession();

    void clearSession();
}
