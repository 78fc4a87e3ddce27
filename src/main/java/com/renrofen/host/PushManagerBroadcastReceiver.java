/*
 * Receives push broadcasts and turns a jump action's query-string payload into a navigation
 * Bundle. onReceive hands the JUMPINFO extra of the jump action to dealJump. dealJump parses it
 * with getExtValues and passes the resulting Bundle to JumpScreen.jumpActivity. The msgshow,
 * msgopen and msgclose actions are ignored, and any other action is treated as a pass-through
 * message.
 */
package com.renrofen.host;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.renrofen.JumpScreen;
import com.renrofen.host.utils.Host;
import com.renrofen.libs.util.ToastUtil;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class PushManagerBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "PushManagerBroadcastReceiver";
    public PushManagerBroadcastReceiver() {
        super();
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.e("PushManagerBroadcast", "onReceive: dev--action="+action );
        // TextUtils.equals accepts null, so an intent without an action skips this branch and,
        // differing from all three message actions, is handled as a pass-through message.
        if ((TextUtils.equals(action,"com.renrofen.data.jump"))) {
            String jumpInfo = intent.getStringExtra("JUMPINFO");
            Log.e("PushManagerBroadcast", "onReceive: dev------jumpInfo="+jumpInfo );
            dealJump(jumpInfo);
        } else if (!TextUtils.equals(action, "com.renrofen.action.msgshow")
                && !TextUtils.equals(action, "com.renrofen.action.msgopen")
                && !TextUtils.equals(action, "com.renrofen.action.msgclose")) {
            //other
            int code = intent.getIntExtra("code", 0);
            Log.e("dev", "PushManagerBroadcastReceiver-----code="+code);
            // A missing code extra reads as 0, so only an explicit 200 shows the toast; the msg
            // extra is only logged.
            if (code == 200) {
                String msg = intent.getStringExtra("msg");
                ToastUtil.showToast(Host.getContext(),"接收透传消息");
                Log.e("dev", "PushManagerBroadcastReceiver:onReceive: msg="+msg);

            }
        }
    }

    /**
     * Parses an a=b&c=d string into a map, URL-decoding each value; a pair is kept only if it
     * splits into exactly two parts and its decoded value is non-empty, so "id=5&x=&y=a=b" gives
     * only id to 5. Null or empty input gives an empty map, a later duplicate key overwrites an
     * earlier one, and if decoding throws, the pairs stored before the failure are returned.
     */
    private Map<String, String> getExtValues(String extJson) {
        Map<String, String> map = new HashMap<>();
        try {
            if (!TextUtils.isEmpty(extJson)) {
                String[] keyVals = extJson.split("&");
                for (String keyValue : keyVals) {
                    if (!TextUtils.isEmpty(keyValue)) {
                        String[] temp = keyValue.split("=");
                        if (temp.length == 2) {
                            String value = URLDecoder.decode(temp[1]);
                            if (!TextUtils.isEmpty(value)) {
                                map.put(temp[0], value);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "getExtValues: " + e.getMessage());
        }
        return map;
    }


    /**
     * The id value fills content_uuid, page_uuid and action_uri, and fid fills default_uuid,
     * content_child_uuid and focusId. Missing keys become empty strings rather than null, and both
     * boolean flags are always false.
     */
    private void dealJump(String jumpInfo) {
        Map<String, String> map = getExtValues(jumpInfo);
        String actionType = map.get("actionType");
        String contentType = map.get("contentType");
        String contentUUID = map.get("id");
        String defaultUUID = map.get("fid");
        Log.e("PushManagerBroadcast", "onReceive: dev:actionType="+actionType+";contentType="+contentType+";contentUUID="
                +contentUUID+";defaultUUID="+defaultUUID);
        Bundle bundle =new Bundle();
        bundle.putString("action_type",TextUtils.isEmpty(actionType)?"":actionType);
        bundle.putString("content_type",TextUtils.isEmpty(contentType)?"":contentType);
        bundle.putString("content_uuid",TextUtils.isEmpty(contentUUID)?"":contentUUID);
        bundle.putString("page_uuid",TextUtils.isEmpty(contentUUID)?"":contentUUID);
        bundle.putString("action_uri",TextUtils.isEmpty(contentUUID)?"":contentUUID);
        bundle.putString("default_uuid",TextUtils.isEmpty(defaultUUID)?"":defaultUUID);
        bundle.putString("content_child_uuid",TextUtils.isEmpty(defaultUUID)?"":defaultUUID);
        bundle.putBoolean("action_from",false);
        bundle.putBoolean("action_ad_entry",false);
        bundle.putString("focusId", TextUtils.isEmpty(defaultUUID)?"":defaultUUID);
        JumpScreen.jumpActivity(bundle);
    }
}
