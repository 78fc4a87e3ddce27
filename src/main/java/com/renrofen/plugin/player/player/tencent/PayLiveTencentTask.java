/*
 * Task for a live item that either runs the shared membership and pre-roll ad flow or skips it.
 * The choice depends on whether the live info reports a Tencent source. Playback here is not
 * started directly: playVideo hands the finished task back to its creator through the
 * TaskCallBack. This can happen while the constructor is still running.
 */
package com.renrofen.plugin.player.player.tencent;

import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.libs.callback.LiveListener;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;
import com.renrofen.pub.ad.AdProxy;

public class PayLiveTencentTask extends PlayTencentTask {
    public LiveInfo info;
    public LiveListener listener;
    private TaskCallBack<PayLiveTencentTask> taskCallBack;

    public PayLiveTencentTask(LiveInfo info, LiveListener listener, NewTVLauncherPlayerView newTVLauncherPlayerView, TaskCallBack<PayLiveTencentTask> callBack) {
        super(newTVLauncherPlayerView);
        // Fields are assigned before start() or playVideo() because both run inside this
        // constructor and read them; live must be true so the ad lookup uses the live ad spaces.
        this.taskCallBack = callBack;
        this.info = info;
        this.listener = listener;
        this.live = true;
        if (info.tencentSource()) {
            start();
        }else {
            AdProxy.getInstance().setCategoryIds("");
            playVideo();
        }
    }

    @Override
    protected void setDataToAdRemote() {
        if (info == null) {
            return;
        }
        // Any failure while filling the ad metadata is only printed, so playback still goes ahead.
        try {
            AdProxy adProxy = AdProxy.getInstance();
            adProxy.setSeriesID(info.getContentUUID(), true);
            adProxy.setSource(info.tencentSource() ? "0" : "1");
            adProxy.setCategoryIds("");
            adProxy.setLiving(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void playVideo() {
        if (taskCallBack != null) {
            taskCallBack.taskEnd(this);
        }
    }
}
