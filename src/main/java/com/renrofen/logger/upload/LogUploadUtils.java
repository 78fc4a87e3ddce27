package com.renrofen.logger.upload;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends a log file to the log server as a multipart POST (blocking: call it off the main thread).
 */
public class LogUploadUtils {

    private static final MediaType TEXT = MediaType.parse("text/plain");

    /**
     * Posts file with the device's channel, channelId, appKey and uuid to server; callBack gets
     * true and the server's answer on HTTP success, otherwise false and the reason.
     */
    public static void httpPost(Context context, File file, String channel, String channelId,
                                String appKey, String uuid, String server, ReportCallBack callBack) {
        if (TextUtils.isEmpty(server)) {
            if (callBack != null) {
                callBack.callBack(false, "日志服务器地址为空");
            }
            return;
        }
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("channel", nonNull(channel))
                .addFormDataPart("channelId", nonNull(channelId))
                .addFormDataPart("appKey", nonNull(appKey))
                .addFormDataPart("uuid", nonNull(uuid))
                .addFormDataPart("file", file.getName(), RequestBody.create(TEXT, file))
                .build();
        Request request = new Request.Builder().url(server).post(body).build();
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        try (Response response = client.newCall(request).execute()) {
            String answer = response.body() != null ? response.body().string() : "";
            if (callBack != null) {
                callBack.callBack(response.isSuccessful(), response.isSuccessful() ? answer : String.valueOf(response.code()));
            }
        } catch (IOException e) {
            if (callBack != null) {
                callBack.callBack(false, String.valueOf(e.getMessage()));
            }
        }
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
