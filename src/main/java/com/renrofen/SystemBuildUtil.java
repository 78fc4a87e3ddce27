/*
 * Works out once, at class load, which system properties hold the model, device and board names,
 * reads them, and caches the values for the static getters. Several vendor-marker properties are
 * checked in order, and the first match changes which keys are read; otherwise the standard
 * ro.product keys are used.
 */
package com.renrofen;

import android.text.TextUtils;

import com.renrofen.libs.util.SystemPropertiesProxy;

public class SystemBuildUtil {
    /**
     * These hold property keys to read, not values; the static block may point them at
     * vendor-specific keys.
     */
    private static String PRODUCT_BD;
    private static String PRODUCT_DV;
    private static String PRODUCT_MD;

    private static String BD;//主板型号
    private static String DV;//设备
    private static String MD;//设备型号

    private static final String TAG = "SystemBuild";

    private static final String RO_KONKA = "konka.version";//康佳识别

    private static final String RO_TCL = "ro.build.TPV.BRAND";//TCL/乐视识别
    private static final String RO_SHARP = "ro.sharp.modulename";//夏普识别
    private static final String RO_PHILIPS = "ro.build.TPV.BRAND";//飞利浦识别
    private static final String RO_CH = "ro.build.TPV.BRAND";//长虹,兆驰识别
    private static final String RO_SKYTYPE = "ro.build.skytype";//华数猎户星空识别

    private static final String TYPE_DEFAULT = "default";//无识别信息

    static {
        PRODUCT_BD = "ro.product.board";//默认product.board
        PRODUCT_DV = "ro.product.device";//默认ro.product.device
        PRODUCT_MD = "ro.product.model";//默认ro.product.model
        // Only the second marker branch sets this flag; it enables the board fallback after the
        // reads.
        boolean remapDv = false;
        // The first match wins, so a device carrying several markers takes the earliest branch
        // that matches.
        if (isTargetDevice(RO_KONKA, "")) {//kunka-dv,ro.product.model-dv
            PRODUCT_DV = "ro.product.model";
            remapDv = false;
        } else if (isTargetDevice(RO_PHILIPS, "")) {//philips-bd,ro.sharp.modulename-bd
            PRODUCT_MD = "ktc.customer.tvid";
            PRODUCT_BD = "ro.sharp.modulename";
            remapDv = true;
        } else if (isTargetDevice(RO_SHARP, "")) {//sharp-md,ro.sharp.modulename-md
            PRODUCT_MD = "ro.sharp.modulename";
            remapDv = false;
        } else if (isTargetDevice(RO_SKYTYPE, "")) {//skytype-bd 猎户星系
            PRODUCT_MD = "ro.build.skytype";
            PRODUCT_BD = "ro.build.skymodel";
            remapDv = false;
        } else if (isTargetDevice(RO_CH, "ChangHong")) {//changhong-md兆驰 && 长虹
            PRODUCT_BD = "ro.build.firmwaretag";
            remapDv = false;
        } else {
            PRODUCT_MD = "ro.product.model";
            remapDv = false;
        }

        MD = SystemPropertiesProxy.getProperty(PRODUCT_MD, "");
        DV = SystemPropertiesProxy.getProperty(PRODUCT_DV, "");
        BD = SystemPropertiesProxy.getProperty(PRODUCT_BD, "");

        if (TextUtils.isEmpty(MD)) {
        }

        // Example: in the second branch BD is read from the module-name key; if that comes back
        // empty, BD is read again from ro.product.board.
        if (TextUtils.isEmpty(BD) && remapDv) {
            BD = SystemPropertiesProxy.getProperty("ro.product.board", "");
        }

        if (TextUtils.isEmpty(DV)) {
        }
    }

    private static boolean isTargetDevice(String property, String target) {
        // The default constant is passed as the fallback, so a result equal to it counts as no
        // match.
        String source = SystemPropertiesProxy.getProperty(property, TYPE_DEFAULT);
        if (TextUtils.isEmpty(target)) {
            // 无目标值时只判断属性是否有值
            return !TextUtils.isEmpty(source) && !TextUtils.equals(source, TYPE_DEFAULT);
        } else {
            // With a target, the value must equal it exactly, case included.
            return TextUtils.equals(source, target) && !TextUtils.equals(source, TYPE_DEFAULT);
        }
    }

    public static String toDString() {
        // Example: MD abc, DV def and BD ghi give SystemBuild { MD=abc DV=def BD=ghi }.
        return String.format("SystemBuild { MD=%s DV=%s BD=%s }", MD, DV, BD);
    }

    public static String getMD() {
        return MD;
    }

    public static String getDV() {
        return DV;
    }

    public static String getBD() {
        return BD;
    }
}
