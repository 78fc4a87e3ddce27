package com.renrofen.plugin.usercenter.v2.model;

import com.renrofen.plugin.usercenter.v2.data.ticket.MZUrl;

/**
 * Login QR code: address to show and its lifetime (MZUrl), the polling interval (seconds), and the code to poll with.
 */
public class LoginQRCodeBean extends MZUrl {

    private int interval;
    private String device_code;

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
