package com.renrofen.push;

import android.content.SharedPreferences;

import com.mpush.api.connection.SessionStorage;

/**
 * Keeps the push client's session in the push preferences, so a restart can resume it.
 */
public class SPSessionStorage implements SessionStorage {

    private static final String KEY_SESSION = "session";

    private final SharedPreferences sp;

    public SPSessionStorage(SharedPreferences sp) {
        this.sp = sp;
    }

    @Override
    public void saveSession(String sessionContext) {
        sp.edit().putString(KEY_SESSION, sessionContext).apply();
    }

    @Override
    public String getSession() {
        return sp.getString(KEY_SESSION, null);
    }

    @Override
    public void clearSession() {
        sp.edit().remove(KEY_SESSION).apply();
    }
}
