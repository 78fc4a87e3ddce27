package com.renrofen.libs;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app clock. It reads the device clock: nothing in the app hands it a server time.
 */
public class ServerTime {

    private static ServerTime instance;

    public static synchronized ServerTime get() {
        if (instance == null) {
            instance = new ServerTime();
        }
        return instance;
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * The current time in the given pattern, e.g. "HH:mm" gives "09:05".
     */
    public String formatCurrentTime(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(currentTimeMillis()));
    }
}
