// Stands in for the Umeng analytics SDK's CCTVAgent (com.umeng.analytics), which no registry
// serves: the calls the app makes, each doing nothing.
package com.umeng.analytics;

import android.content.Context;

public class CCTVAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }

    public static void onKillProcess(Context context) {
    }

    public static void forceEndSession(Context context) {
    }

    public static void onProfileSignIn(String id) {
    }

    public static void onProfileSignOff() {
    }
}
