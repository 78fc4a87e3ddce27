/*
 * Task that plays a single Tencent program through the launcher player view, after the shared VIP,
 * membership and pre-roll ad flow. All metadata comes from the program's nested data object. When
 * that object is missing, the task treats the program as non-VIP, sends no ad metadata and skips
 * preloading, but still proceeds to play. The ad proxy's series id is cleared before program-level
 * fields are written.
 */
package com.renrofen.plugin.player.player.tencent;

import android.util.Log;

import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.libs.util.SPrefUtils;
import com.renrofen.plugin.player.player.preload.PlayerPreloadMng;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;
import com.renrofen.plugin.player.player.vip.VipCheck;
import com.renrofen.pub.ad.AdProxy;

public class PgTencentTask extends PlayTencentTask {
    private static final String TAG = "PgTencentTask";
    public TencentProgram program;
    public int position = 0;

    public PgTencentTask(TencentProgram tencentProgram, int position, NewTVLauncherPlayerView newTVLauncherPlayerView) {
        super(newTVLauncherPlayerView);
        this.program = tencentProgram;
        this.position = position;
        // Must stay last, since start() immediately reads program through isVipVideo and
        // setDataToAdRemote.
        start();
    }

    @Override
    protected boolean isVipVideo() {
        // Both program and its data must exist; otherwise the item is not VIP and goes through the
        // membership check and possibly an ad.
        if (program != null && program.data != null) {
            TencentSubContent data = program.data;
            return VipCheck.isPay(data.vipFlag) || VipCheck.isDrmPay(data.drm);
        }
        return false;
    }

    @Override
    protected void setDataToAdRemote() {
        if (program == null || program.data == null) {
            return;
        }
        try {
            TencentSubContent data = program.data;
            AdProxy adProxy = AdProxy.getInstance();
            // Passing an empty series id clears any value left by a previous task before the
            // program fields are written.
            adProxy.setSeriesID("",true);
            adProxy.setProgramId(data.programId);
            adProxy.setDuration(data.duration);
            adProxy.setVideoType(data.typeName);
            adProxy.setVideoClass(data.subType);
            adProxy.setSource(data.cInjectId);
            adProxy.setTag(data.tag);
            adProxy.setpName(data.title);
            adProxy.setCategoryIds("");
            adProxy.setLiving(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void playVideo() {
        // The player view may be null, in which case nothing plays and no error is raised.
        if (newTVLauncherPlayerView != null) {
            newTVLauncherPlayerView.playTencentProgram(this);
        }
    }

    @Override
    protected void preload() {
        if (program == null || program.data == null) {
            return;
        }
        final String definition = (String) SPrefUtils.getValue("definition", "auto");
        PlayerPreloadMng.preloadVideo(program.data.vid, definition, 0, -1, new PlayerPreloadMng.PreLoadCallback() {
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
