package tv.pelbevex.icntvplayersdk;

import android.util.Log;

/**
 * The SDK's log helper.
 */
public class Utils {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
