/*
 * Task that plays one entry of a Tencent content through the launcher player view, after the
 * shared VIP, membership and ad flow. The entry is selected by index from subData, or from the
 * tidbits list when tidbits is set. A tidbits task is always treated as VIP, so it never runs the
 * membership check or shows an ad. Preloading uses subData with the stored resume position and
 * runs once while the ad plays.
 */
package com.renrofen.plugin.player.player.tencent;

import android.util.Log;

import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.util.SPrefUtils;
import com.renrofen.plugin.player.player.preload.PlayerPreloadMng;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;
import com.renrofen.plugin.player.player.vip.VipCheck;

import java.util.List;

public class PsTencentTask extends PlayTencentTask {
    private static final String TAG = "PsTencentTask";
    public TencentContent content;
    public int index;
    public int position;
    public boolean firstAlternate;
    public PlayerCallback callback;
    private boolean tidbits;

    public PsTencentTask(TencentContent content, int index, int position, boolean firstAlternate,
                         PlayerCallback playerCallback, NewTVLauncherPlayerView newTVLauncherPlayerView, boolean tidbits) {
        super(newTVLauncherPlayerView);
        this.content = content;
        this.index = index;
        this.position = position;
        this.firstAlternate = firstAlternate;
        this.callback = playerCallback;
        // Both fields, along with everything else start() reads, must be set before the start()
        // call that ends this constructor.
        this.newTVLauncherPlayerView = newTVLauncherPlayerView;
        this.tidbits = tidbits;
        start();
    }

    @Override
    protected boolean isVipVideo() {
        // Tidbits always count as VIP, so start() goes straight to playVideo() without an ad.
        if (tidbits) {
            return true;
        }
        // Only subData is checked here, with index bounds-checked at both ends; an out-of-range
        // index is treated as non-VIP.
        if (content != null && content.subData != null && content.subData.size() > index && index >= 0) {
            TencentSubContent subContent = content.subData.get(index);
            return VipCheck.isPay(subContent.vipFlag) || VipCheck.isDrmPay(subContent.drm);
        }
        return false;
    }

    @Override
    protected void setDataToAdRemote() {
        if (content == null) {
            return;
        }
        List<TencentSubContent> data;

        // Metadata comes from the tidbits list or from subData, matching the list the index refers
        // to.
        if (tidbits) {
            data = content.tidbits;
        } else {
            data = content.subData;
        }

        if (data != null && index < data.size()) {
            TencentSubContent contentData = data.get(index);
            setDataToAdRemote(content, contentData);
        }
    }

    @Override
    protected void playVideo() {
        // Passes the whole task, so the player view reads content, index, position, firstAlternate
        // and callback from it.
        newTVLauncherPlayerView.playTencentVideo(PsTencentTask.this);
    }

    @Override
    protected void preload() {
        Log.e(TAG, "preload: ");
        if (content == null || content.subData == null || content.subData.size() <= index || index < 0) {
            return;
        }
        TencentSubContent subContent = content.subData.get(index);
        final String definition = (String) SPrefUtils.getValue("definition", "auto");
        Log.e(TAG, "preload: " + subContent.vid);
        PlayerPreloadMng.preloadVideo(subContent.vid, definition, position / 1000, -1, new PlayerPreloadMng.PreLoadCallback() {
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
