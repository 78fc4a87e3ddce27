/*
 * Wraps one asynchronous GET for a rich-media URL, with the id and URL fixed at construction.
 * setResultCallback should be called before executeRequest, because the HTTP callback reads
 * mCallback only when the response arrives and skips notification if it is null.
 */
package com.tencent.qqlive.tvkplayer.richmedia.request;

import android.support.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor;
import com.tencent.qqlive.tvkplayer.richmedia.api.RichMediaCallback;
import com.tencent.qqlive.tvkplayer.tools.utils.HttpManager;

public class TVKRichMediaRequest {
    private static final String TAG = "TVKRichMedia[" + TVKRichMediaRequest.class.getSimpleName() + ".java]";

    private static final int CGI_REQUEST_TIME_OUT = 3000;

    int mRequestId;
    private String mUrl;

    RichMediaCallback mCallback;
    /**
     * Bound to this instance, so every response carries mRequestId and is routed to mCallback.
     */
    private ITVKHttpProcessor.ITVKHttpCallback mRichMediaCallback = new RequestHttpCallback(this);

    public TVKRichMediaRequest(int requestId, @NonNull String url) {
        mRequestId = requestId;
        mUrl = url;
    }

    public void executeRequest() {
        HttpManager.getInstance().getAsync(mUrl, null, CGI_REQUEST_TIME_OUT, mRichMediaCallback);
    }

    public void setResultCallback(@NonNull RichMediaCallback callback) {
        mCallback = callback;
    }
}
