/*
 * Holds the reply to a QR-code authorization request: an auth code, its lifetime as a number, and
 * an error message and code. toString prints the lifetime without quotes because it is a long.
 */
package com.jd.smartcloudmobilesdk.shopping.bean;

import java.io.Serializable;

public class AuthQrcodeRecv implements Serializable {
    private String authCode;
    /**
     * A primitive long, so if it is never set it reads 0 rather than null. Its unit is not fixed
     * here.
     */
    private long expiresIn;
    private String errorMsg;
    private String code;

    public String getAuthCode() {
        return authCode;
    }

    public String getCode() {
        return code;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    @Override
    public String toString() {
        return "AuthQrcodeRecv{" +
                "authCode='" + authCode + '\'' +
                ", expiresIn=" + expiresIn +
                ", errorMsg='" + errorMsg + '\'' +
                ", code='" + code + '\'' +
                '}';
    }
}
