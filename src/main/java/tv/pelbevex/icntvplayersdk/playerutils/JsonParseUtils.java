/*
 * Turns the ad answer into one PlayerAdInfos per key of "adspaces", each holding its ads and their
 * materials in array order. The opt getters turn missing fields into empty strings or 0. A
 * malformed document, or an array entry that is not an object, ends the parse there and returns
 * only the spaces finished before it, with the error logged rather than thrown.
 */
package tv.pelbevex.icntvplayersdk.playerutils;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tv.pelbevex.icntvplayersdk.been.MaterialInfo;
import tv.pelbevex.icntvplayersdk.been.PlayerAdInfo;
import tv.pelbevex.icntvplayersdk.been.PlayerAdInfos;

/**
 * Reads the ad SDK's answer: {"adspaces":{"<type>":[{"mid","aid","ext","pos","materials":[{"id",
 * "type","name","file_name","file_size","file_path","play_time","event_type","event_content",
 * "event_tip"}]}]}}, one PlayerAdInfos per ad space type.
 */
public class JsonParseUtils {
    private static final String TAG = "JsonParseUtils";

    public static List<PlayerAdInfos> parseAdInfo(String json) {
        List<PlayerAdInfos> result = new ArrayList<>();
        try {
            JSONObject adspaces = new JSONObject(json).optJSONObject("adspaces");
            // A document without an "adspaces" object gives an empty list.
            if (adspaces == null) {
                return result;
            }
            // The result follows the order in which keys() yields the types; the code imposes no
            // fixed order of types.
            Iterator<String> types = adspaces.keys();
            while (types.hasNext()) {
                String type = types.next();
                // A type whose value is not an array still yields a PlayerAdInfos, with an empty
                // m_info list.
                JSONArray ads = adspaces.optJSONArray(type);
                PlayerAdInfos infos = new PlayerAdInfos();
                infos.m_type = type;
                infos.m_info = new ArrayList<>();
                for (int i = 0; ads != null && i < ads.length(); i++) {
                    // getJSONObject throws on an entry that is not an object, which aborts the
                    // parse of this type and of every type after it.
                    JSONObject ad = ads.getJSONObject(i);
                    PlayerAdInfo info = new PlayerAdInfo();
                    // optString returns an empty string for a missing field, so no field of an ad
                    // is left null.
                    info.m_mid = ad.optString("mid");
                    info.m_aid = ad.optString("aid");
                    info.m_ext = ad.optString("ext");
                    info.m_pos = ad.optString("pos");
                    info.m_material = new ArrayList<>();
                    JSONArray materials = ad.optJSONArray("materials");
                    for (int j = 0; materials != null && j < materials.length(); j++) {
                        info.m_material.add(material(materials.getJSONObject(j)));
                    }
                    infos.m_info.add(info);
                }
                // A space is added only after all of its ads and materials have parsed.
                result.add(infos);
            }
        } catch (JSONException e) {
            Log.e(TAG, "parseAdInfo: " + e.getMessage());
        }
        return result;
    }

    private static MaterialInfo material(JSONObject m) {
        MaterialInfo info = new MaterialInfo();
        info.m_id = m.optString("id");
        info.m_type = m.optString("type");
        info.m_name = m.optString("name");
        info.m_fileName = m.optString("file_name");
        // optInt gives 0 for a missing or non-numeric field, so an absent size or play time reads
        // as 0.
        info.m_fileSize = m.optInt("file_size");
        info.m_filePath = m.optString("file_path");
        info.m_playTime = m.optInt("play_time");
        info.m_eventType = m.optString("event_type");
        info.m_eventContent = m.optString("event_content");
        info.m_eventTip = m.optString("event_tip");
        return info;
    }
}
