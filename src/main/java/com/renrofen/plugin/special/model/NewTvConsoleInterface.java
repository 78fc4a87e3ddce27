/*
 * Exposes logging methods to page JavaScript. Each of v, d, e, i, w and s adds a level prefix to
 * the message and writes it to Logcat under one tag. It then rebroadcasts the text as a local
 * APPEND_LOG broadcast, under the "message" extra, so in-process receivers registered for that
 * action can collect it.
 */
package com.renrofen.plugin.special.model;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.webkit.JavascriptInterface;

import tv.newtv.cboxtv.MainPageApplication;

public class NewTvConsoleInterface {

    private static final String TAG = "WebView.console";

    /**
     * Construction already emits two SYSTEM entries, so the context from MainPageApplication must
     * be available before this object is built.
     */
    public NewTvConsoleInterface() {
        s("初始化成功...");
        s("开始收集控制台信息");
    }

    @JavascriptInterface
    public void v(String message) {
        String newMessage = "[VERBOSE] " + message;
        Log.v(TAG, newMessage);
        sendMessage(newMessage);
    }

    @JavascriptInterface
    public void d(String message) {
        String newMessage = "[DEBUG] " + message;
        Log.d(TAG, newMessage);
        sendMessage(newMessage);
    }

    @JavascriptInterface
    public void e(String message) {
        String newMessage = "[ERROR] " + message;
        Log.e(TAG, newMessage);
        sendMessage(newMessage);
    }

    @JavascriptInterface
    public void i(String message) {
        String newMessage = "[INFO] " + message;
        Log.i(TAG, newMessage);
        sendMessage(newMessage);
    }

    @JavascriptInterface
    public void w(String message) {
        String newMessage = "[WARN] " + message;
        Log.w(TAG, newMessage);
        sendMessage(newMessage);
    }

    @JavascriptInterface
    public void s(String message) {
        String newMessage = "[SYSTEM] " + message;
        // SYSTEM entries go to Logcat at warning level, not at a level of their own.
        Log.w(TAG, newMessage);
        sendMessage(newMessage);
    }

    private void sendMessage(String message) {
        Intent intent = new Intent("com.renrofen.cboxtv.dancer.APPEND_LOG");
        intent.putExtra("message", message);
        // LocalBroadcastManager delivers only to receivers inside this process.
        LocalBroadcastManager
                .getInstance(MainPageApplication.getContext())
                .sendBroadcast(intent);
    }
}
