/*
 * Installs a downloaded APK. installApk records a fresh install id and the target version, saves
 * the file path to preferences and checks that the file exists. It then hands off to
 * startInstallApk, which builds a view intent whose data URI depends on the Android version. The
 * installer is started only when the file's MD5 matches the digest stored under "VersionMd5"; a
 * mismatch posts a failure event and shows a toast. upgradeLogUpload sends an event-80 log entry,
 * or queues it in UpLoadCache while the log service is not initialized.
 */
package com.renrofen.plugin.details.update;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.renrofen.host.libary.UpLoadCache;
import com.renrofen.host.utils.Host;
import com.renrofen.libs.util.DeviceUtil;
import com.renrofen.libs.util.Md5Utils;
import com.renrofen.libs.util.RxBus;
import com.renrofen.libs.util.SharePreferenceUtils;
import com.renrofen.libs.util.SystemUtils;
import com.renrofen.pub.uplog.IUpLog;
import com.renrofen.pub.uplog.UpLogProxy;

import java.io.File;

public class UpdateInstaller {
    /**
     * Set in installApk and read later in startInstallApk, so the log line carries the id and
     * version of the latest call.
     */
    private static String mInstallId ;
    private static String mNewVersion;
    public static final String TAG = "UpdateInstaller";
    public static void  installApk(Uri mUri,long mFileId,String newVersion){
        // The id is the MD5 of the device MAC, with colons removed and uppercased, followed by the
        // current milliseconds, so repeated calls on one device get different ids. It is replaced
        // even when the call returns early below.
        mInstallId = Md5Utils.md5(SystemUtils.getDeviceMac(Host.getContext()).replace(":","").toUpperCase()+System.currentTimeMillis());
        mNewVersion = newVersion;
        if(mUri == null|| TextUtils.isEmpty(mUri.getPath())){
            Log.e(TAG,"Installer uri or path is null");
            return ;
        }
        Log.e(TAG,"----installApk: ----");
        File mFile = new File(mUri.getPath());
        // The path is saved before the existence check, so a missing file is still recorded.
        SharePreferenceUtils.saveUpdateApkPath(Host.getContext(),mUri.getPath());

        if(!(mFile.exists())){
                Log.e(TAG,"----installApk: ----!file.exists()");
            return;
        }


        startInstallApk(mFile,mFileId);
    }

    private static  void  startInstallApk(File mFile,long mFileId){
        Intent  intent = new Intent();
        // From API 24 a file URI cannot be given to another app, so the file is shared through a
        // FileProvider whose authority is the package name plus ".fileProvider".
        if(Build.VERSION.SDK_INT>=24){ //判读版本是否在7.0以上
            Log.d(TAG, " > 24");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(Host.getContext(), Host.getContext().getPackageName() + ".fileProvider", mFile);
            //设置intent的data和Type属性。
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        }else {
            Log.d(TAG, " < 24");
            //获取安装包的存储路径
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            DownloadManager manager = (DownloadManager) Host.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
            if (manager == null)  return;
            Uri mUri = null;
            // Below API 23 the URI comes from DownloadManager by mFileId; on API 23 the plain file
            // URI is used.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                mUri = manager.getUriForDownloadedFile(mFileId);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                mUri = Uri.fromFile(mFile);
            }
            //给安装包赋予相应的权限
            if (!mFile.setReadable(true, false)) {
                Log.e(TAG, "setReadable failed: " + mFile.getAbsolutePath());
            }
            intent.setDataAndType(mUri,"application/vnd.android.package-archive");
        }

        String result = Host.getContext().getSharedPreferences("VersionMd5",Context.MODE_PRIVATE).getString("versionmd5",null);
        String fileMd5 = VerifyUtil.getFileMD5(mFile);
        // If either digest is empty, the method returns without starting the installer or
        // reporting failure.
        if(TextUtils.isEmpty(result)||TextUtils.isEmpty(fileMd5)){
                return;
        }else if(result.equalsIgnoreCase(fileMd5)){
           // Comma-separated fields: "1,3", the current version code, the new version, an empty
           // field, then the install id.
           upgradeLogUpload("1,3," + DeviceUtil.getAppVersionCode(Host.getContext()) + "," + mNewVersion +",,"+ mInstallId);
            LocalBroadcastManager.getInstance(Host.getContext()).sendBroadcast(new Intent(
                    "com.renrofen.cboxtv.dancer.start_install"));
            // NEW_TASK is required because the host context is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            Host.getContext().startActivity(intent);
        }else {
            RxBus.get().post("up_version_is_success","version_up_faild");
            Toast.makeText(Host.getContext(),"下载文件有误,请返回页面,重新下载",Toast.LENGTH_SHORT).show();
        }

    }

    public static void upgradeLogUpload(final String  content){
        final IUpLog upLog = UpLogProxy.getInstance();
        try {
            if (upLog != null && upLog.isInit()) {
                //版本更新事件
                upLog.uploadLog(80, content);
            } else {
                UpLoadCache.getInstance().put(new Runnable() {
                    @Override
                    public void run() {
                        // The proxy is looked up again when the task runs, so it uses whatever
                        // instance exists once logging is ready.
                        IUpLog remote = UpLogProxy.getInstance();
                        Log.e("logsdk", "插件更新日志上报 remote=" + remote);
                        remote.uploadLog(80, content);
                    }
                });
            }
        } catch (Exception e) {
            Log.e(TAG,"upload log upload error:"+e.getMessage());
            e.printStackTrace();
        }
    }
}
