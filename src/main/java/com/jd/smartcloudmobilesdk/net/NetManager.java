/*
 * Static facade that SDK callers use for HTTP, built on HttpClient2. get and post go straight
 * through with the first HttpClient2 argument set to true. The SDK's own certificate, DNS and
 * validation calls pass false instead. Downloads first make sure the app is validated.
 */
package com.jd.smartcloudmobilesdk.net;

import com.jd.smartcloudmobilesdk.init.AppManager;
import com.jd.smartcloudmobilesdk.validation.AppValidator;

import java.util.Map;

public class NetManager {

    /**
     * When the app is not yet validated, the download starts only after the validation request
     * succeeds, and a failure goes to the caller's callback. The validation response body is not
     * inspected here, and the stored flag is not updated.
     */
    public static void downLoad(final String url, final String filename, final String object, final ResponseCallback callback) {
        if (!AppManager.getInstance().isValidated()) {
            AppValidator.requestValidation(new ResponseCallback() {
                @Override
                public void onSuccess(String response) {
                    HttpClient2.download("DOWN", url, filename, object, callback);
                }

                @Override
                public void onFailure(String errorMsg) {
                    callback.onFailure(errorMsg);
                }
            });
        } else {
            HttpClient2.download("DOWN", url, filename, object, callback);
        }
    }

    public static void get(String url, ResponseCallback callback) {
        HttpClient2.get(true, url, null, "", callback);
    }

    public static void get(String url, Map<String, Object> reqParams, ResponseCallback callback) {
        HttpClient2.get(true, url, null, reqParams, callback);
    }

    public static void post(String url, ResponseCallback callback) {
        HttpClient2.post(true, url, "", callback);
    }

    public static void post(String url, String requestData, ResponseCallback callback) {
        HttpClient2.post(true, url, requestData, callback);
    }

    public static void post(String url, Map<String, Object> reqParams, ResponseCallback callback) {
        HttpClient2.post(true, url, reqParams, callback);
    }
}
