package com.renrofen.plugin.usercenter.v2;

import android.text.TextUtils;
import android.util.Log;

import com.renrofen.cms.BootGuide;

import org.json.JSONObject;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The user centre's clock: the device clock corrected by the offset to the server time that
 * synchronizeTime fetched (no offset until a sync has answered), plus date formatting helpers.
 */
public class TimeUtil {

    private static final String TAG = "TimeUtil";
    /** Path of the server-time call on the boot guide's SERVER_TIME host. */
    private static final String SERVER_TIME_PATH = "/servertime";
    private static TimeUtil instance;

    /** Server time minus device time, in milliseconds. */
    private volatile long offset;

    public static synchronized TimeUtil getInstance() {
        if (instance == null) {
            instance = new TimeUtil();
        }
        return instance;
    }

    public long getCurrentTimeInMillis() {
        return System.currentTimeMillis() + offset;
    }

    /**
     * Asks the SERVER_TIME host for the time ({"errorCode":"0","data":millis}) and keeps the
     * offset to the device clock. Without an address or an answer the offset stays as it was.
     */
    public void synchronizeTime() {
        String baseUrl = BootGuide.getBaseUrl("SERVER_TIME");
        if (TextUtils.isEmpty(baseUrl)) {
            Log.w(TAG, "synchronizeTime: no SERVER_TIME address");
            return;
        }
        Request request;
        try {
            request = new Request.Builder().url(baseUrl.replaceAll("/+$", "") + SERVER_TIME_PATH).build();
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "synchronizeTime: bad address " + baseUrl);
            return;
        }
        final long sent = System.currentTimeMillis();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w(TAG, "synchronizeTime failed: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String body = response.body() == null ? "" : response.body().string();
                    long serverTime = new JSONObject(body).optLong("data", 0L);
                    if (serverTime > 0) {
                        // The answer is taken as the time half way through the round trip.
                        long now = System.currentTimeMillis();
                        offset = serverTime - (sent + now) / 2;
                    }
                } catch (Exception e) {
                    Log.w(TAG, "synchronizeTime: unreadable answer " + e);
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * Milliseconds since the epoch for "yyyy-MM-dd HH:mm:ss"; 0 for an empty or unreadable date.
     */
    public long getSecondsFromDate(String dateTime) {
        if (TextUtils.isEmpty(dateTime)) {
            return 0L;
        }
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(dateTime);
            return date == null ? 0L : date.getTime();
        } catch (ParseException e) {
            return 0L;
        }
    }

    /**
     * "yyyy-MM-dd" for a time in epoch milliseconds given as text; "" if unreadable. Shown in
     * GMT+08:00 whatever the device zone, as the race page and the home race block show times
     * (PlayerTimeUtils, MatchUtil).
     */
    public static String getTimeYYYYMMDD(String millis) {
        return format(millis, "yyyy-MM-dd", BEIJING);
    }

    /** "HH:mm" for a time in epoch milliseconds given as text, in GMT+08:00; "" if unreadable. */
    public static String getTimeHHmm(String millis) {
        return format(millis, "HH:mm", BEIJING);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" for a time in epoch milliseconds given as text; "" if unreadable. In
     * the device zone, in which CmsUtil.checkInTime and LiveInfo read it back.
     */
    public static String getTimeYMDHMS(String millis) {
        return format(millis, "yyyy-MM-dd HH:mm:ss", TimeZone.getDefault());
    }

    /**
     * A duration in seconds as "mm:ss", or "HH:mm:ss" from one hour on, e.g. "3725" gives
     * "01:02:05"; unreadable text is returned as given.
     */
    public static String formatSeconds(String seconds) {
        long total;
        try {
            total = Long.parseLong(seconds.trim());
        } catch (Exception e) {
            return seconds;
        }
        long h = total / 3600;
        long m = total % 3600 / 60;
        long s = total % 60;
        if (h > 0) {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", m, s);
    }

    private static final TimeZone BEIJING = TimeZone.getTimeZone("GMT+08:00");

    private static String format(String millis, String pattern, TimeZone zone) {
        if (TextUtils.isEmpty(millis)) {
            return "";
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
            format.setTimeZone(zone);
            return format.format(new Date(Long.parseLong(millis.trim())));
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
