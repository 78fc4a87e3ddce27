/*
 * Task that plays one race sub-program through a MultiVod, after first running the shared VIP,
 * membership and ad flow. It feeds the program's id, duration, source and title to the ad proxy.
 * It starts a preload of the program while the pre-roll ad is playing, so the real video can begin
 * quickly after the ad.
 */
package com.renrofen.plugin.player.player.tencent;

import android.util.Log;

import com.renrofen.cms.bean.RaceSubContent;
import com.renrofen.libs.util.SPrefUtils;
import com.renrofen.plugin.player.player.preload.PlayerPreloadMng;
import com.renrofen.plugin.player.player.race.MultiVod;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;
import com.renrofen.plugin.player.player.vip.VipCheck;
import com.renrofen.pub.ad.AdProxy;

public class PgTask extends PlayTencentTask {
    private static final String TAG = "PgTask";
    public RaceSubContent program;
    public MultiVod vod;
    public int position = 0;

    public PgTask(RaceSubContent raceSubContent, int position,
                  MultiVod vod, NewTVLauncherPlayerView newTVLauncherPlayerView) {
        // start() runs inside the constructor, so program, position and vod must be set first;
        // setDataToAdRemote, isVipVideo and playVideo all read them.
        super(newTVLauncherPlayerView);
        this.program = raceSubContent;
        this.position = position;
        this.vod = vod;
        start();
    }

    @Override
    protected boolean isVipVideo() {
        if (program != null) {
            return VipCheck.isPay(program.vipFlag) || VipCheck.isDrmPay(program.drm);
        }
        return false;
    }

    @Override
    protected void setDataToAdRemote() {
        if (program == null) {
            return;
        }
        try {
            AdProxy adProxy = AdProxy.getInstance();
            // Unlike the other tasks, no series id is set here; only program-level fields are
            // written.
            adProxy.setProgramId(program.contentId);
            adProxy.setDuration(program.duration);
            adProxy.setSource(program.cInjectId);
            adProxy.setpName(program.title);
            adProxy.setCategoryIds("");
            adProxy.setLiving(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void playVideo() {
        vod.playTencentProgram(program, position);
    }

    @Override
    protected void preload() {
        if (program == null) {
            return;
        }
        final String definition = (String) SPrefUtils.getValue("definition", "auto");
        PlayerPreloadMng.preloadVideo(program.contentUUID, definition, 0, -1, new PlayerPreloadMng.PreLoadCallback() {
            @Override
            public void proLoadSuccess() {
                Log.e(TAG, "预加载开启成功,清晰度:" + definition);
            }

            @Override
            public void proLoadFailed() {
                Log.e(TAG, "预加载失败");
            }
        });
    }
}
