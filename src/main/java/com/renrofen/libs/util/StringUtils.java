package com.renrofen.libs.util;

import android.text.TextUtils;

import com.renrofen.pub.uplog.util.YmUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * String helpers for ad "extend" parameters, log values and dates.
 */
public class StringUtils {

    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * Appends "key=value&" to builder; a null value is appended as "".
     */
    public static void addExtend(StringBuilder builder, String key, String value) {
        builder.append(key).append("=").append(value == null ? "" : value).append("&");
    }

    /**
     * The weekday of a "yyyy-MM-dd" date, e.g. "2020-06-01" gives "周一".
     */
    public static String dateToWeek(String date) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(format.parse(date));
        return WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * value URL-encoded in UTF-8 for a log field; null gives "".
     */
    public static String getStrFormatEncode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    public static String getUmengPageName(String page, String contentType, String date) {
        return YmUtil.getUmengPageName(page, contentType, date);
    }

    public static String getUmengSPM(String code1, String code2, String code3, String code4) {
        return YmUtil.getUmengSPM(code1, code2, code3, code4);
    }

    public static String getUmengSPM2(String code, String code1, String code2) {
        return YmUtil.getUmengSPM2(code, code1, code2);
    }

    public static boolean isEmpty(String value) {
        return TextUtils.isEmpty(value);
    }
}
