/*
 * Exposes methods to a WebView page's script as a bridge object, through the @JavascriptInterface
 * annotation. Login info and a device id are kept in plain fields that native code or the page can
 * set and the page can read back. The broadcast and activity-launch methods parse a JSON object
 * string and copy each of its keys into intent string extras. close only works once setWebWindow
 * has handed in the window; before that the call fails inside its catch and is only logged.
 */
package com.renrofen.base.webview.js;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.renrofen.base.log.Log;
import com.renrofen.base.webview.XxWebWindow;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class BaseJS implements WebWindowJS {

    private static final String TAG = "BaseJS";
    private Context mContext;
    private XxWebWindow webWindow;
    /**
     * Set only from native code through setLoginInfo; the page reads it through getLoginInfo and
     * gets null until it has been set.
     */
    private String loginInfo;
    private String deviceId;

    public void setLoginInfo(String loginInfo) {
        this.loginInfo = loginInfo;
    }

    public BaseJS(Context context) {
        mContext = context;
    }

    @JavascriptInterface
    public String getLoginInfo() {
        Log.d(TAG, "getLoginInfo->" + loginInfo);
        return loginInfo;
    }

    @Override
    public void setWebWindow(XxWebWindow window) {
        this.webWindow = window;
    }

    @JavascriptInterface
    public void sendRequest(String url, String data) {
        Log.d(TAG, "sendRequest: " + url);
    }

    @JavascriptInterface
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Callable from page script, so whatever the page stores here is exactly what getDeviceId
     * later returns.
     */
    @JavascriptInterface
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String doGet(String url) throws JSONException {
        return "";
    }

    @JavascriptInterface
    public void close() {
        Log.d(TAG, "----close-----: ");
        // If setWebWindow was never called, webWindow is null, and the resulting exception is
        // caught and logged here, so the page stays open.
        try {
            Log.d(TAG, "----close-----:1 ");
            webWindow.closePage();
            Log.d(TAG, "----close-----:2 ");
        } catch (Exception e) {
            Log.e(TAG, e);
        }
    }

    @JavascriptInterface
    public void downloadApk(String packageName, String downloadUrl) {
        Intent intent = new Intent();
        // Targets the service by class name inside this context's own package; only the download
        // URL travels, as the url extra.
        intent.setClassName(mContext, "com.renrofen.base.service.DownloadService");
        intent.putExtra("url", downloadUrl);
        mContext.startService(intent);
    }

    @JavascriptInterface
    public void sendBroadcast(String action, String json) {
        // An empty package makes the three-argument form skip setPackage, so the broadcast is not
        // limited to one package.
        sendBroadcast(action, json, "");
    }

    @JavascriptInterface
    public void sendBroadcast(String action, String json, String packageName) {
        Intent intent = new Intent(action);
        Log.d(TAG, "sendBroadcast--" + json);
        // Every value becomes a string through String.valueOf, e.g. {"id":5,"ok":true} gives
        // extras id="5" and ok="true"; malformed JSON is logged and nothing is sent, while null or
        // empty JSON sends the intent with no extras.
        if (!(json == null || "".equals(json))) {
            try {
                JSONObject object = NBSJSONObjectInstrumentation.init(json);
                Iterator iterator = object.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    intent.putExtra(key, String.valueOf(object.get(key)));
                }
            } catch (Exception e) {
                Log.e(TAG, e);
                return;
            }
        }
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(0x01000000);
        }
        // Reads back the JUMPINFO extra only for logging; it is null when the JSON had no such
        // key.
        Log.d(TAG, "JUMPINFO:" + intent.getStringExtra("JUMPINFO"));
        Log.d(TAG, "action:" + action);
        Log.d(TAG, "sendBroadcast packageName:" + packageName);
        mContext.sendBroadcast(intent);
    }

    @JavascriptInterface
    public void sendBroadcast2(String json) {
        Log.d(TAG, "startActivity1--" + json);
        // Despite its name this starts an activity at a fixed component rather than broadcasting;
        // null or empty JSON, or JSON that fails to parse, starts nothing.
        if (!(json == null || "".equals(json))) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.renrofen.cboxtv",
                    "tv.newtv.cboxtv.SplashActivity")
            );
            try {
                JSONObject object = NBSJSONObjectInstrumentation.init(json);
                Iterator iterator = object.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    intent.putExtra(key, String.valueOf(object.get(key)));
                }
            } catch (Exception e) {
                Log.e(TAG, e);
                return;
            }
            mContext.startActivity(intent);
        }
    }

    @JavascriptInterface
    public void log(String msg) {
        Log.d(TAG, msg);
    }

}
