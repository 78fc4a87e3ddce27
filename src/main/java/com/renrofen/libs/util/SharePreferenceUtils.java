/*
 * Typed getters and setters for user and session keys in the store that SPrefUtils.prefs opens.
 * Methods given a Context use it when non-null; the others pass null, so prefs falls back to the
 * context from SPrefUtils.init, then to the Libs context. Missing strings read as "" and missing
 * flags as false. Each write uses apply, so it is saved in the background while later reads
 * already see the new value.
 */
package com.renrofen.libs.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * User state in the app's preferences store (SPrefUtils.STORE): the login token and user id the
 * user centre writes, the cached user info, VIP flags, the daily upgrade prompt date and a few
 * navigation ids.
 */
public class SharePreferenceUtils {

    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_USER_INFO = "userInfo";
    private static final String KEY_TENCENT_LOGIN = "tencentLoginStatus";
    private static final String KEY_NEWTV_VIP = "newTvVip";
    /**
     * A prefix: setNewTvLittleVip appends the product id, so product 42 is stored under
     * newTvLittleVip_42.
     */
    private static final String KEY_LITTLE_VIP = "newTvLittleVip_";
    private static final String KEY_TC_VIP = "tcVip";
    private static final String KEY_USER_VIP = "userVipStatus";
    private static final String KEY_VERSION_DATA = "versionData";
    private static final String KEY_NAV_IDS = "navIds";
    private static final String KEY_SUGGEST_ID = "suggestId";
    private static final String KEY_BLOCK_INFO = "blockInfo";
    private static final String KEY_UPDATE_APK_PATH = "updateApkPath";

    private static SharedPreferences sp(Context context) {
        return SPrefUtils.prefs(context);
    }

    public static String getToken(Context context) {
        return sp(context).getString(KEY_TOKEN, "");
    }

    /**
     * Stores "" instead of removing the key, so getToken returns "" both before any login and
     * after a clear.
     */
    public static void clearToken(Context context) {
        sp(context).edit().putString(KEY_TOKEN, "").apply();
    }

    public static String getUserId(Context context) {
        return sp(context).getString(KEY_USER_ID, "");
    }

    /**
     * Has no Context parameter, so it needs SPrefUtils.init or a Libs context to have been
     * supplied first.
     */
    public static String getUserInfo() {
        return sp(null).getString(KEY_USER_INFO, "");
    }

    public static void setUserInfo(String userInfo) {
        sp(null).edit().putString(KEY_USER_INFO, userInfo).apply();
    }

    public static boolean getTencentLoginStatus() {
        return sp(null).getBoolean(KEY_TENCENT_LOGIN, false);
    }

    public static void setTencentLoginStatus(boolean status) {
        sp(null).edit().putBoolean(KEY_TENCENT_LOGIN, status).apply();
    }

    /**
     * Reads the plain newTvVip flag, not the per-product flags that setNewTvLittleVip writes.
     */
    public static boolean isNewTvVip() {
        return sp(null).getBoolean(KEY_NEWTV_VIP, false);
    }

    public static void setNewTvVip(boolean vip) {
        sp(null).edit().putBoolean(KEY_NEWTV_VIP, vip).apply();
    }

    public static void setNewTvLittleVip(String productId, boolean vip) {
        sp(null).edit().putBoolean(KEY_LITTLE_VIP + productId, vip).apply();
    }

    public static boolean isTCVip() {
        return sp(null).getBoolean(KEY_TC_VIP, false);
    }

    public static void setTCVip(boolean vip) {
        sp(null).edit().putBoolean(KEY_TC_VIP, vip).apply();
    }

    /**
     * True once a VIP state has been fetched from the server.
     */
    public static boolean getUserVipStatus() {
        return sp(null).getBoolean(KEY_USER_VIP, false);
    }

    /**
     * Takes no argument: it only records true, marking that a VIP state has been fetched.
     */
    public static void setUserVipStatus() {
        sp(null).edit().putBoolean(KEY_USER_VIP, true).apply();
    }

    /**
     * The day ("yyyy-MM-dd") the upgrade prompt was last shown.
     */
    public static String getVersionData() {
        return sp(null).getString(KEY_VERSION_DATA, "");
    }

    /**
     * Expects the same "yyyy-MM-dd" form the getter describes, so a stored day can be matched
     * against today's date as a plain string.
     */
    public static void setVersionData(String data) {
        sp(null).edit().putString(KEY_VERSION_DATA, data).apply();
    }

    public static String getNavIds(Context context) {
        return sp(context).getString(KEY_NAV_IDS, "");
    }

    /**
     * Overwrites any previous ids; the string is stored exactly as given, with no parsing or
     * checking.
     */
    public static void saveNavIds(Context context, String navIds) {
        sp(context).edit().putString(KEY_NAV_IDS, navIds).apply();
    }

    public static String getSuggestId(Context context) {
        return sp(context).getString(KEY_SUGGEST_ID, "");
    }

    public static void saveSuggestId(Context context, String suggestId) {
        sp(context).edit().putString(KEY_SUGGEST_ID, suggestId).apply();
    }

    public static String getBlockInfo(Context context) {
        return sp(context).getString(KEY_BLOCK_INFO, "");
    }

    public static void saveUpdateApkPath(Context context, String path) {
        sp(context).edit().putString(KEY_UPDATE_APK_PATH, path).apply();
    }
}
