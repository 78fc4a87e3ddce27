/*
 * Holds the authentication request values; the token is Md5Utils.md5 of mac, ts, key, uuid and
 * channelId in that order, plus a fixed suffix.
 */
package com.renrofen.libs.bean;

import com.renrofen.libs.util.Md5Utils;

public class AuthBean {
    /**
     * mac mac地址
     */
    private String mac;
    /**
     * key 鉴权密钥
     */
    private String key;
    /**
     * channelId
     */
    private String channelId;

    private String ts;
    private String uuid;

    private String token;

    public AuthBean(String mac, String key, String channelId, String uuid, String ts) {
        this.mac = mac;
        this.key = key;
        this.channelId = channelId;
        this.ts = ts;
        this.uuid = uuid;
        // Unlike ActivateBean, uuid sits between key and channelId in the hashed string.
        token = Md5Utils.md5(this.mac + this.ts + this.key + this.uuid + this.channelId + "YOUR_SALT_HERE");
    }
}
