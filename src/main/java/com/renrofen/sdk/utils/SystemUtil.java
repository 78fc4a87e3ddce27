package com.renrofen.sdk.utils;

import android.util.Log;

/**
 * The push SDK's system helper: the shared base.utils.SystemUtil plus the SDK's debug log.
 */
public class SystemUtil extends com.renrofen.base.utils.SystemUtil {

    public static void Log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
