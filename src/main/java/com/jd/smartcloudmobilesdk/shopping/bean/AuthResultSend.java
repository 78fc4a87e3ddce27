/*
 * Holds a request for an authorization result: the authorization code the user scanned and a
 * request timeout.
 */
package com.jd.smartcloudmobilesdk.shopping.bean;

import java.io.Serializable;

public class AuthResultSend implements Serializable {
    private String userQrcode;//扫码的授权码
    /**
     * A long that defaults to 0 when unset; toString wraps it in quotes like the string field.
     */
    private long expiresIn;//请求超时时间

    public long getExpiresIn() {
        return expiresIn;
    }

    public String getUserQrcode() {
        return userQrcode;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setUserQrcode(String userQrcode) {
        this.userQrcode = userQrcode;
    }

    @Override
    public String toString() {
        return "AuthResultSend{" +
                "userQrcode='" + userQrcode + '\'' +
                ", expiresIn='" + expiresIn + '\'' +
                '}';
    }
}
