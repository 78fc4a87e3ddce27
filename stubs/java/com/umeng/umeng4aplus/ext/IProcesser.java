// Stands in for the Umeng "4 Aplus" SDK's IProcesser (com.umeng.umeng4aplus.ext), which no
// registry serves: one JS bridge command.
package com.umeng.umeng4aplus.ext;

import org.json.JSONObject;

public interface IProcesser {

    JSONObject process(String familyId, String callbackPath, JSONObject params);
}
