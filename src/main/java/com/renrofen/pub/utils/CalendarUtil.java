/*
 * Reads the current hour, minute, second, year, month, date and day of week, each from a fresh
 * Calendar. Days of the week are mapped to Monday=1 through Sunday=7. The lazily built singleton
 * serves getCurrentWeek and the instance getters, and creating it changes the default locale.
 * getWeekOfDate is static and does not touch the instance.
 */
package com.renrofen.pub.utils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * @Description: 日历算
 */

public class CalendarUtil {

    private static CalendarUtil instance;

    /**
     * Creating the instance sets the process-wide default Locale, so every later locale-dependent
     * call in the program sees Chinese, not only this class.
     */
    private CalendarUtil() {
        Locale locale = Locale.CHINESE;
        Locale.setDefault(locale);
    }

    public static CalendarUtil getInstance(){
        if (instance == null) {
            instance = new CalendarUtil();
        }
        return instance;
    }

    /**
     * Calendar counts Sunday as 1. Sunday, and any value below 1, returns 7. Other values return
     * daysOfWeek[dayOfWeek - 2], and values above 8 throw.
     */
    private static int translate(int dayOfWeek) {
        int[] daysOfWeek = new int[] { 1, 2, 3, 4, 5, 6, 7 };
        int index = dayOfWeek - 1;
        if (index < 0) {
            index = 0;
        }
        return index == 0 ? 7 : daysOfWeek[index - 1];
    }

    public static int getCurrentWeek(){
        return getInstance().getWeek();
    }

    /**
     * Uses the default time zone; a Date on a Wednesday gives DAY_OF_WEEK 4, and translate turns
     * that into index 3 and returns 3.
     */
    public static int getWeekOfDate(Date date){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return translate(calendar.get(Calendar.DAY_OF_WEEK));
    }

    /**
     * 小时
     */
    public int getHour(){
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    /**
     * 分钟
     */
    public int getMinute(){
        return Calendar.getInstance().get(Calendar.MINUTE);
    }

    /**
     * 秒
     */
    public int getSecond(){
        return Calendar.getInstance().get(Calendar.SECOND);
    }

    /**
     * 周几 中国
     */
    public int getWeek(){
        // DAY_OF_WEEK runs Sunday=1 to Saturday=7; subtracting 1 gives Monday=1, and Sunday's 0
        // becomes 7, the same mapping as translate.
        int week = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)-1;
        return week==0 ? 7 : week;
    }

    /**
     * 年
     */
    public int getYear(){
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * 月
     */
    public int getMonth(){
        // Calendar.MONTH is zero-based, so January returns 0 and December 11.
        return Calendar.getInstance().get(Calendar.MONTH);
    }

    /**
     * 日
     */
    public int getDate(){
        return Calendar.getInstance().get(Calendar.DATE);
    }
}
