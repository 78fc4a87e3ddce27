/*
 * Builds analytics page names and dot-separated SPM strings, and holds event codes and
 * process-wide flags. Page names append non-empty parts with underscores. The four-part SPM swaps
 * empty parts for "0" through getDefaultStr, while the three-part form joins its inputs as given.
 * Each builder logs its result at error level before returning it.
 */
package com.renrofen.pub.uplog.util;

import android.text.TextUtils;
import android.util.Log;

public final class YmUtil {
    public static final String YM_APP_KEY = "YOUR_UMENG_APP_KEY";
    public static final String YM_PAGE_ONE = "page";
    /* 页面key */
    public static final String YM_PAGE_DETAIL = "page_detail";
    /* 播放埋点，埋点SPM */
    public static final String YM_PLAYER_BEGIN = "920001";//开始播放
    public static final String YM_PLAYER_SEEK = "940001";//播放快进
    public static final String YM_PLAYER_PAUSE = "940003";//播放暂停
    public static final String YM_PLAYER_FULLSCREEN = "940004";//全屏播放
    public static final String YM_PLAYER_LOADING = "920005";//开始缓冲
    public static final String YM_PLAYER_PLAYING = "920006";//缓冲完成
    public static final String YM_BUFFER_BEGIN = "920007";//卡顿开始
    public static final String YM_BUFFER_FINISH = "920008";//卡顿结束
    public static final String YM_PLAYER_FINISH = "920003";//播放结束
    public static final String YM_PLAYER_QUIT = "940017";//离开播放

    /**
     * Public static flags shared across the process; nothing in this class reads or sets them.
     */
    public static boolean isGetVisible;
    public static boolean isUpLog; // 是否执行埋点
    public static boolean isUpEndLog; //是否执行离开播放页埋点

    /**
     * 拼接页面名：非空的 contentType、date 依次用 "_" 追加到 page 后
     *
     * @param page        当前埋点页面
     * @param contentType 内容类型
     * @param date        日期
     */
    public static String getUmengPageName(String page, String contentType, String date) {
        String pageTotalName = page;
        // Only empty checks are made on contentType and date, so a null page still concatenates:
        // page null with contentType "a" gives "null_a". With both parts empty, page is returned
        // unchanged.
        if (!TextUtils.isEmpty(contentType) && !TextUtils.isEmpty(date)) {
            pageTotalName = pageTotalName + "_" + contentType + "_" + date;
        } else if (!TextUtils.isEmpty(contentType) && TextUtils.isEmpty(date)) {
            pageTotalName = pageTotalName + "_" + contentType;
        } else if (TextUtils.isEmpty(contentType) && !TextUtils.isEmpty(date)) {
            pageTotalName = pageTotalName + "_" + date;
        }
        Log.e("StringUtils", "----getUmengPageName: ---------pageTotalName=" + pageTotalName);
        return pageTotalName;
    }

    /**
     * 四段 spm，以 "." 连接，空段以 "0" 代替
     */
    public static String getUmengSPM(String code1, String code2, String code3, String code4) {
        // Example: ("a", null, "", "d") gives "a.0.0.d".
        String spmCNT = getDefaultStr(code1) + "." + getDefaultStr(code2) + "." + getDefaultStr(code3) + "." + getDefaultStr(code4);
        Log.e("StringUtils", "----getUmengSPM: ---------spmCNT=" + spmCNT);
        return spmCNT;
    }

    /**
     * 空值返回 "0"
     */
    private static String getDefaultStr(String code) {
        // TextUtils.isEmpty treats both null and "" as empty.
        if (TextUtils.isEmpty(code)) {
            return "0";
        }
        return code;
    }

    /**
     * 三段 spm，以 "." 连接
     */
    public static String getUmengSPM2(String code, String code1, String code2) {
        // No defaulting here: a null part becomes "null", and ("a", "", "c") gives "a..c".
        String spmCNT = code + "." + code1 + "." + code2;
        Log.e("StringUtils", "----getUmengSPM2: ---------spmCNT=" + spmCNT);
        return spmCNT;
    }

}
