/*
 * Reads the value stored under a key as a pipe-separated pair of plugin and class name, and builds
 * an Intent aimed at that class within the application. An empty value, one without a pipe, or one
 * that splits into a single part yields no Intent.
 */
package com.renrofen.libs;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.renrofen.libs.util.SPrefUtils;

import tv.newtv.cboxtv.MainPageApplication;

public final class Exports {
    private static final String TAG = "Exports";

    @Nullable
    public static Intent createIntent(String key) {
        String[] params = getParams(key);
        // Index 1 holds the class name, so two parts are required; for example "p|a.B" targets
        // class a.B.
        if (params != null && params.length > 1) {
            Intent intent = new Intent();
            intent.setClassName(MainPageApplication.application, params[1]);
            return intent;
        }
        return null;
    }

    @Nullable
    public static String[] getParams(String key) {
        String value = (String) SPrefUtils.getValue(key, "");
        Log.d(TAG, String.format("[ get export %s = %s ]", key, value));
        if (!TextUtils.isEmpty(value)) {
            if (value.contains("|")) {
                // The pipe is escaped because split takes a regex; trailing empty parts are
                // dropped, so "p|" yields one element.
                String[] params = value.split("\\|");
                if (params.length > 1) {
                    Log.d(TAG, String.format("[ plugin = %s   class = %s ]", params[0], params[1]));
                }
                return params;
            }
        }
        return null;
    }
}
