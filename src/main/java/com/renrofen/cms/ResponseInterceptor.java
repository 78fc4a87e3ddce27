/*
 * OkHttp interceptor that lets the request run, then rewrites the status code according to the
 * request's check_tag header.
 */
package com.renrofen.cms;

import android.text.TextUtils;
import android.util.Log;

import com.renrofen.pub.utils.LogUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

public class ResponseInterceptor implements Interceptor {

    private static final String TAG = "Response";
    private static final int RESPONSE_OK = 200;

    @NotNull
    @Override
    public Response intercept(@NotNull Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        String checkTag = request.header("check_tag");
        Log.d(TAG, "cacheResponse=" + response.cacheResponse());
        Log.d(TAG, "networkResponse=" + response.networkResponse());

        // 未带check_tag的请求统一返回200
        if (TextUtils.isEmpty(checkTag)) {
            // Without check_tag, every response is reported as 200 whatever the server sent. A
            // 404, for example, comes back as 200 with the same headers and body.
            return response.newBuilder().code(RESPONSE_OK).build();
        }
        switch (checkTag) {
            case "Login-Status":
                // The Login-Status header is only logged when present; it does not change the
                // result.
                String reslt = response.headers().get("Login-Status");
                int code = response.code();
                if (!TextUtils.isEmpty(reslt)) {
                    LogUtils.d(TAG, "MSG_RESULT_SCAN_SUCCESS");
                }

                if (code == RESPONSE_OK) {
                    return response.newBuilder().code(RESPONSE_OK).build();
                }
        }
        // Reached for other tags, and for Login-Status with a non-200 code such as 401, which is
        // returned unchanged.
        return response;
    }
}
