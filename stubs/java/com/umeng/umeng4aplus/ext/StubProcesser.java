// Stands in for the Umeng "4 Aplus" SDK's StubProcesser (com.umeng.umeng4aplus.ext), which no
// registry serves: the base of the JS bridge commands, with the two helpers they call.
package com.umeng.umeng4aplus.ext;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class StubProcesser implements IProcesser {

    @Override
    public JSONObject process(String familyId, String callbackPath, JSONObject params) {
        return makeEmptySuccessResult();
    }

    protected static Map<String, Object> JSonObj2Map(JSONObject json) {
        Map<String, Object> map = new HashMap<>();
        if (json == null) {
            return map;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, json.opt(key));
        }
        return map;
    }

    protected static JSONObject makeEmptySuccessResult() {
        JSONObject result = new JSONObject();
        try {
            result.put("msg", "UA_SUCCESS");
            result.put("code", 0);
        } catch (Exception e) {
            // not reached: the keys are non-null
        }
        return result;
    }
}
