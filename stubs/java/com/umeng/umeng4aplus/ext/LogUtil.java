// Stands in for the Umeng "4 Aplus" SDK's LogUtil (com.umeng.umeng4aplus.ext), which no registry
// serves: writes to the Android log.
package com.umeng.umeng4aplus.ext;

import android.util.Log;

public class LogUtil {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
