// Stand-in for the Tencent video SDK (com.tencent.ktsdk, not served): the account a play is opened with.
package com.tencent.ktsdk.main.sdkinterface.player;

public class KTTV_UserInfo {
    public enum LOGINTYPE {
        LOGIN_QQ, LOGIN_WX, OTHERS
    }

    private LOGINTYPE loginType = LOGINTYPE.OTHERS;
    private String openId;
    private String accessToken;
    private String appId;
    private String pf;
    private String loginCookie;

    public void setLoginType(LOGINTYPE loginType) {
        this.loginType = loginType;
    }

    public void setOpenApi(String openId, String accessToken, String appId, String pf) {
        this.openId = openId;
        this.accessToken = accessToken;
        this.appId = appId;
        this.pf = pf;
    }

    public void setLoginCookie(String loginCookie) {
        this.loginCookie = loginCookie;
    }
}
