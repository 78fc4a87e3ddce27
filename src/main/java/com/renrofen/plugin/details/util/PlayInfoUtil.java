/*
 * Joins the non-empty strings among its arguments with " | ", so ("A", "", "B") gives "A | B" and
 * no arguments give "".
 */
package com.renrofen.plugin.details.util;

import com.renrofen.libs.util.StringUtils;

public final class PlayInfoUtil {

    public static String formatSplitInfo(String... data) {
        StringBuilder playInfo = new StringBuilder();
        for (String aData : data) {
            if (!StringUtils.isEmpty(aData)) {
                if (playInfo.length() != 0) {
                    playInfo.append(" | ");
                }
                playInfo.append(aData);
            }
        }
        return playInfo.toString();
    }
}
