// Stands in for the JD smart-cloud SDK's com.jd.smartcloudmobilesdk.shopping.b.AuthEntry (no
// registry serves the SDK): one QR-code authorisation AuthPoller polls for, with the fields it
// reads, and the callback that hears the result.
package com.jd.smartcloudmobilesdk.shopping.b;

import com.jd.smartcloudmobilesdk.shopping.bean.AuthResultRecv;
import com.jd.smartcloudmobilesdk.shopping.bean.AuthResultSend;

public final class AuthEntry {

    public interface Callback {
        void netDataCallback(int code, AuthResultSend request, AuthResultRecv result);
    }

    public final AuthResultSend request;
    public final Callback callback;
    public volatile boolean done;

    public AuthEntry(AuthResultSend request, Callback callback) {
        this.request = request;
        this.callback = callback;
    }
}
