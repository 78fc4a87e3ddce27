/*
 * Handles the end of an app-update download and the later package install event. onReceive stores
 * the DownloadManager id in preferences. For a completed or clicked download it starts
 * InstallIntentService, which reloads that id and queries its status. A successful download whose
 * file exists goes to UpdateInstaller for install, while a failure or a missing file broadcasts a
 * local retry request. Each stage uploads a comma-separated log line with the current version
 * code, the new version from the NewVersion preferences, and a per-attempt id stored there that
 * the package-added branch reads back.
 */
package com.renrofen.plugin.details.update;

import android.app.DownloadManager;
import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.renrofen.host.libary.SensorData;
import com.renrofen.host.utils.Host;
import com.renrofen.libs.util.DeviceUtil;
import com.renrofen.libs.util.Md5Utils;
import com.renrofen.libs.util.SPrefUtils;
import com.renrofen.libs.util.SystemUtils;

import java.io.File;
import java.net.URI;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadReceiver extends BroadcastReceiver {

    /**
     * Sent through LocalBroadcastManager, so it reaches only receivers registered in this process.
     */
    public static final String ACTION_RETRY_DOWNLOAD = "com.renrofen.cboxtv.dancer.Retry_download";
    /**
     * Preference key for the last download id, so the service can recover it after onReceive
     * returns.
     */
    private static final String UPDATA_KEY = "updata_key";
    public static final String ACTION_START_INSTALL = "com.renrofen.cboxtv.dancer.start_install";
    /**
     * Shared by the receiver and the service; it stays 0 until a broadcast with extras arrives,
     * and it is the id later passed to installApk.
     */
    private static long downId = 0;
    /**
     * Per-attempt id for the upgrade logs; it is regenerated on every status query and persisted
     * under mDownLoadId.
     */
    private static String mDownLoadId;
    private static String newVersion;
    /**
     * Runs the status query on the IntentService worker thread instead of inside onReceive.
     */
    public static class InstallIntentService extends IntentService{
        public static final String START_INTENT_SERVICE = "startIntentService";
        private static final String TAG = "InstallIntentService";

        public InstallIntentService() {
            super("InstallIntentService");
            Log.d(TAG, "InstallIntentService");
        }

        @Override
        protected void onHandleIntent(@Nullable Intent intent) {
            if (intent != null) {
                Log.d(TAG, "onHandleIntent : "+intent.getAction());
                if (START_INTENT_SERVICE.equals(intent.getAction())) {
                    // For a non-negative id, the value is reloaded from UPDATA_KEY, with the
                    // current id passed as the second argument; a negative id is used as it is.
                    if(downId >= 0) {
                        downId = (long) SPrefUtils.getValue(UPDATA_KEY,downId);
                    }
                    queryFileUri(downId);

                }
            }
        }
    }

    private static void queryFileUri(long downloadApkId) {
        // Each call makes a new log id: the MD5 of the MAC address with colons removed and
        // upper-cased, followed by the current milliseconds. It is saved before the query so later
        // log lines can reuse it.
        mDownLoadId = Md5Utils.md5(SystemUtils.getDeviceMac(Host.getContext()).replace(":", "").toUpperCase() + System.currentTimeMillis());
        Log.d(TAG,"mDownLoadId: === "+mDownLoadId);
        SharedPreferences sp = Host.getContext().getSharedPreferences("NewVersion",Context.MODE_PRIVATE);
        sp.edit().putString("mDownLoadId", mDownLoadId).apply();
        // Empty when no new version was stored, and then it shows as an empty field in the log
        // lines.
        newVersion = sp.getString("newVersion","");

            Log.d(TAG, "downloadApkId : " + downloadApkId);
            DownloadManager manager = (DownloadManager) Host.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadApkId);
            if (manager == null) {
                Log.e(TAG, "DownloadManager is null");
                return;
            }

            Cursor cursor = manager.query(query);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Only the first row is read, since the query filters on a single id.
                    int status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                    Log.d(TAG, "DownLoadReceiver status : " + status);
                    switch (status) {
                        case DownloadManager.STATUS_PAUSED:
                            break;
                        case DownloadManager.STATUS_SUCCESSFUL:
                            //完成                    
                            UpdateInstaller.upgradeLogUpload("1,1,"+String.valueOf(DeviceUtil.getAppVersionCode(Host.getContext()))+","+newVersion+","+mDownLoadId+",");
                            Toast.makeText(Host.getContext(), "下载完成", Toast.LENGTH_SHORT).show();
                            Log.e(TAG, "queryFileUri: STATUS_SUCCESSFUL");
                            // COLUMN_LOCAL_URI holds a URI string; URI.create turns it into a File
                            // so the code can check the download is still on disk.
                            String downloadFileUrl = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                            Log.e(TAG, "downloadFileUrl=" + downloadFileUrl);
                            File downloadFile = new File(URI.create(downloadFileUrl));
                            if (downloadFile.exists()) {
                                // Passes the static downId rather than downloadApkId; the two hold
                                // the same value when the call comes from the service.
                                UpdateInstaller.installApk(Uri.parse(downloadFileUrl), downId, newVersion);
                            } else {
                                Log.e(TAG, "file is not exists,retry to download");
                                // If the file was removed after a successful download, the retry
                                // broadcast asks for a new download.
                                retryDownload();
                            }
                            break;
                        case DownloadManager.STATUS_FAILED:
                            Log.e(TAG, "download failed ,retry to download");
                            UpdateInstaller.upgradeLogUpload("1,2,"+String.valueOf(DeviceUtil.getAppVersionCode(Host.getContext()))+","+newVersion+","+mDownLoadId+",");
                            Updater.showToast(Host.getContext(), "下载失败，开始重新下载...");
                            retryDownload();
                            break;
                        default:
                            //其他状态不做任何事情
                            break;
                    }
                } else {
                    Log.e(TAG, "Cursor moveToFirst failed");
                }
                cursor.close();
            }

    }

    //下载文件缺失时通知重新下载
    private static void retryDownload() {
        // Local broadcast only: a retry happens only if an in-process receiver for
        // ACTION_RETRY_DOWNLOAD is registered.
        LocalBroadcastManager.getInstance(Host.getContext()).
                sendBroadcast(new Intent(ACTION_RETRY_DOWNLOAD));
    }

    private static final String TAG = DownloadReceiver.class.getSimpleName();
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null){
            if (intent.getExtras() != null) {
                // A missing extra gives 0. The value is saved right away so InstallIntentService
                // can reload it.
                downId = intent.getExtras().getLong(DownloadManager.EXTRA_DOWNLOAD_ID,0);
                SPrefUtils.setValue(UPDATA_KEY, downId);
                Log.d(TAG, "DownLoadReceiver onReceive : "+downId);
                    // A click on the download notification is handled like completion, so both
                    // lead to the status query.
                    if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())
                            || DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(intent.getAction())) {
                        sendMsgByIntentService(context);
                    }
                }

                // Checked for every intent, including download ones, and reads back the values
                // queryFileUri stored.
                if (intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED) || intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)){
                    SharedPreferences sp = context.getSharedPreferences("NewVersion", Context.MODE_PRIVATE);
                    newVersion = sp.getString("newVersion", "");
                    mDownLoadId = sp.getString("mDownLoadId", "");
                    UpdateInstaller.upgradeLogUpload("1,4,"+String.valueOf(DeviceUtil.getAppVersionCode(Host.getContext()))+","+newVersion+",,"+mDownLoadId);
                }
        }

    }

    /**
     * 利用神策后台进行数据上报
     */
    private static void sensorsUpLoad() {
        // Tracks UpgradeStart with lastVersion set to the current version code and the last loaded
        // newVersion; a JSON error is only printed.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("lastVersion",String.valueOf(DeviceUtil.getAppVersionCode(Host.getContext())));
            jsonObject.put("newVersion",newVersion);
            SensorData.track("UpgradeStart",jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void sendMsgByIntentService(Context mContext) {
        Log.d(TAG, "sendMsgByIntentService");
        Intent intent = new Intent(mContext, InstallIntentService.class);
        intent.setAction(InstallIntentService.START_INTENT_SERVICE);
        // IntentService queues these intents and handles them one at a time on its worker thread.
        mContext.startService(intent);
    }
}
