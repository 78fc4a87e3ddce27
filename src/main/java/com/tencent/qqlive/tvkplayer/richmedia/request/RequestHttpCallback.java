/*
 * Turns the HTTP response of one rich-media request into calls on that request's
 * RichMediaCallback, each tagged with its request id. A Content-Encoding header containing gzip
 * leads to decompression before UTF-8 decoding; otherwise the raw bytes are decoded. The text is
 * then parsed by TVKRichMediaUtils, and a nonzero err_code in the body is reported as a failure
 * with responseCode 0. Transport failures are logged and passed through unchanged.
 */
package com.tencent.qqlive.tvkplayer.richmedia.request;

import com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor;
import com.tencent.qqlive.tvkplayer.richmedia.objects.RichMediaResult;
import com.tencent.qqlive.tvkplayer.richmedia.utils.TVKRichMediaUtils;
import com.tencent.qqlive.tvkplayer.tools.utils.GzipUtils;
import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;

class RequestHttpCallback implements ITVKHttpProcessor.ITVKHttpCallback {
    private static final String TAG = "TVKRichMedia[TVKRichMediaRequest.java]";

    final TVKRichMediaRequest request;

    RequestHttpCallback(TVKRichMediaRequest request) {
        this.request = request;
    }

    @Override
    public void onSuccess(ITVKHttpProcessor.HttpResponse response) {
        String responseStr = "";
        try {
            if (response.mHeaders.containsKey("Content-Encoding")
                    && response.mHeaders.get("Content-Encoding").contains("gzip")) {
                byte[] data = GzipUtils.decompress(response.mData);
                // If decompression returns null, responseStr stays empty and still goes on to
                // parsing.
                if (data != null) {
                    responseStr = new String(data, "UTF-8");
                }
            } else {
                responseStr = new String(response.mData, "UTF-8");
            }
        } catch (Exception e) {
            Logger2.error(TAG, "mRichMediaCallback onSuccess exception");
            if (request.mCallback != null) {
                request.mCallback.onFailure(request.mRequestId, 0, 0, "");
            }
            return;
        }

        RichMediaResult result = TVKRichMediaUtils.parseRichMediaResult(responseStr);

        // With no callback set, the parsed result is discarded.
        if (request.mCallback != null) {
            // cgi返回成功
            if (result.mErrCode == 0) {
                request.mCallback.onSuccess(request.mRequestId, result);
            } else {
                request.mCallback.onFailure(request.mRequestId, 0, result.mErrCode, result.mMsg);
            }
        }
    }

    @Override
    public void onFailure(int responseCode, int errCode, String msg) {
        Logger2.error(TAG, "responseCode： " + responseCode +
                "； errCode： " + errCode +
                "； errMsg： " + msg);
        if (request.mCallback != null) {
            request.mCallback.onFailure(request.mRequestId, responseCode, errCode, msg);
        }
    }
}
