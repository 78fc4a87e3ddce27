// Keeps the served Bugly (com.tencent.bugly:crashreport_upgrade 1.5.23) off the network under
// Robolectric: a shadow, registered in src/test/resources/robolectric.properties, of its one
// HTTP sender (com.tencent.bugly.proguard.O, which posts crash reports and asks for the
// upgrade/patch strategy at android.bugly.qq.com). Each request gets no answer, as when the TV is
// offline; Bugly keeps its reports and no patch or upgrade strategy arrives.
package com.tencent.bugly;

import android.util.Log;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;

@Implements(className = "com.tencent.bugly.proguard.O", isInAndroidSdk = false)
public class ShadowBuglySender {

    @Implementation
    protected byte[] a(String url, byte[] body, @ClassName("com.tencent.bugly.proguard.U") Object listener,
                       Map<String, String> headers) {
        Log.i("Bugly", "no Bugly server here: " + url);
        return null;
    }
}
