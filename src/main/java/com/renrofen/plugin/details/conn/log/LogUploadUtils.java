/*
 * Forwards a log type and message unchanged to the shared UpLogProxy instance for upload.
 */
package com.renrofen.plugin.details.conn.log;

import com.renrofen.pub.uplog.UpLogProxy;

/**
 * 日志上传工具类.
 */
public class LogUploadUtils {

    /**
     * 上传日志
     * @param message 定义不同的日志
     */
    public static void uploadLog(int type,String message) {
        UpLogProxy.getInstance().uploadLog(type,message);
    }
}
