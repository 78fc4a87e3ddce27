// Stands in for the Umeng "4 Aplus" page-tracking SDK's CCTV4Aplus (com.umeng.umeng4aplus.ext),
// which no registry serves: the calls the app makes, each doing nothing.
package com.umeng.umeng4aplus.ext;

import android.content.Context;
import android.webkit.WebView;

import java.util.Map;

public class CCTV4Aplus {

    public static void pageBegin(Context context, String pageName, String spm, Map<String, Object> properties) {
    }

    public static void pageEnd(Context context) {
    }

    public static void updateCurSpm(Context context, String spm) {
    }

    public static void updateCurPageName(Context context, String pageName) {
    }

    public static void setPageProperty(Context context, String pageName, Map<String, Object> properties) {
    }

    public static void updateNextPageProperties(Map<String, Object> properties) {
    }

    public static void customEvent(Context context, String eventId, Map<String, Object> properties) {
    }

    public static void attach(WebView webView) {
    }

    public static void detach() {
    }

    public static void h5PageOnResume() {
    }

    public static void h5PageOnPause() {
    }
}
