/*
 * Holds the fields of a device activation request and derives its token once, in the constructor.
 * The token is an MD5 of the fields concatenated in a fixed order, so every field must be known
 * before construction. There are no setters, so the token keeps matching the stored fields.
 */
package com.renrofen.cms.bean;

import android.util.Log;

import com.renrofen.cms.utils.Md5Utils;

public class ActivateBean {
    //盒子id
    private String mac;
    //盒子的key
    private String key;
    //渠道商id
    private String channelId;
    //时间戳
    private String ts;
    //md5验证值
    private String token;

    public ActivateBean(String mac, String key, String channelId, String ts) {
        this.mac = mac;
        this.key = key;
        this.channelId = channelId;
        this.ts = ts;
        // Order is mac, ts, key, channelId, then a fixed suffix; changing it changes every token.
        // A null field is appended as the text "null" rather than failing.
        this.token = Md5Utils.md5(this.mac + this.ts + this.key + this.channelId + "YOUR_TOKEN_SALT");
        // key 和 token 不写入日志
        Log.e("ActivateBean", "mac='" + mac + "', channelId='" + channelId + "', ts='" + ts + "'");
    }

    @Override
    public String toString() {
        return "ActivateBean{" +
                "mac='" + mac + '\'' +
                ", key='" + key + '\'' +
                ", channelId='" + channelId + '\'' +
                ", ts='" + ts + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
