/*
 * Holds the keys and action names used to open a navigation tab module or to pass parameters from
 * an external APK.
 */
package com.renrofen.libs;

public final class NewTvConstant {

    /**
     * 启动模块TabId
     */
    public static final String PARAM_OPEN_NAV = "PARAM_OPEN_NAV";
    /**
     * 启动模块 action
     */
    public static final String OPEN_NAV = "OPEN_NAV";
    /**
     * 外接apk传递参数 action
     */
    public static final String ACTION_APK_PARAM = "apkParam";

}
