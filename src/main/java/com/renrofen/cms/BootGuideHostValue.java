/*
 * Turns service keys into OkHttp URLs and tells callers which services need the app version
 * attached. get looks up the base URL with BootGuide.getBaseUrl and parses it. needVersionParam
 * flags the services that take the version, and getVersionName reads that version from the package
 * manager. All members are static, and the private constructor stops instantiation.
 */
package com.renrofen.cms;

import android.content.Context;

import okhttp3.HttpUrl;

/**
 ************************************************
 * 解析从引导接口获取的url,部分需要带有curVersion参数的url在这里处理
 *
 ************************************************
 */
final class BootGuideHostValue {

    private BootGuideHostValue() {
    }

    /**
     * Only SEARCH and CMS return true. A null key throws NullPointerException from the String
     * switch.
     */
    public static boolean needVersionParam(String key) {
        switch (key) {
            case "SEARCH":
            case "CMS":
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns null when the package lookup throws, for example when the package info cannot be
     * found.
     */
    public synchronized static String getVersionName(Context context) {
        try {
            return context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static HttpUrl get(String key) {
        // Every named case passes its own key unchanged, as the default does, so any key yields
        // HttpUrl.parse of its base URL. parse returns null when that string is not a well-formed
        // http or https URL, and a null key throws NullPointerException at the switch.
        switch (key) {
            //                可配置比较多的公共接口域名
            case "CMS":
                return HttpUrl.parse(BootGuide.getBaseUrl("CMS"));
            case "SEARCH":
                return HttpUrl.parse(BootGuide.getBaseUrl("SEARCH"));
            case "SERVER_TIME":
                return HttpUrl.parse(BootGuide.getBaseUrl("SERVER_TIME"));
            case "VERSION_UP":
                return HttpUrl.parse(BootGuide.getBaseUrl("VERSION_UP"));
            case "ACTIVATE":
                return HttpUrl.parse(BootGuide.getBaseUrl("ACTIVATE"));
            case "AD":
                return HttpUrl.parse(BootGuide.getBaseUrl("AD"));
            case "LOG":
                return HttpUrl.parse(BootGuide.getBaseUrl("LOG"));
            case "CDN":
                return HttpUrl.parse(BootGuide.getBaseUrl("CDN"));
            case "DYNAMIC_KEY":
                return HttpUrl.parse(BootGuide.getBaseUrl("DYNAMIC_KEY"));
            case "PERMISSTION_CHECK":
                return HttpUrl.parse(BootGuide.getBaseUrl("PERMISSTION_CHECK"));
            case "IS_ORIENTED":
                return HttpUrl.parse(BootGuide.getBaseUrl("IS_ORIENTED"));

            case "USER":
                return HttpUrl.parse(BootGuide.getBaseUrl("USER"));
            case "CNTV_USER_LOGIN_HOST":
                return HttpUrl.parse(BootGuide.getBaseUrl("CNTV_USER_LOGIN_HOST"));
            case "CNTV_USER_LOGIN_HOST_S":
                return HttpUrl.parse(BootGuide.getBaseUrl("CNTV_USER_LOGIN_HOST_S"));
            case "PAY":
                return HttpUrl.parse(BootGuide.getBaseUrl("PAY"));
            case "POINT":
                return HttpUrl.parse(BootGuide.getBaseUrl("POINT"));
            case "PRODUCT":
                return HttpUrl.parse(BootGuide.getBaseUrl("PRODUCT"));
            case "USER_BEHAVIOR":
                return HttpUrl.parse(BootGuide.getBaseUrl("USER_BEHAVIOR"));
            case "BOOT_GUIDE":
                return HttpUrl.parse(BootGuide.getBaseUrl("BOOT_GUIDE"));
            case "RECOMMEND":
                return HttpUrl.parse(BootGuide.getBaseUrl("RECOMMEND"));
            default:
                return HttpUrl.parse(BootGuide.getBaseUrl(key));
        }
    }
}
