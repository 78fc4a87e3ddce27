/*
 * Callback that receives a boolean result and a message string.
 */
package com.renrofen.logger.upload;

public interface ReportCallBack {
    void callBack(boolean result, String msg);
}
