/*
 * Holds the fields of a user authorization request: the activation fields plus a user uuid. The
 * constructor derives the MD5 token from all of them, and with no setters the token always
 * reflects the values passed in.
 */
package com.renrofen.cms.bean;

import android.util.Log;

import com.renrofen.cms.utils.Md5Utils;

public class AuthBean {
    //盒子id
    private String mac;
    //盒子的key
    private String key;
    //渠道商id
    private String channelId;
    //时间戳
    private String ts;
    //用户uuid
    private String uuid;
    //md5验证值
    private String token;

    public AuthBean(String mac, String key, String channelId, String uuid, String ts) {
        this.mac = mac;
        this.key = key;
        this.channelId = channelId;
        this.ts = ts;
        this.uuid = uuid;
        // Order is mac, ts, key, uuid, channelId, then a fixed suffix. Because uuid sits between
        // key and channelId, the same inputs never give the activation token's string. A null
        // field is appended as "null".
        this.token = Md5Utils.md5(this.mac + this.ts + this.key + this.uuid + this.channelId + "YOUR_TOKEN_SALT");
        // key 和 token 不写入日志
        Log.e("AuthBean", "mac='" + mac + "', channelId='" + channelId + "', ts='" + ts + "', uuid='" + uuid + "'");
    }

    @Override
    public String toString() {
        return "AuthBean{" +
                "mac='" + mac + '\'' +
                ", key='" + key + '\'' +
                ", channelId='" + channelId + '\'' +
                ", ts='" + ts + '\'' +
                ", uuid='" + uuid + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
