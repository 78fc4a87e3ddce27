/*
 * Last link of the full-screen logging chain, used for Tencent on-demand playback. A record is
 * uploaded only for video type 4 while the view manager holds a TencentVod; any other combination
 * is dropped silently. It uses the same code-17 layout as on-demand content, with the play id
 * taken from PlayIdUtils.lastPlayId.
 */
package com.renrofen.plugin.player.player.log;

import com.renrofen.plugin.player.player.tencent.TencentVod;
import com.renrofen.plugin.player.player.util.PlayIdUtils;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;
import com.renrofen.pub.uplog.UpLogProxy;

public class TencentLogHandler {

    public static void handleFullScreenRequest(int videoType){
        TencentVod mTencentVod = NewTVLauncherPlayerViewManager.getInstance().getTencentVod();

        if(mTencentVod != null && videoType == 4){
            uploadLog("1", mTencentVod);
        }
    }

    public static void handleExitScreenRequest(int videoType){
        TencentVod mTencentVod = NewTVLauncherPlayerViewManager.getInstance().getTencentVod();

        if(mTencentVod != null && videoType == 4){
            uploadLog("0", mTencentVod);
        }
    }
    // 腾讯埋点日志
    private static void uploadLog(String fullscreen, TencentVod mTencentVod) {
        try{
            // The sub-content duration has "000" appended as text, turning seconds into
            // milliseconds to match the on-demand record; for example, 120 is sent as "120000".
            // Charge type and definition come already formatted from TencentVod.
            UpLogProxy.getInstance().uploadLog(4, "17,"
                    + mTencentVod.content.seriessubId + ","
                    + mTencentVod.getCurrentPlayTencentSubContent().programId + ","
                    + mTencentVod.getLogChargeType() + ","
                    + mTencentVod.getLogDefinition() + ","
                    + mTencentVod.getCurrentPlayTencentSubContent().duration + "000,"
                    + NewTVLauncherPlayerViewManager.getInstance().getCurrentPosition() + ","
                    + fullscreen + "," + PlayIdUtils.lastPlayId);
        }catch (Exception e){
            // Errors such as missing content or sub-content are only printed, so the event is lost
            // but the caller is not affected.
            e.printStackTrace();
        }

    }
}
