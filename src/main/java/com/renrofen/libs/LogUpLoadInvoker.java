/*
 * Forwards log uploads and log field settings to the shared UpLogProxy instance, catching any
 * exception so a failing upload only prints a stack trace and the caller carries on.
 */
package com.renrofen.libs;

import com.renrofen.pub.uplog.UpLogProxy;

public final class LogUpLoadInvoker {

    public static void uploadLog(int type, String values) {
        try {
            UpLogProxy.getInstance().uploadLog(type, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void uploadEnterAppLog() {
        try {
            UpLogProxy.getInstance().uploadEnterAppLog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setLogFieldByKey(String key, String value) {
        try {
            UpLogProxy.getInstance().setLogFileds(key, value);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}
