/*
 * Holds the activation request values and derives its token once in the constructor, so the token
 * matches only the values given at construction.
 */
package com.renrofen.libs.bean;

import com.renrofen.libs.util.Md5Utils;

public class ActivateBean {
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
    /**
     * ts 时间戳
     */
    private String ts;
    /**
     * token 计算结果 token=md5(mac+ts+key+channelId+salt)
     */
    private String token;

    public ActivateBean(String mac, String key, String channelId, String time) {
        this.mac = mac;
        this.key = key;
        this.channelId = channelId;
        ts = time;
        token = Md5Utils.md5(this.mac + this.ts + this.key + this.channelId + "YOUR_SALT_HERE");
    }
}
