package com.renrofen.plugin.usercenter.v2.model;

/**
 * Login QR code: address to show, its lifetime and the polling interval (seconds), and the code to poll with.
 */
public class LoginQRCodeBean {

    private String verification_uri;
    private int expire_in;
    private int interval;
    private String device_code;

    public String getVerification_uri() {
        return verification_uri;
    }

    public void setVerification_uri(String verification_uri) {
        this.verification_uri = verification_uri;
    }

    public int getExpire_in() {
        return expire_in;
    }

    public void setExpire_in(int expire_in) {
        this.expire_in = expire_in;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public String getDevice_code() {
        return device_code;
    }

    public void setDevice_code(String device_code) {
        this.device_code = device_code;
    }
}
