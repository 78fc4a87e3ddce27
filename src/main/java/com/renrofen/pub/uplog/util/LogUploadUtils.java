package com.renrofen.pub.uplog.util;

import com.renrofen.libs.Constant;
import com.renrofen.libs.Libs;
import com.renrofen.libs.util.SPrefUtils;

import tv.newtv.logsdk.logSDK;

/**
 * Numeric log events through the log SDK (logSDK), which is set up on first use with the app key
 * and the device uuid.
 */
public class LogUploadUtils {

    private static boolean sInit = false;

    public static boolean isInit() {
        return sInit;
    }

    /**
     * Sets the SDK up once the device has a uuid; until then events are dropped.
     */
    private static synchronized boolean ensureInit() {
        if (!sInit) {
            String uuid = (String) SPrefUtils.getValue(Constant.UUID_KEY, "");
            if (uuid == null || uuid.isEmpty()) {
                return false;
            }
            Libs libs = Libs.get();
            sInit = logSDK.getInstance().sdkInit(libs.getAppKey(), "", uuid, "",
                    libs.isDebug() ? "1" : "0", libs.getContext());
        }
        return sInit;
    }

    public static void uploadLog(int type, String extra) {
        if (ensureInit()) {
            logSDK.getInstance().logUpload(type, extra);
        }
    }

    /**
     * The "entered the app" event (type 0, "0").
     */
    public static void uploadEnterAppLog() {
        uploadLog(0, "0");
    }

    public static void setLogFileds(String key, String value) {
        if (ensureInit()) {
            logSDK.getInstance().setLogFieldByKey(key, value);
        }
    }
}
