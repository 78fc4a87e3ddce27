/*
 * Keeps one shared Context: init stores it and getContext returns it. getContext gives null before
 * the first init, and each later init replaces the stored Context.
 */
package tv.pelbevex.icntvplayersdk.playerutils;

import android.content.Context;

/**
 * Holds the application context the SDK's players share.
 */
public class PlayerBuildHelper {
    private static final PlayerBuildHelper INSTANCE = new PlayerBuildHelper();
    private Context context;

    public static PlayerBuildHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
