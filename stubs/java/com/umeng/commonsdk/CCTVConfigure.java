// Stands in for the Umeng common SDK's CCTVConfigure (com.umeng.commonsdk), which no registry
// serves: the calls the app makes, each doing nothing.
package com.umeng.commonsdk;

import android.content.Context;

public class CCTVConfigure {

    public static void setLogEnabled(boolean enabled) {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
