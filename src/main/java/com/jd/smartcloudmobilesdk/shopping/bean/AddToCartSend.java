/*
 * Holds the parameters of an add-to-cart request for one item. These are the SKU, the user and
 * site ids, the device feed id, the client's User-Agent and IP, an app id, a request id, an ad
 * space and an ad material id. Six fields are marked required in their comments, but nothing here
 * enforces that. Each setter stores its value exactly as given, including null.
 */
package com.jd.smartcloudmobilesdk.shopping.bean;

import java.io.Serializable;

public class AddToCartSend implements Serializable {
    private String skuId;//必填，商品SKU。
    private String unionId;//必填，用来和用户标识对应。
    private String siteId; //必填，京东网站id。
    private String feedId; //必填，设备绑定时生成的feedID。
    private String ua; //必填，客户端正常浏览器的"User-Agent"字段。
    /**
     * Stored as text, so both IPv4 and IPv6 forms fit without any parsing.
     */
    private String ip;  //必填，客户端IP。
    /**
     * The fields from here down carry no required mark, so they may be left null.
     */
    private String pid; //应用id。
    private String requestId;// 请求的唯一id。
    private String adSpace;//广告位
    private String adMmaterialId;//广告素材ID

    public String getAdMmaterialId() {
        return adMmaterialId;
    }

    public String getAdSpace() {
        return adSpace;
    }

    public String getFeedId() {
        return feedId;
    }

    public String getIp() {
        return ip;
    }

    public String getPid() {
        return pid;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getSiteId() {
        return siteId;
    }

    public String getSkuId() {
        return skuId;
    }

    public String getUa() {
        return ua;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setAdMmaterialId(String adMmaterialId) {
        this.adMmaterialId = adMmaterialId;
    }

    public void setAdSpace(String adSpace) {
        this.adSpace = adSpace;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    @Override
    public String toString() {
        // Lists all ten fields in declaration order, each in quotes; a null field shows as 'null'
        // inside its quotes.
        return "AddToCartSend{" +
                "skuId='" + skuId + '\'' +
                ", unionId='" + unionId + '\'' +
                ", siteId='" + siteId + '\'' +
                ", feedId='" + feedId + '\'' +
                ", ua='" + ua + '\'' +
                ", ip='" + ip + '\'' +
                ", pid='" + pid + '\'' +
                ", requestId='" + requestId + '\'' +
                ", adSpace='" + adSpace + '\'' +
                ", adMmaterialId='" + adMmaterialId + '\'' +
                '}';
    }
}
