/*
 * Resolves lists of detail ids for a user VIP type from boot-guide settings and caches them in a
 * lazily created map on a shared instance; it also exposes the app UUID. A lookup first loads a
 * JSON object under "TENCENT_DETAIL_HOT" whose keys map to string arrays. It then reads a
 * comma-separated value stored under the VIP key itself, which replaces the JSON entry for that
 * key.
 */
package tv.newtv.cboxtv;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.renrofen.cms.BootGuide;
import com.renrofen.pub.app.AppProxy;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class Plugin {


    public static Plugin plugin = new Plugin();

    private HashMap<String, String[]> tencentMaps;

    public static Plugin getPlugin() {
        return plugin;
    }

    /**
     * A cached key skips both sources. On a miss the whole JSON is parsed again and overwrites
     * cached entries, and misses are never cached, so unknown keys repeat this work on each call.
     * For example "a,b,,c" splits into four items, one of them empty, while trailing empty items
     * are dropped. If neither source has the key, an empty array is returned.
     */
    @Nullable
    public String[] getTenCentDetailID(String userVip) {
        if (tencentMaps == null || !tencentMaps.containsKey(userVip)) {
            prepareTencentMap();
            String idList = BootGuide.getBaseUrl(userVip);
            if (!TextUtils.isEmpty(idList)) {
                if (tencentMaps == null) {
                    tencentMaps = new HashMap<>();
                }
                tencentMaps.put(userVip, idList.split(","));
            }
        }

        if (tencentMaps != null && tencentMaps.containsKey(userVip))
            return tencentMaps.get(userVip);
        return new String[0];
    }

    private void prepareTencentMap() {
        String jsonString = BootGuide.getBaseUrl("TENCENT_DETAIL_HOT");
        try {
            if (!TextUtils.isEmpty(jsonString)) {
                JSONObject jsonObject = NBSJSONObjectInstrumentation.init(jsonString);
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // A JSON error ends parsing; keys already put into the map stay there.
                    JSONArray array = jsonObject.getJSONArray(key);
                    if (tencentMaps == null) {
                        tencentMaps = new HashMap<>();
                    }
                    tencentMaps.put(key, translateToArray(array));
                }

            }
        } catch (Exception e) {

        }
    }

    /**
     * An element that getString cannot read becomes an empty string, so the result always has the
     * same length as the JSON array.
     */
    private String[] translateToArray(JSONArray array) {
        if (array == null)
            return new String[0];
        String[] result;
        int count = array.length();
        result = new String[count];
        for (int i = 0; i < count; i++) {
            try {
                result[i] = array.getString(i);
            } catch (JSONException e) {
                e.printStackTrace();
                result[i] = "";
            }
        }
        return result;
    }

    public String getUUID() {
        return AppProxy.getInstance().getUUID();
    }
}
