/*
 * Passes values from native code to a page's JavaScript. Java code stores a message, its sender
 * and payload, the screen width and a display time. The page reads them back through the methods
 * marked @JavascriptInterface. Only those annotated getters can be called from script; the url and
 * catchPath accessors are used from Java alone.
 */
package com.renrofen.action.js;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.renrofen.base.log.Log;
import com.renrofen.base.webview.js.BaseJS;

public class ActionJS extends BaseJS {
    private static final String TAG = "ActionJS";

    private int mScreenWidth = 0;
    public String msg = "";
    public String from = "";

    public String url = "";

    /**
     * The page receives 30 from getShowTime until setShowTime replaces it.
     */
    public int showTime = 30;
    public String catchPath = "";

    @JavascriptInterface
    public int getShowTime() {
        return showTime;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCatchPath() {
        return catchPath;
    }

    public void setCatchPath(String catchPath) {
        this.catchPath = catchPath;
    }

    @JavascriptInterface
    public String getMsg() {
        Log.d(TAG, "getMsg========" + msg);
        return msg;
    }

    @JavascriptInterface
    public String getMsgData() {
        // msgObj is only set through setMessage, and toString is called on it, so a non-null
        // payload must be stored before the page calls this.
        Log.d(TAG, "getMsg========" + msgObj.toString());
        return msgObj.toString();
    }

    @JavascriptInterface
    public String getMsgFrom() {
        return from;
    }

    Object msgObj;

    public ActionJS(Context context) {
        super(context);
    }

    public void setMessage(String from, String msg, Object msgObj) {
        this.msg = msg;
        this.from = from;
        this.msgObj = msgObj;
    }


    public void setScreenWidth(int mScreenWidth) {
        this.mScreenWidth = mScreenWidth;
    }

    @JavascriptInterface
    public int getScreenWidth() {
        return mScreenWidth;
    }
}
