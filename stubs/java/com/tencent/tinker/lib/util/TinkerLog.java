// Stands in for Tencent Tinker's com.tencent.tinker.lib.util.TinkerLog (not served): Bugly's
// Tinker glue logs through it (e.g. "Tinker ApplicationLike is null" when no patch application
// runs). Writes to the Android log.
package com.tencent.tinker.lib.util;

import android.util.Log;

public class TinkerLog {

    public static void d(String tag, String format, Object... args) {
        Log.d(tag, String.format(format, args));
    }

    public static void i(String tag, String format, Object... args) {
        Log.i(tag, String.format(format, args));
    }

    public static void w(String tag, String format, Object... args) {
        Log.w(tag, String.format(format, args));
    }

    public static void e(String tag, String format, Object... args) {
        Log.e(tag, String.format(format, args));
    }

    /** Bugly's TinkerLogger implements it; Tinker's own log calls are not routed here. */
    public interface TinkerLogImp {
        void v(String tag, String format, Object... args);

        void i(String tag, String format, Object... args);

        void w(String tag, String format, Object... args);

        void d(String tag, String format, Object... args);

        void e(String tag, String format, Object... args);

        void printErrStackTrace(String tag, Throwable throwable, String format, Object... args);
    }
}
