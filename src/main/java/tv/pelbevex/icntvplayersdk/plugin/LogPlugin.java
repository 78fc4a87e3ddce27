/*
 * Provides a shared entry point that passes log uploads straight to the log SDK instance.
 */
package tv.pelbevex.icntvplayersdk.plugin;

import android.util.Log;

import com.renrofen.plugin.publib.UpLogRemote;

import tv.newtv.logsdk.logSDK;

public class LogPlugin {

    private static final String TAG = LogPlugin.class.getSimpleName();

    private UpLogRemote logRemote;

    private LogPlugin() {
        Log.i(TAG,"noplugin version");
    }

    private static final boolean usePlugin =false;
    private static final String PLUGIN_PUBLIB = "publib";
    private static final String BINDER_LOG_REMOTE = "logRemote";

    /**
     * Passes the type and content through unchanged; UpLogProxy callers use type 10 for
     * authentication records.
     */
    public void logUpload(int logType, String content) {
        logSDK.getInstance().logUpload(logType, content);
    }

    private static LogPlugin mInstance = null;

    /**
     * Creates the instance lazily, with a lock and a second null check inside.
     */
    public static LogPlugin getInstance() {
        if (mInstance == null) {
            synchronized (LogPlugin.class) {
                if (mInstance == null) {
                    mInstance = new LogPlugin();
                }
            }
        }
        return mInstance;
    }
}
