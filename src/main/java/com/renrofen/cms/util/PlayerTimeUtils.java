/*
 * Parses and formats date strings in a fixed GMT+08:00 zone, and turns second or millisecond
 * counts into "HH:mm:ss" text. Each call builds its own SimpleDateFormat, so no formatter instance
 * is shared between calls.
 */
package com.renrofen.cms.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间与数字转换
 */
public class PlayerTimeUtils {

    /**
     * Pattern strings for the formate and format parameters below.
     */
    public static final String FORMATER_YMD = "yyyy-MM-dd";
    public static final String FORMATER_HMS = "HH:mm:ss";
    public static final String FORMATER_YMDHMS = "yyyy-MM-dd HH:mm:ss";
    public static final String FORMATER_YMDHMSS = "yyyy-MM-dd HH:mm:ss.S";
    public static final String FORMATER_HM = "HH:mm";

    private static PlayerTimeUtils mPlayerTimeUtils;

    private PlayerTimeUtils() {
    }

    /**
     * The lazily created instance holds no state, since every other member is static.
     */
    public static synchronized PlayerTimeUtils getInstance() {
        if (mPlayerTimeUtils == null) {
            mPlayerTimeUtils = new PlayerTimeUtils();
        }
        return mPlayerTimeUtils;
    }

    /**
     * Empty or unparsable input returns the current time, so a failure looks the same as "now".
     */
    public static Date parseDate(String timeString, String formate) {
        if (!TextUtils.isEmpty(timeString)) {
            SimpleDateFormat sdf = new SimpleDateFormat(formate, Locale.getDefault());
            // The zone is fixed whatever the device setting. For example, "12:00:00" with
            // FORMATER_HMS parses to 14400000 ms, which is 04:00 UTC on the epoch day.
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            Date replaydatetime;
            try {
                replaydatetime = sdf.parse(timeString);
            } catch (Exception e) {
                e.printStackTrace();
                replaydatetime = new Date();
            }
            return replaydatetime;
        } else {
            return new Date();
        }
    }

    /**
     * Empty or unparsable input gives 0 rather than an exception.
     */
    public static Long parseTime(String timeString, String formate) {
        if (TextUtils.isEmpty(timeString)) {
            return 0L;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(formate, Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        long replaydatetime;
        try {
            replaydatetime = sdf.parse(timeString).getTime();
        } catch (Exception e) {
            e.printStackTrace();
            replaydatetime = 0L;
        }
        return replaydatetime;
    }

    public static String formatTime(Date date, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return sdf.format(date);
    }

    /**
     * Expects whole seconds as text. For example, "125" becomes 125000 ms, then "00:02:05", and
     * the leading "00:" is cut to give "02:05". Non-numeric input keeps "00:00:00".
     */
    public static String timeFormat(String time) {
        String result = "00:00:00";
        try {
            result = timeFormat(Integer.parseInt(time) * 1000);
            if (result.startsWith("00:")) {
                result = result.substring(3);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String timeFormat(int totalTime) {// 单位为ms
        // Integer division drops the sub-second part. For example, 3725999 ms becomes 3725 s,
        // giving "01:02:05". Hours do not wrap at 24.
        totalTime = totalTime / 1000;

        long second = totalTime % 60;
        long minute = (totalTime / 60) % 60;
        long hour = totalTime / 3600L;
        return String.format(Locale.getDefault(), "%02d", hour) + ":" + String.format(Locale.getDefault(), "%02d", minute) + ":" + String.format(Locale.getDefault(), "%02d", second);
    }

    private static final String TAG = "TimeUtils";


}
