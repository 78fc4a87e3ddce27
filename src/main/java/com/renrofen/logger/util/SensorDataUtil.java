/*
 * Static helpers that build analytics payloads through LoggerMap's builders and send them through
 * the matching LoggerManager event method. Each helper wraps the build and send in a catch-all
 * that only prints the stack trace, so a failed build or send never reaches the caller and the
 * event is simply lost. uploadButtonClick also logs its arguments and fills in extra keys itself.
 */
package com.renrofen.logger.util;

import android.util.Log;

import com.renrofen.logger.LoggerManager;
import com.renrofen.logger.LoggerMap;

import org.json.JSONObject;

public class SensorDataUtil {
    public static final String TAG = "SensorDataUtil";

    public static void uploadButtonClick(String originalId, String originalName, String originalType,
                                         String substanceId, String substanceName, String substanceType) {
        Log.d(TAG, "uploadButtonClick:\n originalId = " + originalId + "\n ,originalName = " + originalName
                + "\n ,originalType = " + originalType + "\n ,substanceId " + substanceId
                + "\n ,substanceName = " + substanceName + "\n ,substanceType = " + substanceType);
        try {
            JSONObject jsonObject = LoggerMap.get().buildButtonClick(originalId, originalName, originalType);
            // Null substance fields are stored as empty strings so these keys are always written.
            // The type argument goes under contentType, not under a substance key.
            jsonObject.put("substanceid", substanceId == null ? "" : substanceId);
            jsonObject.put("substancename", substanceName == null ? "" : substanceName);
            jsonObject.put("contentType", substanceType == null ? "" : substanceType);
            // recommendPosition is copied from whatever LoggerMap currently holds under that key,
            // not from an argument.
            jsonObject.put("recommendPosition", LoggerMap.get().get("recommendPosition"));
            LoggerManager.get().buttonClick(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void uploadContentClick(String... str) {
        try {
            LoggerManager.get().contentClick(LoggerMap.get().buildContentClick(str));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void uploadItemClick(String... args) {
        try {
            LoggerManager.get().itemClick(LoggerMap.get().buildItemClick(args));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void uploadItemShow(String... args) {
        try {
            LoggerManager.get().itemShow(LoggerMap.get().buildItemShow(args));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This sends the same itemClick event as uploadItemClick, and only the payload builder
     * differs; uploadDetailItemShow pairs with itemShow in the same way.
     */
    public static void uploadDetailItemClick(String... args) {
        try {
            LoggerManager.get().itemClick(LoggerMap.get().buildDetailItemClick(args));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void uploadDetailItemShow(String... args) {
        try {
            LoggerManager.get().itemShow(LoggerMap.get().buildDetailItemShow(args));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
