package com.renrofen.cms.bean;

/**
 * One entry of the Tencent VIP list; vip true while the membership runs.
 */
public class TxVipDetails {
    private boolean vip;

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }
}
