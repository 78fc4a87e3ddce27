/*
 * Parses ad JSON with org.json into a list of PlayerAdInfos. Each key under adspaces that holds an
 * array gives one PlayerAdInfos. Each ad space object in that array gives a PlayerAdInfo, and each
 * material object gives a MaterialInfo. Missing fields come back from the opt getters as empty
 * strings or zero instead of failing. Null is returned only for empty text, text that is not a
 * JSON object, or a missing adspaces object.
 */
package com.renrofen.libs.util;

import android.text.TextUtils;

import com.renrofen.pub.ad.MaterialInfo;
import com.renrofen.pub.ad.PlayerAdInfo;
import com.renrofen.pub.ad.PlayerAdInfos;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Reads the ad JSON {"adspaces": {"<type>": [{mid, aid, pos, ext, materials: [{id, type, name,
 * fileName, filePath, playTime, eventType, eventContent, ...}]}]}} into PlayerAdInfos, one per ad
 * type.
 */
public class AdJsonUtil {

    /**
     * null when the text is empty or not ad JSON.
     */
    public static List<PlayerAdInfos> parseAdInfo(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // optJSONObject gives null rather than throwing when adspaces is absent or not an
            // object; for example, {"adspaces": []} returns null.
            JSONObject adspaces = new JSONObject(json).optJSONObject("adspaces");
            if (adspaces == null) {
                return null;
            }
            List<PlayerAdInfos> result = new ArrayList<>();
            Iterator<String> types = adspaces.keys();
            while (types.hasNext()) {
                String type = types.next();
                JSONArray spaces = adspaces.optJSONArray(type);
                // A type whose value is not an array, such as a string, is skipped and adds no
                // entry.
                if (spaces == null) {
                    continue;
                }
                PlayerAdInfos infos = new PlayerAdInfos();
                infos.m_type = type;
                infos.m_info = new ArrayList<>();
                // An empty array still adds a PlayerAdInfos, with an empty m_info list.
                for (int i = 0; i < spaces.length(); i++) {
                    JSONObject space = spaces.optJSONObject(i);
                    if (space == null) {
                        continue;
                    }
                    PlayerAdInfo info = new PlayerAdInfo();
                    info.m_mid = space.optString("mid");
                    info.m_aid = space.optString("aid");
                    info.m_pos = space.optString("pos");
                    info.m_ext = space.optString("ext");
                    // m_material is set to a list even when materials is absent, so readers get an
                    // empty list, not null.
                    info.m_material = new ArrayList<>();
                    JSONArray materials = space.optJSONArray("materials");
                    if (materials != null) {
                        for (int j = 0; j < materials.length(); j++) {
                            JSONObject m = materials.optJSONObject(j);
                            if (m != null) {
                                info.m_material.add(material(m));
                            }
                        }
                    }
                    infos.m_info.add(info);
                }
                result.add(infos);
            }
            return result;
        } catch (JSONException e) {
            return null;
        }
    }

    private static MaterialInfo material(JSONObject m) {
        MaterialInfo material = new MaterialInfo();
        material.m_id = m.optString("id");
        material.m_type = m.optString("type");
        material.m_name = m.optString("name");
        material.m_fileName = m.optString("fileName");
        material.m_filePath = m.optString("filePath");
        // optInt also parses numeric strings, so "15" becomes 15, and it gives 0 for anything
        // else.
        material.m_fileSize = m.optInt("fileSize");
        material.m_playTime = m.optInt("playTime");
        material.m_localCached = m.optInt("localCached");
        material.m_position = m.optInt("position");
        material.m_eventType = m.optString("eventType");
        // For a nested object, optString returns that object's JSON text.
        material.m_eventContent = m.optString("eventContent");
        material.m_fontContent = m.optString("fontContent");
        material.m_fontColor = m.optString("fontColor");
        material.m_fontStyle = m.optString("fontStyle");
        material.m_fontSize = m.optInt("fontSize");
        return material;
    }
}
