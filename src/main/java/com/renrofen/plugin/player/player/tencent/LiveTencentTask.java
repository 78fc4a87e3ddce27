/*
 * A play task for a live channel. It marks the base task as live and sends playback to the
 * launcher player view. Only a Tencent-sourced LiveInfo goes through the base start() flow. Any
 * other source clears the ad category ids and plays at once.
 */
package com.renrofen.plugin.player.player.tencent;

import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.libs.callback.LiveListener;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;
import com.renrofen.pub.ad.AdProxy;

/**
 * live 任务
 */
public
class LiveTencentTask extends PlayTencentTask {

    public LiveInfo info;
    public boolean isNeedStartActivity;
    public LiveListener listener;

    public LiveTencentTask(LiveInfo info, boolean isNeedStartActivity, LiveListener listener, NewTVLauncherPlayerView launcherPlayerView) {
        super(launcherPlayerView);
        this.info = info;
        this.isNeedStartActivity = isNeedStartActivity;
        this.listener = listener;
        live = true;

        // info must not be null, since tencentSource() is called on it directly.
        if (info.tencentSource()) {
            start();
        } else {
            //TODO　还需要填充分类
            AdProxy.getInstance().setCategoryIds("");
            playVideo();
        }

    }
    @Override
    protected void setDataToAdRemote() {
        if(info == null)
            return;

        try{
            AdProxy proxy = AdProxy.getInstance();
            proxy.setSeriesID(info.getContentUUID(), true);
            // The source sent to the ad layer is "0" for Tencent content and "1" for anything
            // else.
            proxy.setSource(info.tencentSource()? "0" : "1");
            proxy.setCategoryIds("");//TODO　还需要填充分类
            proxy.setLiving(true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void playVideo() {
        // With no player view, the task does nothing.
        if (newTVLauncherPlayerView != null) {
            newTVLauncherPlayerView.playLive(this);
        }
    }
}
