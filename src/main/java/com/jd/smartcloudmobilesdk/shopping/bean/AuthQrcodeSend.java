/*
 * Describes the user's device and app for a QR-code authorization request. It holds a user
 * identity, the device name and type, the OS type, version and version name, and the app name,
 * package, version and channel. The ten fields are independent strings with no defaults or
 * validation. toString prints all ten in declaration order, each in quotes.
 */
package com.jd.smartcloudmobilesdk.shopping.bean;

import java.io.Serializable;

public class AuthQrcodeSend implements Serializable {
    /**
     * The only field with no note of its own; the class places no limit on its format.
     */
    private String userIdentity;
    private String deviceName;//用户的设备名称
    /**
     * Free text: the values named in the comment are only examples, since any string is accepted.
     */
    private String osType;//用户的系统类型，ios，android
    private String osVer;//用户的系统版本号
    private String osVerName;//用户的系统版本名称
    /**
     * Also free text; no list of allowed device types is kept here.
     */
    private String deviceType;//用户的设备类型，如 mobile，touchpad
    private String appName;//用户的应用名称
    private String appPackageName;//用户应用的包名
    private String appVersion;//用户的应用程序版本
    private String appChannel;//用户的应用渠道，例如京东：jd

    public String getAppChannel() {
        return appChannel;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getOsType() {
        return osType;
    }

    public String getOsVer() {
        return osVer;
    }

    public String getOsVerName() {
        return osVerName;
    }

    public String getUserIdentity() {
        return userIdentity;
    }

    public void setAppChannel(String appChannel) {
        this.appChannel = appChannel;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public void setOsVer(String osVer) {
        this.osVer = osVer;
    }

    public void setOsVerName(String osVerName) {
        this.osVerName = osVerName;
    }

    public void setUserIdentity(String userIdentity) {
        this.userIdentity = userIdentity;
    }

    @Override
    public String toString() {
        // A null field prints as 'null' inside its quotes, so an empty string and a missing value
        // can be told apart in logs.
        return "AuthQrcodeSend{" +
                "userIdentity='" + userIdentity + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", osType='" + osType + '\'' +
                ", osVer='" + osVer + '\'' +
                ", osVerName='" + osVerName + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", appName='" + appName + '\'' +
                ", appPackageName='" + appPackageName + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", appChannel='" + appChannel + '\'' +
                '}';
    }
}
