// Stands in for the JD smart-cloud SDK's com.jd.smartcloudmobilesdk.utils.TimeUtils (no registry
// serves the SDK): the request timestamp, the device clock in milliseconds.
package com.jd.smartcloudmobilesdk.utils;

public final class TimeUtils {

    private TimeUtils() {
    }

    public static String currentTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }
}
