/*
 * Reports player errors and info to the screening TV service. Each publish method logs, builds an
 * event from the current play state read statically from CntvPlayInfo, and sends it through the
 * service's publisher.
 */
package com.renrofen.plugin.player.screening;

import android.text.TextUtils;
import android.util.Log;

import com.renrofen.plugin.player.screening.notice.CntvPlayInfo;

import tv.newtv.screening.ScreeningEventInfo;
import tv.newtv.screening.ScreeningTVService;

public class CntvErrorUtil {

    private static final String TAG = "CntvErrorUtil";

    public static ScreeningEventInfo getEventInfo(String message) {
        ScreeningEventInfo info = new ScreeningEventInfo();
        // Any play type other than "live", including null, is reported as VOD.
        info.playType = TextUtils.equals("live", CntvPlayInfo.getPlayType()) ? ScreeningTVService.PLAY_TYPE_LIVE : ScreeningTVService.PLAY_TYPE_VOD;
        info.errorMessage = message;
        info.bitrate = CntvPlayInfo.getBitrate();
        info.uuid = CntvPlayInfo.getCurrentUuid();
        return info;
    }

    public static void publishPlayerErrorEvent(String msg) {
        Log.e(TAG, "publishPlayerErrorEvent: " + msg);
        ScreeningTVService.getInstance("com.neulion.android.cntv.tv").getPublisher().onError(1007, getEventInfo(msg));
    }

    public static void publishUrlNotFoundError() {
        Log.e(TAG, "publishUrlNotFoundError: ");
        ScreeningTVService.getInstance("com.neulion.android.cntv.tv").getPublisher().onError(1001, getEventInfo("url为空"));
    }

    public static void publishNoCopyrightFoundError() {
        Log.e(TAG, "publishNoCopyrightFoundError: ");
        ScreeningTVService.getInstance("com.neulion.android.cntv.tv").getPublisher().onError(1001, getEventInfo("无版权"));
    }

    public static void publishOnInfo( ) {
        Log.e(TAG, "publishOnInfo: ");
        // Code 0 goes through onInfo rather than onError, with an empty message.
        ScreeningTVService.getInstance("com.neulion.android.cntv.tv").getPublisher().onInfo(0, getEventInfo(""));
    }
}
