package com.renrofen.pub;

import android.content.Context;

import com.renrofen.libs.Libs;

/**
 * The pub package's view of the app configuration; the values are those set by Libs.init.
 */
public class PubLibary {

    public static Context getContext() {
        return Libs.get().getContext();
    }

    public static String getAppKey() {
        return Libs.get().getAppKey();
    }

    public static String getChannelId() {
        return Libs.get().getChannelId();
    }
}
