/*
 * Holds values only: each setter stores its argument and each getter returns it unchanged, with no
 * checks or conversion, so an unset int reads 0 and an unset String reads null.
 */
package com.renrofen.plugin.usercenter.bean;

/**
 * One VIP membership of the user as the user centre lists it: name, product and expiry.
 */
public class MemberInfoBean {

    private String vipName;
    /**
     * id, userId and productId are separate int ids; an unset one reads 0, so 0 cannot be told
     * apart from a missing value.
     */
    private int id;
    private String appKey;
    private int userId;
    private int productId;
    /**
     * Kept as the text it was set with; nothing here parses or compares it, so callers must handle
     * its format.
     */
    private String expireTime;
    private String productName;

    public String getVipName() {
        return vipName;
    }

    public void setVipName(String vipName) {
        this.vipName = vipName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
