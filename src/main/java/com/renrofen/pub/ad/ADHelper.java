package com.renrofen.pub.ad;

import android.content.Context;
import android.text.TextUtils;

import com.renrofen.libs.Constant;
import com.renrofen.libs.util.AdJsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns the ad server's JSON into the list of ad items to show.
 */
public class ADHelper {

    private static ADHelper instance;

    public static synchronized ADHelper getInstance() {
        if (instance == null) {
            instance = new ADHelper();
        }
        return instance;
    }

    /**
     * One item per material of every ad space in the JSON, in order. A material whose file is
     * cached under Constant.AdCache is played from there (isLocal); a play time of 0 becomes 3 s.
     */
    public List<ADItem> parseADToAdItems(Context context, String json) {
        List<ADItem> items = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return items;
        }
        List<PlayerAdInfos> adInfos = AdJsonUtil.parseAdInfo(json);
        if (adInfos == null) {
            return items;
        }
        for (PlayerAdInfos infos : adInfos) {
            if (infos == null || infos.m_info == null) {
                continue;
            }
            for (PlayerAdInfo info : infos.m_info) {
                if (info == null || info.m_material == null) {
                    continue;
                }
                for (MaterialInfo material : info.m_material) {
                    int playTime = material.m_playTime == 0 ? 3 : material.m_playTime;
                    File file = new File(Constant.AdCache + File.separator + material.m_fileName);
                    boolean local = !TextUtils.isEmpty(material.m_fileName) && file.exists();
                    items.add(new ADItem(local ? file.getAbsolutePath() : material.m_filePath,
                            material.m_filePath, material.m_fileName, material.m_type, local, playTime,
                            info.m_mid, info.m_aid, material.m_id, material.m_eventType,
                            material.m_eventContent, info.m_pos));
                }
            }
        }
        return items;
    }
}
