/*
 * Parses and formats date strings in a fixed GMT+08:00 zone, and turns durations into HH:mm:ss
 * text for playback progress. Each parse or format call builds its own SimpleDateFormat, so no
 * formatter state is shared between calls. Parse failures fall back to the current time or to 0
 * rather than throwing. The singleton accessor holds no state that the static methods use.
 */
package com.renrofen.libs.util;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * TimeUtils
 */

public class PlayerTimeUtils {

    /**
     * 年月日
     */
    public static final String FORMATER_YMD = "yyyy-MM-dd";

    /**
     * 年月日时分秒
     */
    public static final String FORMATER_YMDHMS = "yyyy-MM-dd HH:mm:ss";

    /**
     * 年月日时分秒毫秒
     */
    public static final String FORMATER_YMDHMSS = "yyyy-MM-dd HH:mm:ss.S";

    /**
     * 时分
     */
    public static final String FORMATER_HM = "HH:mm";

    /**
     * 时分秒
     */
    public static final String FORMATER_HMS = "HH:mm:ss";

    private static final String TAG = "TimeUtils";

    private static PlayerTimeUtils mPlayerTimeUtils;

    private PlayerTimeUtils() {

    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static PlayerTimeUtils getInstance() {
        if (mPlayerTimeUtils == null) {
            mPlayerTimeUtils = new PlayerTimeUtils();
        }
        return mPlayerTimeUtils;
    }

    /**
     * 按格式解析时间字符串（东八区），为空或解析失败时返回当前时间
     *
     * @return 返回
     */
    public static Date parseDate(@Nullable String curTime, String pattern) {
        Date dateLong;
        if (TextUtils.isEmpty(curTime)) {
            dateLong = new Date();
        } else {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
            // Pinning the zone makes the same string map to the same instant on devices whose
            // default zone differs.
            format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));

            try {
                dateLong = format.parse(curTime);
            } catch (Exception e) {
                e.printStackTrace();
                dateLong = new Date();
            }
        }

        return dateLong;
    }

    /**
     * Returns the epoch milliseconds of curTime read in GMT+08:00. It returns 0 when curTime is
     * empty or cannot be parsed, so 0 also serves as the failure value.
     */
    public static Long parseTime(String curTime, String pattern) {
        if (TextUtils.isEmpty(curTime)) {
            return 0L;
        }

        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));

        try {
            return format.parse(curTime).getTime();
        } catch (Exception e) {
            e.printStackTrace();
            return 0L;
        }
    }

    /**
     * 按格式格式化时间（东八区）
     *
     * @return 返回
     */
    public static String formatTime(Date curTime, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return format.format(curTime);
    }


    /**
     * Takes a whole number of seconds as text. For example, "75" becomes 75000 ms, formats as
     * 00:01:15, and is shortened to 01:15. Non-numeric input leaves "00:00:00" unshortened.
     */
    public static String timeFormat(String time) {
        String result = "00:00:00";

        try {
            result = timeFormat(Integer.parseInt(time) * 1000);
            // Only a zero hour part is dropped, so 3725 seconds stays 01:02:05.
            if (result.startsWith("00:")) {
                result = result.substring(3);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return result;
    }

    /**
     * 进度换算
     *
     * @param ILong 时间 毫秒
     * @return 返回时间
     */
    public static String timeFormat(int ILong) {
        int minute, second, hour;
        // The sub-second remainder is truncated: 3725999 ms gives 3725 s, which formats as
        // 01:02:05.
        int totalSeconds = (ILong / 1000);

        // 秒
        second = totalSeconds % 60;
        // 小时
        hour = (totalSeconds / 60 / 60);
        // 分
        minute = (totalSeconds / 60) % 60;

        String time = "00:00:00";

        try {
            time = String.format(Locale.getDefault(), "%02d", hour) + ":" +
                    String.format(Locale.getDefault(), "%02d", minute) + ":" +
                    String.format(Locale.getDefault(), "%02d", second);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return time;
    }

}
