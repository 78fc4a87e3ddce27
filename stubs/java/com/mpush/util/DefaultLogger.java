// Stands in for mpush-client-java's com.mpush.util.DefaultLogger (no registry serves it): writes
// to the Android log.
package com.mpush.util;

import android.util.Log;

import com.mpush.api.Logger;

public class DefaultLogger implements Logger {

    private static final String TAG = "mpush";
    private boolean enable = false;

    @Override
    public void enable(boolean enable) {
        this.enable = enable;
    }

    @Override
    public void d(String s, Object... args) {
        if (enable) Log.d(TAG, String.format(s, args));
    }

    @Override
    public void i(String s, Object... args) {
        if (enable) Log.i(TAG, String.format(s, args));
    }

    @Override
    public void w(String s, Object... args) {
        if (enable) Log.w(TAG, String.format(s, args));
    }

    @Override
    public void e(Throwable e, String s, Object... args) {
        if (enable) Log.e(TAG, String.format(s, args), e);
    }
}
