package com.renrofen.pub.utils;

/**
 * The pub name of the user token store (com.renrofen.libs.util.SharePreferenceUtils).
 */
public class SharePreferenceUtils {

    public static String getToken() {
        return com.renrofen.libs.util.SharePreferenceUtils.getToken(null);
    }
}
