/*
 * Static pass-through to the YsLogProxy singleton for playback-quality tracking. Each method
 * fetches the instance again and forwards its arguments unchanged, so it keeps no state of its
 * own. The isLive flag passed to most calls tells the proxy whether the event belongs to the live
 * or the on-demand session.
 */
package com.renrofen.plugin.player.player.invoker;

import com.renrofen.pub.uplog.YsLogProxy;

public class YsLogInvoker {
    public static void initTracker() {
        YsLogProxy.getInstance().YsLog_initTracker();
    }


    /**
     * These four checks report only what the proxy currently holds for the live or on-demand
     * player and its metadata, so callers can test for that before sending later events.
     */
    public static boolean isLivePlayNotNull() {
        return YsLogProxy.getInstance().isLivePlayNotNull();
    }

    public static boolean isVodPlayNotNull() {
        return YsLogProxy.getInstance().isVodPlayNotNull();
    }

    public static boolean isLiveMetaInfoNotNull() {
        return YsLogProxy.getInstance().isLiveMetaInfoNotNull();
    }

    public static boolean isVodMetaInfoNotNull() {
        return YsLogProxy.getInstance().isVodMetaInfoNotNull();
    }

    /**
     * The duration is passed as an int number of milliseconds, so values beyond Integer.MAX_VALUE
     * cannot be expressed here.
     */
    public static void setVideoDuration(boolean isLive, int intMillisDuration) {
        YsLogProxy.getInstance().YsLog_setVideoDuration(isLive, intMillisDuration);
    }

    public static void endPreparing(boolean isLive, boolean result) {
        YsLogProxy.getInstance().YsLog_endPreparing(isLive, result);
    }

    public static void playing(boolean isLive) {
        YsLogProxy.getInstance().YsLog_playing(isLive);
    }
    /**
     * Forwards to the proxy method spelled YsLog_stoped.
     */
    public static void stopped(boolean isLive) {
        YsLogProxy.getInstance().YsLog_stoped(isLive);
    }

    public static void endPlay(boolean isLive) {
        YsLogProxy.getInstance().YsLog_endPlay(isLive);

    }

    public static void initCNTVVideoTracker(boolean isLive) {
        YsLogProxy.getInstance().YsLog_initCNTVTracker(isLive);
    }

    public static void beginPreparing(boolean isLive) {
        YsLogProxy.getInstance().YsLog_beginPreparing(isLive);
    }

    public static void buffering(boolean isLive) {
        YsLogProxy.getInstance().YsLog_buffering(isLive);
    }


    /**
     * The provider type, play type and address are forwarded as given, with no empty or null
     * checks.
     */
    public static void startPlay(boolean isLive, String playproviderType, String playType, String addressUrl) {
        YsLogProxy.getInstance().YsLog_PlayStart(isLive, playproviderType, playType, addressUrl);
    }

    public static void release(boolean isLive) {
        YsLogProxy.getInstance().YsLog_Release(isLive);
    }

    public static void pause(boolean isLive) {
        YsLogProxy.getInstance().YsLog_pause(isLive);
    }
    public static void  seeking(boolean isLive)
    {
        YsLogProxy.getInstance().YsLog_seek(isLive);
    }
}
