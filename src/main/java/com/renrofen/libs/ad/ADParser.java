/*
 * Turns an ad JSON string into an AD, keeping only the first entry at each level and building one
 * ADItem per material of that entry. Any empty input or missing level returns null rather than an
 * empty AD. A material becomes a local item when a file with its name exists in the ad cache
 * directory, and a remote item otherwise. The summed play time of all materials is stored in
 * AD.time.
 */
package com.renrofen.libs.ad;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.renrofen.libs.Constant;
import com.renrofen.libs.util.AdJsonUtil;
import com.renrofen.pub.ad.MaterialInfo;
import com.renrofen.pub.ad.PlayerAdInfo;
import com.renrofen.pub.ad.PlayerAdInfos;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class ADParser {


    /**
     * 将json字符串转换为ad
     *
     * @param adJsonString json字符串
     * @return ad信息
     */
    @Nullable
    public static AD parseADString(Context context, String adJsonString) {
        if (TextUtils.isEmpty(adJsonString)) {
            return null;
        }
        List<PlayerAdInfos> playerAdInfos = AdJsonUtil.parseAdInfo(adJsonString);
        if (playerAdInfos == null || playerAdInfos.size() == 0) {
            return null;
        }

        PlayerAdInfos infos = playerAdInfos.get(0); //只用到第一个广告
        if (infos == null || infos.m_info == null || infos.m_info.size() == 0) {
            return null;
        }

        PlayerAdInfo playerAdInfo = infos.m_info.get(0); //只用到第一个广告信息
        if (playerAdInfo == null || playerAdInfo.m_material == null || playerAdInfo.m_material.size() == 0) {
            return null;
        }

        List<MaterialInfo> materialInfos = playerAdInfo.m_material;

        AD ad = new AD();
        int time = 0;   //保存广告总时间
        List<ADItem> items = new ArrayList<>();

        String type;
        int playTime;
        String url;
        String fileName;
        for (MaterialInfo material : materialInfos) {

            type = material.m_type;
            fileName = material.m_fileName;
            url = material.m_filePath;
            // A play time of 0 falls back to 3 seconds; e.g. materials with 0 and 5 give items of
            // 3 and 5 seconds and a total of 8.
            playTime = material.m_playTime == 0 ? 3 : material.m_playTime;
            time += playTime;

            // A cached copy is looked up by file name under Constant.AdCache; when found, its
            // absolute path becomes AdUrl while RequestUrl keeps the remote path.
            File file = new File(Constant.AdCache + File.separator + fileName);
            if (file.exists()) {
                ADItem item = new ADItem(file.getAbsolutePath(), url, fileName, type, true, playTime,
                        playerAdInfo.m_mid,
                        playerAdInfo.m_aid,
                        material.m_id,
                        material.m_eventType,
                        material.m_eventContent,
                        playerAdInfo.m_pos,
                        material.m_name);
                items.add(item);
            } else {
                // With no cached file, both AdUrl and RequestUrl are the remote path and isLocal
                // is false.
                ADItem item = new ADItem(url, url, fileName, type, false, playTime,
                        playerAdInfo.m_mid,
                        playerAdInfo.m_aid,
                        material.m_id,
                        material.m_eventType,
                        material.m_eventContent,
                        playerAdInfo.m_pos,
                        material.m_name);
                items.add(item);
            }
        }

        // The total counts every material, whether its item is local or remote.
        ad.time = time;
        ad.adItems = items;

        return ad;
    }

}
