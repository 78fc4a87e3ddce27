/*
 * A bean for one VIP right: a flag and its end time kept as text.
 */
package com.renrofen.plugin.usercenter.v2.model;

/**
 * One Tencent VIP right of the user.
 */
public class TencentVipDetails {

    private boolean vip;
    /**
     * Stored exactly as given. Nothing here parses or validates the date text.
     */
    private String endDatetime;

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public String getEndDatetime() {
        return endDatetime;
    }

    public void setEndDatetime(String endDatetime) {
        this.endDatetime = endDatetime;
    }
}
