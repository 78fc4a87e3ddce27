/*
 * A play task for one item of a MultiVod. It holds the content, its position and the player, and
 * passes them into the PlayTencentTask flow. Playback is handed to vod.playCp with the stored
 * program and position. The item's pay status decides isVipVideo, and its ids, duration and title
 * are given to the ad proxy as non-live content.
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

/**
 * cp任务
 */
public
class CpTask extends PlayTencentTask {

    private static final String TAG = "CpTask";
    public int position = 0;
    public RaceSubContent program;
    public MultiVod vod;

    public CpTask(RaceSubContent program, int position, MultiVod vod, NewTVLauncherPlayerView launcherPlayerView) {
        super(launcherPlayerView);
        this.program = program;
        this.position = position;
        this.vod = vod;

        // Every field is set before start(), so any overridden hook that runs from it sees the
        // content.
        start();
    }

    @Override
    protected boolean isVipVideo() {
        if(program != null){
            // Paid when VipCheck judges either the vipFlag or the drm value as pay; with no
            // program, the video is treated as free.
            return VipCheck.isPay(program.vipFlag) || VipCheck.isDrmPay(program.drm);
        }
        return false;
    }

    @Override
    protected void setDataToAdRemote() {
        if(program == null)
            return;

        // Errors while filling ad data are printed and swallowed, so they do not stop the task.
        try{
            AdProxy proxy = AdProxy.getInstance();
            proxy.setProgramId(program.contentId);
            proxy.setDuration(program.duration);
            proxy.setSource(program.cInjectId);
            proxy.setpName(program.title);
            proxy.setCategoryIds("");//TODO 需要填充分类
            proxy.setLiving(false);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void playVideo() {
        vod.playCp(program, position);
    }

    @Override
    protected void preload(){
        if (program != null) {
        //预加载
            final String definition = (String) SPrefUtils.getValue("definition", "auto");
            // Preloads by contentUUID with the chosen definition; the callback only logs success
            // or failure.
            PlayerPreloadMng.preloadVideo(program.contentUUID,
                    definition,
                    0,
                    -1,
                    new PlayerPreloadMng.PreLoadCallback() {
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
}
