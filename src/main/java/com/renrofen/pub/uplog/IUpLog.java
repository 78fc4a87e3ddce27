/*
 * Declares log uploads, an enter-app upload, per-field value setting and an initialization query.
 */
package com.renrofen.pub.uplog;

public interface IUpLog {

    void uploadLog(int type, String extra);
    void uploadEnterAppLog();
    void setLogFileds(String key, String newValue);
    boolean isInit();

}
