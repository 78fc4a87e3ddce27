/*
 * Checks whether a paid live channel may be played by calling the CMS permission service, and
 * reports the result through Callback. On success the callback gets the LiveInfo filled with the
 * first returned stream URL, and on failure it gets an error code. checkLive rejects incomplete
 * input at once, then cancels any pending request and tags the new one with an incremented
 * requestId. Both response handlers drop replies whose id is no longer the latest, so only the
 * most recent check reaches the callback. executor holds the request still in flight so that
 * cancel can abort it.
 */
package com.renrofen.plugin.player.player.contract;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.Executor;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.LiveUrls;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.libs.util.LogUtils;
import com.renrofen.libs.util.NetworkManager;
import com.renrofen.libs.util.SharePreferenceUtils;
import com.renrofen.plugin.player.player.model.PayLivePermissionCheckBean;
import com.renrofen.pub.ErrorCode;

import org.jetbrains.annotations.Nullable;

public class PayLiveContract {
    private static final String TAG = "PayLiveContract";
    Context context;
    Callback liveCallback;
    Executor executor;
    /**
     * Increases with each check. A response is acted on only while its captured id still equals
     * this value.
     */
    private int requestId;

    public PayLiveContract(Context context,Callback liveCallback) {
        this.context = context;
        this.liveCallback = liveCallback;
    }

    public void checkLive(LiveInfo liveInfo) {
        // A null LiveInfo, or one missing its check UUID or content type, is reported as an error
        // and no request is sent.
        if (liveInfo == null || TextUtils.isEmpty(liveInfo.getCheckUUID()) || TextUtils.isEmpty(liveInfo.getContentType())) {
            if (liveCallback != null) {
                liveCallback.onChkError("80027", ErrorCode.getErrorDesc("80027"));
            }
            return;
        }
        String token = SharePreferenceUtils.getToken(context);
        String uuid = liveInfo.getCheckUUID();
        if (TextUtils.isEmpty(token)) {
            // With no stored token, an empty string is sent. Otherwise the token is sent with a
            // "Bearer " prefix.
            token = "";
        } else {
            token = "Bearer " + token;
        }

        String type = liveInfo.getContentType();
        // The previous request is cancelled before the id is incremented, so only one check is
        // ever tracked.
        cancel();
        final int id = ++requestId;

        executor = CmsRequests.chkPayLivePlay(uuid, type, token, new CmsResultCallback() {
            @Override
            public void onCmsResult(@Nullable String result, long reqId) {
                Log.e(TAG, "onCmsResult: " + result);
                // Drops stale replies. If check A has id 1 and check B has id 2, a late reply to A
                // sees requestId 2 and is ignored.
                if (id != requestId) {
                    return;
                }
                executor = null;
                if (liveCallback == null) {
                    return;
                }
                // Fallback code for an empty or unparsable response. For an empty response it is
                // swapped for a different code when the network is not connected.
                String errorCode = "80025";
                if (TextUtils.isEmpty(result)) {
                    if (!NetworkManager.getInstance().isConnected()) {
                        errorCode = "80024";
                    }
                    liveCallback.onChkError(errorCode, ErrorCode.getErrorDesc(errorCode));
                    LogUtils.e(TAG, "调用鉴权接口后没有返回数据");
                    return;
                }
                PayLivePermissionCheckBean checkBean = GsonUtil.fromjson(result, PayLivePermissionCheckBean.class);
                if (checkBean == null) {
                    liveCallback.onChkError(errorCode, ErrorCode.getErrorDesc(errorCode));
                    return;
                }
                // Any server error code other than "0" is passed on with the server's own message.
                if (!TextUtils.equals("0", checkBean.getErrorCode())) {
                    liveCallback.onChkError(checkBean.getErrorCode(), checkBean.getErrorMessage());
                    return;
                }
                // Only the first stream URL is used. With no URLs, the LiveInfo is still delivered
                // as success, just unchanged.
                if (checkBean.getResponse() != null && checkBean.getResponse().getLiveUrls() != null && checkBean.getResponse().getLiveUrls().size() > 0) {
                    LiveUrls urls = checkBean.getResponse().getLiveUrls().get(0);
                    liveInfo.setLiveUrls(urls);
                    liveInfo.setLiveUrl(urls.url);
                }
                liveCallback.liveChkResult(liveInfo);
            }

            @Override
            public void onCmsError(long reqId, @Nullable String code, @Nullable String desc) {
                Log.e(TAG, "onCmsError: " + desc);
                if (id != requestId) {
                    return;
                }
                executor = null;
                if (liveCallback == null) {
                    return;
                }
                String errorCode = code;
                // When the device is offline, the offline code replaces whatever code the CMS
                // reported.
                if (!NetworkManager.getInstance().isConnected()) {
                    errorCode = "80024";
                }
                liveCallback.onChkError(errorCode, ErrorCode.getErrorDesc(errorCode));
            }
        });
    }


    /**
     * Aborts the request in flight and forgets it. Does nothing when no request is pending.
     */
    public void cancel() {
        if (executor != null) {
            executor.cancel();
            executor = null;
        }
    }

    public interface Callback {

        void liveChkResult(LiveInfo liveInfo);

        void onChkError(String errorCode, String errorMessage);
    }

}
