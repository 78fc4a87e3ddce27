/*
 * Enqueues an update package with the system DownloadManager and follows it. download stores the
 * version code and MD5 in shared preferences and the download id under updata_key, registers a
 * local receiver that restarts the download when DownloadReceiver asks for a retry, and starts a
 * one-second poll. queryProgress reports bytes and percent to the listener and reschedules itself
 * until the download has succeeded or failed; release stops the poll and the receiver.
 */
package com.renrofen.plugin.details.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.renrofen.cms.bean.UpVersion;
import com.renrofen.libs.MainLooper;
import com.renrofen.libs.util.SPrefUtils;

/**
 * Downloads a new version through the system DownloadManager. The download id and the version's
 * code and MD5 are stored where DownloadReceiver and UpdateInstaller read them when the download
 * completes; progress is read back from DownloadManager once a second for the listener.
 */
public class Updater {
    private static final String TAG = "Updater";
    private static final String UPDATA_KEY = "updata_key";
    private static final long PROGRESS_INTERVAL = 1000;

    private final Context mContext;
    private UpVersion mVersion;
    private ProgressListener mProgressListener;
    /**
     * Id of the last enqueued download; -1 until download has run.
     */
    private long mDownloadId = -1;
    /**
     * Keeps repeated download calls to one registration, and lets release unregister only what was
     * registered.
     */
    private boolean mRetryRegistered;

    private final BroadcastReceiver mRetryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // DownloadReceiver asks again when the finished file is missing.
            Log.d(TAG, "retry download");
            // A retry re-enqueues the last version with the last listener; before the first
            // download call there is nothing to retry.
            if (mVersion != null) {
                download(mVersion, mProgressListener);
            }
        }
    };

    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            queryProgress();
        }
    };

    public Updater(Context context) {
        // The application context is kept when there is one, so a long-lived Updater doesn't hold
        // on to the activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void showToast(final Context context, final String msg) {
        // Posted to the main looper so it can be called from any thread.
        MainLooper.get().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Starts the download of version's package; listener (may be null) gets the progress.
     */
    public void download(UpVersion version, ProgressListener listener) {
        mVersion = version;
        mProgressListener = listener;
        DownloadManager manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        // Without DownloadManager nothing is stored or enqueued, though version and listener are
        // already kept.
        if (manager == null) {
            Log.e(TAG, "DownloadManager is null");
            return;
        }
        // Written before enqueuing so the code and MD5 are in place before the download can
        // complete.
        mContext.getSharedPreferences("NewVersion", Context.MODE_PRIVATE).edit()
                .putString("newVersion", version.getVersionCode()).apply();
        mContext.getSharedPreferences("VersionMd5", Context.MODE_PRIVATE).edit()
                .putString("versionmd5", version.getMd5()).apply();

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(version.getPackageDownloadUrl()));
        request.setMimeType("application/vnd.android.package-archive");
        request.setTitle(version.getVersionName());
        request.setDescription(version.getDescription());
        // Saved in the app's external files Downloads folder and named by version code, e.g. code
        // 120 gives update_120.apk.
        request.setDestinationInExternalFilesDir(mContext, Environment.DIRECTORY_DOWNLOADS,
                "update_" + version.getVersionCode() + ".apk");
        mDownloadId = manager.enqueue(request);
        // Each call enqueues a new download and overwrites the stored id, so only the latest one
        // is looked up later.
        SPrefUtils.setValue(UPDATA_KEY, mDownloadId);
        Log.d(TAG, "download id = " + mDownloadId);

        if (!mRetryRegistered) {
            LocalBroadcastManager.getInstance(mContext).registerReceiver(mRetryReceiver,
                    new IntentFilter(DownloadReceiver.ACTION_RETRY_DOWNLOAD));
            mRetryRegistered = true;
        }
        // Removing first keeps a single poll chain when download is called again.
        MainLooper.get().removeCallbacks(mProgressTask);
        MainLooper.get().postDelayed(mProgressTask, PROGRESS_INTERVAL);
    }

    private void queryProgress() {
        DownloadManager manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager == null) {
            return;
        }
        Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(mDownloadId));
        if (cursor == null) {
            return;
        }
        boolean running = false;
        if (cursor.moveToFirst()) {
            long done = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            long size = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            // Size stays -1 or 0 until known, so nothing is reported then; e.g. 3 MB of 12 MB
            // gives 25.0 percent.
            if (mProgressListener != null && size > 0) {
                mProgressListener.onProgressChange(done, size, done * 100f / size);
            }
            // Pending and paused count as running so the poll goes on; success, failure or a
            // missing row stops it.
            running = status != DownloadManager.STATUS_SUCCESSFUL && status != DownloadManager.STATUS_FAILED;
        }
        cursor.close();
        if (running) {
            MainLooper.get().postDelayed(mProgressTask, PROGRESS_INTERVAL);
        }
    }

    /**
     * Stops the progress reports and the retry listening; the download itself goes on.
     */
    public void release() {
        MainLooper.get().removeCallbacks(mProgressTask);
        mProgressListener = null;
        if (mRetryRegistered) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mRetryReceiver);
            mRetryRegistered = false;
        }
    }
}
