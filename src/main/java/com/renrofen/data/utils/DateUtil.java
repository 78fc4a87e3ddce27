/*
 * Formats the current time and parses a time string, building a new SimpleDateFormat in the
 * default locale on each call.
 */
package com.renrofen.data.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static String getCurrDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    /**
     * Milliseconds of time read with pattern; 0 when it doesn't parse.
     */
    public static long string2Timestamp(String time, String pattern) {
        try {
            // Only ParseException is caught: a null time or an invalid pattern throws instead of
            // giving 0.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
