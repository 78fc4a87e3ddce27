/*
 * Wraps the native "VDS" disk-cache library, which is loaded when the class is first used, behind
 * one shared instance. init must run first: it records the context and callback, creates the task
 * manifest directory under the app's files dir, passes that path as a config entry, and then
 * starts the native side. The other methods pass requests straight to native calls.
 */
package tv.pelbevex.vds.disk;

import android.content.Context;
import android.util.Log;

import java.io.File;

public class DiskCache {
    static {
        System.loadLibrary("VDS");
    }

    private static final String TAG = "VDS";

    private Context mContext = null;
    private TaskStateCallback mTaskStateCallback = null;

    private static DiskCache mInstance = null;
    public static DiskCache getInstance() {
        if (mInstance == null) {
            synchronized (DiskCache.class) {
                if (mInstance == null) {
                    mInstance = new DiskCache();
                }
            }
        }
        return mInstance;
    }

    /**
     * Synchronized so that two init calls cannot interleave their config and native init. The
     * manifest path is set before nativeInit so the native side sees it at start-up; with a null
     * context that step is skipped.
     */
    public synchronized int init(Context ctx, String cfgPath, TaskStateCallback callback) {
        Log.d(TAG, "DiskCache init, version: 4.1.0");
        mContext = ctx;
        mTaskStateCallback = callback;

        if (mContext != null) {
            String taskManifestPath = mContext.getApplicationContext().getFilesDir().getAbsolutePath()+"/vdsdisk";
            Log.d(TAG, "taskManifestPath: " + taskManifestPath);
            File f = new File(taskManifestPath);
            if (!f.exists()) {
                f.mkdirs();
            }
            setConfig("DISK_TASK_MANIFEST_PATH", taskManifestPath);
        }

        // Returns the native status code unchanged; the Java side does not interpret it.
        return nativeInit(cfgPath, callback);
    }

    public void manageTask(TaskManage task) {
        nativeManageTask(task);
    }

    /**
     * Creates an empty TaskInfo for the native call to fill, and returns it even when nothing is
     * written.
     */
    public TaskInfo getTaskInfo(String taskName) {
        TaskInfo taskInfo = new TaskInfo();
        nativeGetTaskInfo(taskName, taskInfo);
        return taskInfo;
    }

    /**
     * Can be called before init; init itself uses it for the manifest path.
     */
    public void setConfig(String name, String value) {
        nativeSetConfig(name, value);
    }

    private native int nativeInit(String cfgPath, TaskStateCallback callback);
    private native void nativeManageTask(TaskManage task);
    private native void nativeGetTaskInfo(String taskName, TaskInfo taskInfo);
    private native void nativeSetConfig(String name, String value);
}
