/*
 * Answers whether the device is online now by asking the system ConnectivityManager for the active
 * network, using the context Libs holds; one lazily created instance serves all callers.
 */
package com.renrofen.libs.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.renrofen.libs.Libs;

/**
 * Whether the device has a network connection now.
 */
public class NetworkManager {

    private static NetworkManager instance;

    public static synchronized NetworkManager getInstance() {
        if (instance == null) {
            instance = new NetworkManager();
        }
        return instance;
    }

    /**
     * False when Libs has no context yet, the connectivity service is missing, or no network is
     * active.
     */
    public boolean isConnected() {
        Context context = Libs.get().getContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }
}
