/*
 * Carries the fields of a request that activates a device and binds it: an RPC version, the
 * product uuid and secret, the device name, MAC and feed id, and a reserved field. All seven are
 * plain strings with no checks or defaults, so any field a caller does not set stays null. Unlike
 * the reply class, it has no toString of its own.
 */
package com.jd.smartcloudmobilesdk.shopping.bean;

import java.io.Serializable;

public class ActivateAndBindDeviceSend implements Serializable {
    /**
     * Version of the request protocol, kept as a string, so no format is checked here.
     */
    private String rpcVersion;
    private String productUuid;//产品uuid
    private String productSecret;//产品secret
    private String deviceName;//设备名称
    private String mac;//设备mac
    private String feedId;//设备唯一标识
    private String other;//预留字段

    public String getDeviceName() {
        return deviceName;
    }

    public String getFeedId() {
        return feedId;
    }

    public String getMac() {
        return mac;
    }

    public String getOther() {
        return other;
    }

    public String getProductSecret() {
        return productSecret;
    }

    public String getProductUuid() {
        return productUuid;
    }

    public String getRpcVersion() {
        return rpcVersion;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public void setProductSecret(String productSecret) {
        this.productSecret = productSecret;
    }

    public void setProductUuid(String productUuid) {
        this.productUuid = productUuid;
    }

    public void setRpcVersion(String rpcVersion) {
        this.rpcVersion = rpcVersion;
    }
}
