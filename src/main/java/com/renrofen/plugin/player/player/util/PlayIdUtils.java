/*
 * Makes play ids as epoch millis, a dash and a random 1000–9999 suffix, remembered in lastPlayId.
 */
package com.renrofen.plugin.player.player.util;

public class PlayIdUtils {

    public static String lastPlayId;

    public static String getRandomPlayId() {
        lastPlayId = System.currentTimeMillis() + "-" + (int) ((Math.random() * 9 + 1) * 1000);
        return lastPlayId;
    }
}
