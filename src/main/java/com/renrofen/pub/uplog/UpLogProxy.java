/*
 * Singleton implementing IUpLog by handing every call, unchanged, to the matching static method of
 * LogUploadUtils, so callers can hold the interface instead of the utility class.
 */
package com.renrofen.pub.uplog;

import com.renrofen.pub.uplog.util.LogUploadUtils;

public class UpLogProxy implements IUpLog {

    private static UpLogProxy instance;

    /**
     * Synchronized, so threads racing on the first call still create only one instance.
     */
    public static synchronized UpLogProxy getInstance() {
        if (instance == null) {
            instance = new UpLogProxy();
        }
        return instance;
    }

    private UpLogProxy() {

    }

    @Override
    public void uploadLog(int type, String extra) {
        LogUploadUtils.uploadLog(type, extra);
    }

    @Override
    public void uploadEnterAppLog() {
        LogUploadUtils.uploadEnterAppLog();
    }

    @Override
    public void setLogFileds(String key, String newValue) {
        LogUploadUtils.setLogFileds(key, newValue);
    }

    @Override
    public boolean isInit() {
        return LogUploadUtils.isInit();
    }

}
