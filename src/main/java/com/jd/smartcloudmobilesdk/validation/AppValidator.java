/*
 * Asks the server whether the app key is authorized and records the answer through AppManager.
 * validateApp skips the request when already validated. It stores true for a response code of 200
 * and false for any other code. requestValidation builds the signed query used by both validateApp
 * and NetManager.downLoad.
 */
package com.jd.smartcloudmobilesdk.validation;

import com.jd.smartcloudmobilesdk.init.AppManager;
import com.jd.smartcloudmobilesdk.net.HttpClient2;
import com.jd.smartcloudmobilesdk.net.ResponseCallback;
import com.jd.smartcloudmobilesdk.utils.TimeUtils;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppValidator {

    public static void validateApp() {

        if (AppManager.getInstance().isValidated()) {
            return;
        }

        // A network failure leaves the stored flag unchanged, so the next validateApp call asks
        // again.
        requestValidation(new ResponseCallback() {
            @Override
            public void onSuccess(final String response) {
                try {
                    // A body that does not parse as JSON is only logged and also leaves the flag
                    // unchanged.
                    JSONObject jsonObject = NBSJSONObjectInstrumentation.init(response);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        AppManager.getInstance().setValidated(true);
                    } else {
                        AppManager.getInstance().setValidated(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorMsg) {
            }
        });

    }

    public static void requestValidation(ResponseCallback callback) {
        Map<String, Object> reqParams = new HashMap<>();
        // One timestamp feeds the query and both digests, so the server can recompute identity and
        // signature from the value it receives.
        String timestamp = TimeUtils.currentTimestamp();
        reqParams.put("timestamp", timestamp);
        reqParams.put("client_id", AppManager.getInstance().getAppKey());
        reqParams.put("identity", AppManager.getInstance().getAuthIdentity(timestamp));
        reqParams.put("signature", AppManager.getInstance().getAuthSignature(timestamp));
        new StringBuilder("AppKey=").append(AppManager.getInstance().getAppKey());
        new StringBuilder("Signature=").append(AppManager.getInstance().getAuthSignature(timestamp));
        HttpClient2.get(false, "https://api.cloudvendor.example/validate/validateApp", null, reqParams, callback);
    }

}
