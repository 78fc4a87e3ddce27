// Stands in for the JD smart-cloud SDK's com.jd.smartcloudmobilesdk.utils.JLog (no registry serves
// the SDK): the SDK's debug log, written to the Android log while isOpenDebug is set.
package com.jd.smartcloudmobilesdk.utils;

import android.util.Log;

public final class JLog {

    public static boolean isOpenDebug = false;

    private JLog() {
    }

    public static void o(String msg) {
        if (isOpenDebug) {
            Log.d("JDSmartSDK", msg);
        }
    }
}
