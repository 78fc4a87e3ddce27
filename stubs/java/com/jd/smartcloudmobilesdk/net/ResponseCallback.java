// Stands in for the JD smart-cloud SDK's com.jd.smartcloudmobilesdk.net.ResponseCallback (no
// registry serves the SDK): the answer of one request, as its callers use it.
package com.jd.smartcloudmobilesdk.net;

public interface ResponseCallback {
    void onSuccess(String response);

    void onFailure(String errorMsg);
}
