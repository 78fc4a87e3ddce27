/*
 * Wraps android.util.Log with one process-wide verbosity threshold, a default tag, and splitting
 * of long messages into MAX_LENGTH-character pieces. All state is static, so setLevel changes
 * filtering for every later call. msgStartTime and elapsed share one timestamp to report intervals
 * between calls. printList and printArray dump collections line by line at info level.
 */
package com.renrofen.pub.utils;

import android.text.TextUtils;
import android.util.Log;

import java.util.List;

public class LogUtils {
    private static String mTag = "CBoxTV";

    public static final int LEVEL_NONE = 0;
    public static final int LEVEL_ERROR = 1;
    public static final int LEVEL_WARN = 2;
    public static final int LEVEL_INFO = 3;
    public static final int LEVEL_DEBUG = 4;
    public static final int LEVEL_VERBOSE = 5;
    public static final int MAX_LENGTH = 2000;

    /**
     * A message prints only when its level constant is at most this value; LEVEL_NONE (0) silences
     * every method, and the default VERBOSE lets all through.
     */
    private static int mDebuggable = LEVEL_VERBOSE;
    private static final Object mLogLock = new Object();
    /**
     * Starts at 0, so calling elapsed before any msgStartTime reports the full current epoch
     * milliseconds.
     */
    private static long mTimestamp = 0;

    public static void setLevel(int level) {
        mDebuggable = level;
    }

    public static void v(String message) {
        v(mTag, message);
    }

    public static void v(String TAG, String message) {
        if (mDebuggable >= LEVEL_VERBOSE) {
            // Splits long text into fixed pieces; a 4500-character message logs 2000, 2000, then
            // the final 500 characters.
            while (message.length() > MAX_LENGTH) {
                String result = message.substring(0, MAX_LENGTH);
                Log.v(TAG, result);
                message = message.substring(MAX_LENGTH);
            }
            Log.v(TAG, message);
        }
    }

    public static void d(String message) {
        d(mTag, message);
    }

    public static void d(String TAG, String message) {
        // Same splitting as v, but gated at LEVEL_DEBUG.
        if (mDebuggable >= LEVEL_DEBUG) {
            while (message.length() > MAX_LENGTH) {
                String result = message.substring(0, MAX_LENGTH);
                Log.d(TAG, result);
                message = message.substring(MAX_LENGTH);
            }
            Log.d(TAG, message);
        }
    }

    public static void i(String message) {
        i(mTag, message);
    }

    public static void i(String TAG, String message) {
        if (mDebuggable >= LEVEL_INFO) {
            while (message.length() > MAX_LENGTH) {
                String result = message.substring(0, MAX_LENGTH);
                Log.i(TAG, result);
                message = message.substring(MAX_LENGTH);
            }
            Log.i(TAG, message);
        }
    }

    public static void w(String message) {
        w(mTag, message);
    }

    public static void w(String TAG, String message) {
        if (mDebuggable >= LEVEL_WARN) {
            while (message.length() > MAX_LENGTH) {
                String result = message.substring(0, MAX_LENGTH);
                Log.w(TAG, result);
                message = message.substring(MAX_LENGTH);
            }
            Log.w(TAG, message);
        }
    }

    public static void w(Throwable throwable) {
        // Passing "" logs the throwable's stack trace with an empty message; both
        // message-with-throwable overloads always use mTag.
        w("", throwable);
    }

    public static void w(String message, Throwable throwable) {
        // A null message drops the whole entry, throwable included.
        if (mDebuggable >= LEVEL_WARN && message != null) Log.w(mTag, message, throwable);
    }

    public static void e(String message) {
        e(mTag, message);
    }

    public static void e(String TAG, String message) {

        // TextUtils.isEmpty also covers null, so this error path is the only string overload that
        // accepts a null message, logging an empty line for it.
        if (TextUtils.isEmpty(message)) {
            message = "";
        }

        if (mDebuggable >= LEVEL_ERROR) {
            while (message.length() > MAX_LENGTH) {
                String result = message.substring(0, MAX_LENGTH);
                Log.e(TAG, result);
                message = message.substring(MAX_LENGTH);
            }
            Log.e(TAG, message);
        }
    }

    public static void e(Throwable throwable) {
        // The Throwable argument makes this call resolve to e(String, Throwable), not the (tag,
        // message) overload.
        e("", throwable);
    }

    public static void e(String message, Throwable throwable) {
        if (mDebuggable >= LEVEL_ERROR && message != null) Log.e(mTag, message, throwable);
    }

    public static void msgStartTime(String msg) {
        mTimestamp = System.currentTimeMillis();
        if (!TextUtils.isEmpty(msg)) {
            // Goes through e, so it prints at every level except LEVEL_NONE; an empty msg only
            // resets the clock.
            LogUtils.e("[Started：" + mTimestamp + "]" +msg);
        }
    }

    public static void elapsed(String msg) {
        long now = System.currentTimeMillis();
        long elapsed = now - mTimestamp;
        // Resetting the stamp makes each call measure from the previous one: start at 1000, then
        // calls at 1300 and 1800 report 300 and 500.
        mTimestamp = now;
        LogUtils.e("[Elapsed：" + elapsed + "]" + msg);
    }

    public static <T> void printList(List<T> data) {
        if (data == null || data.size() < 1) {
            return;
        }
        int len = data.size();
        i("---begin---");
        for (int i = 0; i < len; i++) {
            T t = data.get(i);
            // Each line is prefixed with its index between the begin and end markers; a null
            // element throws at toString.
            i(i + ":" + t.toString());
        }
        i("---end---");
    }

    public static <T> void printArray(T[] data) {
        if (data == null || data.length < 1) {
            return;
        }
        int len = data.length;
        i("---begin---");
        for (int i = 0; i < len; i++) {
            T t = data[i];
            // Same format as printList; an array {"a","b"} logs 0:a and 1:b.
            i(i + ":" + t.toString());
        }
        i("---end---");
    }
}
