/*
 * Singleton wrapper over the native wesmart library: init hands native code the app's files
 * directory, and getHotTag reads back a string that native code stores in a TransferData holder.
 */
package tv.newtv.wesmart;

import android.content.Context;
import android.util.Log;

public class WeSmart {
    private String LOG_TAG = "wesmart";
    private static WeSmart mInstance = null;

    /**
     * Lazily creates one shared instance under a class lock.
     */
    public static WeSmart getInstance() {
        synchronized (WeSmart.class) {
            if (mInstance == null) {
                mInstance = new WeSmart();
            }
        }
        return mInstance;
    }

    private WeSmart() {
    }

    public synchronized int init(Context context) {
        Log.d(LOG_TAG, "WeSmart VERSION_NAME: v2.0.0");
        // The base path is the application context's files directory; the native status is
        // returned unchanged.
        return initNative(context.getApplicationContext().getFilesDir().getPath());
    }

    public void setMovieTag(String tag) {
        setMovieTagNative(tag);
    }

    public String getHotTag() {
        String hotTagList = null;
        TransferData transferData = new TransferData();
        getHotTagNative(transferData);
        // Stays null if native code stored no result.
        if (transferData.getResult() != null) {
            hotTagList = transferData.getResult();
        }
        return hotTagList;
    }

    public native void setDebugLevel(int level);

    private synchronized native int initNative(String basePath);
    private native int setMovieTagNative(String tag);
    private native int getHotTagNative(TransferData transferData);

    // Load native library
    static {
        // Runs once when the class loads, before any native call.
        System.loadLibrary("wesmart");
    }
}
