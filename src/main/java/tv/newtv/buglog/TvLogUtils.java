/*
 * Dumps the current logcat buffer into a timestamped file in the app cache on a new background
 * thread. The file is then handed to LogUploadUtils.httpPost, and the outcome is passed on to
 * UpLogCallBack. Neither callback reaches the caller's thread.
 */
package tv.newtv.buglog;

import android.content.Context;

import com.renrofen.logger.upload.LogUploadUtils;
import com.renrofen.logger.upload.ReportCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * "TV log": dumps the device's logcat to a file and sends it to the bug-report server.
 */
public class TvLogUtils {

    /**
     * Runs on its own thread; callBack gets (true, "") once the server took the file, otherwise
     * (false, the reason).
     */
    public static void openLogCatD(final Context context, final String flavor, final String channelId,
                                   final String appKey, final String uuid, final String server,
                                   final UpLogCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The millisecond timestamp in the name keeps a new dump from reusing the name of
                // an earlier one.
                File file = new File(context.getCacheDir(), "logcat-" + System.currentTimeMillis() + ".log");
                try {
                    // With -d, logcat prints the buffer and exits, so the copy loop below ends at
                    // end of stream instead of waiting for new lines.
                    Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-v", "time"});
                    try (InputStream in = process.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                    }
                } catch (Exception e) {
                    // A failed dump reports the exception message, or the text "null" when it has
                    // none, and returns before any upload.
                    if (callBack != null) {
                        callBack.callBack(false, String.valueOf(e.getMessage()));
                    }
                    return;
                }
                LogUploadUtils.httpPost(context, file, flavor, channelId, appKey, uuid, server, new ReportCallBack() {
                    @Override
                    public void callBack(boolean result, String msg) {
                        // The file is deleted whether the upload succeeded or not. A success
                        // always reports an empty message, and a failure passes on the uploader's
                        // message.
                        file.delete();
                        if (callBack != null) {
                            callBack.callBack(result, result ? "" : msg);
                        }
                    }
                });
            }
        }).start();
    }
}
