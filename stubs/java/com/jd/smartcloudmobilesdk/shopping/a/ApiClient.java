// Stands in for the JD smart-cloud SDK's open-API client com.jd.smartcloudmobilesdk.shopping.a.ApiClient
// (no registry serves the SDK): posts one API method with its JSON parameters (form fields
// "method" and "param_json") through HttpClient2.
package com.jd.smartcloudmobilesdk.shopping.a;

import com.jd.smartcloudmobilesdk.net.HttpClient2;
import com.jd.smartcloudmobilesdk.net.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

public final class ApiClient {

    private ApiClient() {
    }

    public static void post(String url, String method, String json, ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("method", method);
        params.put("param_json", json);
        HttpClient2.post(true, url, params, callback);
    }
}
