/*
 * Holds the reply to a device activate-and-bind request: the server time, the device feed id and
 * its secret key, and an error message and code. Each field is set through its setter and read
 * through its getter. toString joins all five into one line.
 */
package com.jd.smartcloudmobilesdk.shopping.bean;

import java.io.Serializable;

public class ActivateAndBindDeviceRecv implements Serializable {
    private String serverTime;//服务器时间
    private String feedId;//设备唯一标识
    private String accessKey;//设备秘钥
    private String errorMsg;//错误信息
    private String code;//错误码

    public String getAccessKey() {
        return accessKey;
    }

    public String getCode() {
        return code;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getFeedId() {
        return feedId;
    }

    public String getServerTime() {
        return serverTime;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    @Override
    public String toString() {
        // Builds the text by string concatenation, so a field that was never set prints as the
        // word null rather than throwing.
        return "ActivateAndBindDeviceRecv{" +
                "serverTime='" + serverTime +
                "', feedId='" + feedId + '\'' +
                ", accessKey='" + accessKey + '\'' +
                ", errorMsg='" + errorMsg + '\'' +
                ", code='" + code + '\'' +
                '}';
    }
}
