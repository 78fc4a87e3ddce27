package com.renrofen.plugin.usercenter.bean;

/**
 * The signed-in user as USER /oauth2-ucenter/user returns it to the user centre's own pages:
 * nick name, account kind ("7" QQ, "11" WeChat) and bound mobile number.
 */
public class UserInfoK {
    private String nick_name;
    private String type;
    private String mobile;

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
