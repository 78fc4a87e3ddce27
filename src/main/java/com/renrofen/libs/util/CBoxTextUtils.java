/*
 * String helpers that treat both empty text and the literal text "null" as missing, returning ""
 * in their place or dropping them when joining an array with a separator.
 */
package com.renrofen.libs.util;

import android.text.TextUtils;

public class CBoxTextUtils {

    public static String getRealyText(String text) {
        return !isEmptyOrNull(text) ? text : "";
    }

    public static boolean isEmptyOrNull(String str) {
        // TextUtils.isEmpty covers null and zero length; the equals check also treats the
        // four-letter text "null" as missing.
        return TextUtils.isEmpty(str) || TextUtils.equals(str, "null");
    }

    /**
     * 拼接字符串成显示的字幕
     *
     * @param array 数组
     * @param split 分割的str
     * @return
     */
    public static String join(String[] array, CharSequence split) {
        if (array == null || array.length == 0)
            return "";
        StringBuffer text = new StringBuffer();
        for (String item : array) {
            // Missing items are skipped, so {"a", null, "b"} joined with "," gives "a,b" with no
            // doubled separator.
            if (CBoxTextUtils.isEmptyOrNull(item)) {
                continue;
            }
            // The separator goes only before items after the first kept one, so the result never
            // starts or ends with it.
            if (text.length() > 0) {
                text.append(split);
            }
            text.append(item);
        }
        return text.toString();
    }

}
