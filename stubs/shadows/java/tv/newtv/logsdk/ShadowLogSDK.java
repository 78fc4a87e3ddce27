// Stands in for the maker's native log library behind tv.newtv.logsdk.logSDK (System.loadLibrary
// "logsdk", not to be had): a Robolectric shadow, registered in src/test/resources/robolectric.properties,
// so that the project's own logSDK class runs under Robolectric. Nothing is sent: each native call is
// written to the Android log under the tag "logsdk".
package tv.newtv.logsdk;

import android.net.ConnectivityManager;
import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(logSDK.class)
public class ShadowLogSDK {
    private static final String TAG = "logsdk";

    @Implementation
    protected static void __staticInitializer__() {
        // the native library is not loaded
    }

    @Implementation
    protected static int initAres(ConnectivityManager manager) {
        return 0;
    }

    @Implementation
    protected void setNetInterfaceMac(int mac) {
    }

    @Implementation
    protected boolean init(String appid, String icntvid, String iuuid, String process, String debug) {
        Log.i(TAG, "init " + appid + " " + icntvid + " " + iuuid);
        return true;
    }

    @Implementation
    protected int logUpload(int priority, String msg) {
        Log.i(TAG, "logUpload " + priority + " " + msg);
        return 0;
    }

    @Implementation
    protected int setLogFields(String fields, String values) {
        Log.i(TAG, "setLogFields " + fields + "=" + values);
        return 0;
    }

    @Implementation
    protected int setLogFieldByKey(String key, String value) {
        Log.i(TAG, "setLogFieldByKey " + key + "=" + value);
        return 0;
    }

    @Implementation
    protected int logger(String file, String line, String log) {
        Log.i(TAG, file + ":" + line + " " + log);
        return 0;
    }

    @Implementation
    protected String getVersion() {
        return "stand-in";
    }
}
