package com.renrofen.libs;

import android.content.Context;

import java.io.File;

/**
 * The app-wide configuration (context, app key, channel, flavor, debug, client id), set once by
 * the application with init before any screen starts.
 */
public class Libs {

    private static Libs instance;

    private Context mContext;
    private String mAppKey;
    private String mChannelId;
    private String mFlavor;
    private boolean mDebug;
    private String mClientId;

    public static synchronized Libs get() {
        if (instance == null) {
            instance = new Libs();
        }
        return instance;
    }

    public static void init(Context context, String appKey, String channelId, String flavor,
                            boolean debug, String clientId) {
        Libs libs = get();
        libs.mContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        libs.mAppKey = appKey;
        libs.mChannelId = channelId;
        libs.mFlavor = flavor;
        libs.mDebug = debug;
        libs.mClientId = clientId;
        Constant.AdCache = libs.mContext.getCacheDir().getAbsolutePath() + File.separator + "ad";
    }

    public Context getContext() {
        return mContext;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public String getChannelId() {
        return mChannelId;
    }

    public String getFlavor() {
        return mFlavor;
    }

    public boolean isDebug() {
        return mDebug;
    }

    public String getClientId() {
        return mClientId;
    }

    /**
     * Called by the main page once its first content is shown.
     */
    public void enterMainCompleted() {
        // Nothing in the app waits on this moment yet.
    }
}
