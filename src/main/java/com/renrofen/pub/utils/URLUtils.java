package com.renrofen.pub.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The "k1=v1&k2=v2" form of ad and jump "extend" parameters.
 */
public class URLUtils {

    /**
     * "a=1&b=2" gives {a=1, b=2}; a pair without "=" maps to ""; null or "" gives an empty map.
     */
    public static Map<String, String> getExtValues(String ext) {
        Map<String, String> values = new HashMap<>();
        if (TextUtils.isEmpty(ext)) {
            return values;
        }
        for (String pair : ext.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int index = pair.indexOf('=');
            if (index < 0) {
                values.put(pair, "");
            } else {
                values.put(pair.substring(0, index), pair.substring(index + 1));
            }
        }
        return values;
    }

    /**
     * The inverse of getExtValues; null values are left out.
     */
    public static String putExtValues(Map<String, String> values) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append("&");
            }
            builder.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return builder.toString();
    }
}
