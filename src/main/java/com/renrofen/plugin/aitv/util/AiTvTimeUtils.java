/*
 * Keeps the gap between the device clock and a server-supplied time so callers can read a
 * corrected current time, and converts between date strings and millisecond timestamps.
 * adjustSystemTime stores the gap and currentTimeMillis adds it to the device clock. Parsing
 * always reads text as GMT+08:00.
 */
package com.renrofen.plugin.aitv.util;

import android.text.TextUtils;
import android.util.Log;

import com.renrofen.libs.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 服务器时间工具类
 *
 */
public class AiTvTimeUtils {

    /**
     * Created lazily on first getInstance call; the synchronized method keeps two threads from
     * creating separate instances.
     */
    private static AiTvTimeUtils mInstance;

    /**
     * Server time minus device time, in milliseconds; it stays 0 until a positive time arrives, so
     * currentTimeMillis returns the plain device clock until then.
     */
    private long mDifference;
    private static final String TAG = "AiTvTimeUtils";

    private AiTvTimeUtils() {

    }

    public synchronized static AiTvTimeUtils getInstance() {
        if (mInstance == null) {
            mInstance = new AiTvTimeUtils();
        }
        return mInstance;
    }

    public long currentTimeMillis() {
        return System.currentTimeMillis() + mDifference;
    }

    public void adjustSystemTime(long time) {
        Log.i(TAG, "adjustSystemTime: " + time);
        if (time > 0) {
            // The argument is in seconds. For example, server time 1000 s with a device clock of
            // 999500 ms gives a difference of 500 ms.
            mDifference = time * 1000 - System.currentTimeMillis();
        }
    }


    /**
     * Returns 0 for empty text and for text that does not match the format, so a result of 0
     * cannot be told apart from the epoch.
     */
    private static Long parseTime(String timeStr, String format) {
        if (TextUtils.isEmpty(timeStr)) {
            return 0L;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        try {
            Date date = simpleDateFormat.parse(timeStr);
            return date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG, e.getMessage());
        }
        return 0L;
    }

    /**
     * 格式为：2018-03-29 09:44:20.0
     */
    public Long parseLongTime(String timeStr) {
        return parseTime(timeStr, "yyyy-MM-dd HH:mm:ss.S");
    }


    public String timeFormat(long timeStamp) {
        return timeFormat(timeStamp, "HH:mm:ss");
    }

    public String timeFormat(long timeStamp, String formatStr) {
        SimpleDateFormat format = new SimpleDateFormat(formatStr);
        // Values under one day (86400000 ms) are treated as durations and formatted in GMT+0, so
        // 3723000 prints as 01:02:03 and is not shifted by the local offset.
        if (timeStamp < 86400000) {
            format.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        }

        return format.format(timeStamp);
    }

}
