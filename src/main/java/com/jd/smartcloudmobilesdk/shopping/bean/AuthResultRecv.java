/*
 * Holds the reply that reports a user's authorization result. It carries the avatar URL, the
 * authorization time and timeout, the user id and nickname, and an error message and code. Unlike
 * the QR-code reply, the timeout here is a string, so callers must parse it themselves.
 */
package com.jd.smartcloudmobilesdk.shopping.bean;

import java.io.Serializable;

public class AuthResultRecv implements Serializable {
    private String avatar;//用户的头像url
    /**
     * Kept as a string rather than a number, so a missing value stays null instead of 0.
     */
    private String expiresIn;//授权超时时间
    /**
     * Also a string; its format is whatever the reply supplies.
     */
    private String time;//授权时间
    private String uid;//用户的id
    private String userNick;//用户昵称
    private String errorMsg;//错误消息
    private String code;//异常编码


    public String getAvatar() {
        return avatar;
    }

    public String getCode() {
        return code;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    public String getTime() {
        return time;
    }

    public String getUid() {
        return uid;
    }

    public String getUserNick() {
        return userNick;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setExpiresIn(String expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    @Override
    public String toString() {
        // Prints the fields in a different order from their declarations, with the avatar after
        // the nickname.
        return "AuthResultRecv{" +
                ", expiresIn='" + expiresIn + '\'' +
                ", time='" + time + '\'' +
                ", uid='" + uid + '\'' +
                ", userNick='" + userNick + '\'' +
                ", avatar='" + avatar + '\'' +
                ", errorMsg='" + errorMsg + '\'' +
                ", code='" + code + '\'' +
                '}';
    }
}
