/*
 * Uploads the daily log files in a fixed directory to a given server address, one HTTP post per
 * file. Each post carries the app's flavor, channel id, app key and stored device UUID.
 * asyncUpload submits the same work to the shared executor pool as logsdk_upload, while upload
 * scans the directory on the calling thread.
 */
package com.renrofen.plugin.usercenter.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.renrofen.libs.Constant;
import com.renrofen.libs.ExecutorPool;
import com.renrofen.libs.Libs;
import com.renrofen.libs.util.SPrefUtils;
import com.renrofen.logger.upload.LogUploadUtils;
import com.renrofen.logger.upload.ReportCallBack;

import java.io.File;

public class TencentPlayerLog {
    private static final String TAG = "TencentPlayerLog";

    public static void asyncUpload(final Context context, final String serviceAddress, final ReportCallBack callBack){
        ExecutorPool.get().submit("logsdk_upload", new Runnable() {
            @Override
            public void run() {
                upload(context, serviceAddress, callBack);
            }
        });
    }

    public static void upload(Context context, String serviceAddress, ReportCallBack callBack){
        // Starts as the app's internal files directory. It is replaced by the external storage
        // root only when that storage is mounted and writable; an exception during the check keeps
        // the default.
        File externalFileDir = context.getFilesDir();

        try {
            if (Environment.getExternalStorageState()
                    .equals(Environment.MEDIA_MOUNTED)) {

                File parentFileDir = Environment
                        .getExternalStorageDirectory();


                if (parentFileDir.canWrite()){
                    externalFileDir = parentFileDir;
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // The leading slash does not make the path absolute; File resolves it under the chosen
        // base directory.
        File dir = new File(externalFileDir, "/vrom/dailylog/UniSDK_comnewtvcboxtv/dailylog");
        Log.e(TAG, "upload: " + dir.getAbsolutePath() );
        if(dir.isDirectory()){
            File[] files = dir.listFiles();
            if (files == null) {
                return;
            }
            for (File file:files) {
                // Only regular files at the top level are sent; subdirectories are skipped, not
                // searched.
                if(file.isFile()){
                   LogUploadUtils.httpPost(context,
                       file,
                       Libs.get().getFlavor(),
                       Libs.get().getChannelId(),
                       Libs.get().getAppKey(),
                       (String)SPrefUtils.getValue(Constant.UUID_KEY, ""),
                       serviceAddress,
                       callBack);
                }
            }
        }
    }
}
