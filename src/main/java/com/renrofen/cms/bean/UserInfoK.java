/*
 * Holds the signed-in user's profile fields. Each is public and also reachable through a getter
 * and setter, so code may read or write either way. Only the nickname is mapped from a JSON key
 * that differs from its field name.
 */
package com.renrofen.cms.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user as the user centre returns it (USER /oauth2-ucenter/user). type tells the
 * account kind ("7", "11"...).
 */
public class UserInfoK {
    public String avatar;
    /**
     * Gson reads and writes this field under the key "nick_name", not "nickName".
     */
    @SerializedName("nick_name")
    public String nickName;
    public String type;
    public String userId;
    public String mobile;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
