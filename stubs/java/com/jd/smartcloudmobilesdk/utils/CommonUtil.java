// Stands in for the JD smart-cloud SDK's com.jd.smartcloudmobilesdk.utils.CommonUtil (no registry
// serves the SDK): whether an answer is a JSON object whose "code" is 200, the success code the
// SDK's validation reads.
package com.jd.smartcloudmobilesdk.utils;

import org.json.JSONObject;

public final class CommonUtil {

    private CommonUtil() {
    }

    public static boolean isSuccess(String response) {
        try {
            return new JSONObject(response).optInt("code") == 200;
        } catch (Exception e) {
            return false;
        }
    }
}
