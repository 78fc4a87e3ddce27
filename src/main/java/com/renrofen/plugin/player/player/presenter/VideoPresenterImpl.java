/*
 * Drives paid live playback on a NewTVLauncherPlayerView. playPayLive resets the view and asks a
 * PayLiveContract, created once and reused, to check the LiveInfo. The contract answers through
 * liveChkResult or onChkError. Free items that come from the tencent source are handed to the view
 * as a PayLiveTencentTask, whose taskEnd then plays the info; all other items play directly.
 * goToBuy uses the stored liveInfo, and destroy cancels and drops the contract.
 */
package com.renrofen.plugin.player.player.presenter;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.libs.callback.LiveListener;
import com.renrofen.plugin.details.presenter.BasePresenter;
import com.renrofen.plugin.player.player.contract.PayLiveContract;
import com.renrofen.plugin.player.player.tencent.PayLiveTencentTask;
import com.renrofen.plugin.player.player.tencent.TaskCallBack;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;
import com.renrofen.plugin.usercenter.LoginInterceptor;
import com.renrofen.plugin.usercenter.v2.Pay.PayOrderActivity;

public class VideoPresenterImpl extends BasePresenter implements VideoPresenter, TaskCallBack<PayLiveTencentTask>, PayLiveContract.Callback {

    private static final String TAG = "VideoPresenterImpl";

    private NewTVLauncherPlayerView view;

    private PayLiveContract liveContract;

    /**
     * Set by playPayLive and read by goToBuy; while it is null, goToBuy does nothing beyond its
     * toast.
     */
    private LiveInfo liveInfo;

    public VideoPresenterImpl(NewTVLauncherPlayerView playerView) {
        this.view = playerView;
    }

    @Override
    public void playPayLive(LiveInfo liveInfo, LiveListener listener) {
        Log.e(TAG, "playPayLive: ");
        if (view == null) {
            return;
        }
        this.liveInfo = liveInfo;
        // The view is stopped, ads are released and its status is reset before the check starts,
        // so the previous item is not still playing when the result arrives.
        view.setUnshowLoadBack(false);
        view.stop(true);
        view.releaseAdPlay();
        view.setCurrentVideoState(0);
        view.updatePlayStatus(2, 0,
                0, "");
        view.updateVideoInfo("920001", "");

        createLiveContract();
        liveContract.checkLive(liveInfo);
    }

    /**
     * The contract is created once and reused across plays; destroy sets it to null, so the next
     * playPayLive builds a new one.
     */
    private void createLiveContract() {
        if (liveContract == null) {
            liveContract = new PayLiveContract(view.getContext(), this);
        }
    }

    @Override
    public void goToBuy() {
        // The toast appears on every call, even when no purchase screen follows.
        Toast.makeText(view.getContext(), "goToBuy", Toast.LENGTH_SHORT).show();
        if (liveInfo != null && liveInfo.isPay()) {
            Bundle data = new Bundle();
            // The content UUID is stored under both the contentId key and the contentUUID key.
            data.putString("contentId", liveInfo.getContentUUID());
            data.putString("contentUUID", liveInfo.getContentUUID());
            data.putString("contentType", liveInfo.getContentType());
            data.putString("title", liveInfo.getTitle());
            data.putString("source", "NEWTV");
            data.putString("vipFlag", liveInfo.getVipFlag());
            data.putString("vipProductId", liveInfo.getVipProductId());
            Log.e(TAG, "goToBuy: " + PayOrderActivity.class.getName());
            // The pay-order screen is requested by class name through LoginInterceptor, together
            // with the bundle.
            LoginInterceptor.Companion.interceptor(PayOrderActivity.class.getName(), data);
        }

    }

    @Override
    public void destroy() {
        // The base presenter is stopped first, then any pending check is cancelled.
        super.onStop();
        if (liveContract != null) {
            liveContract.cancel();
            liveContract = null;
        }
    }

    @Override
    public void liveChkResult(LiveInfo info) {
        // info is dereferenced without a null check.
        if (info.isFree() && info.tencentSource()) {
            //免费腾讯 走腾讯直播逻辑
            PayLiveTencentTask tencentTask = new PayLiveTencentTask(info, null, view, this);
            view.setPlayTask(tencentTask);
        } else {
            //付费直播不请求广告
            if (info.isPay()) {
                // The ad flag is cleared before playAlive, so the view sees it when playback
                // starts.
                info.setCanRequestAd(false);
            }

            view.playAlive(info);
        }
    }

    @Override
    public void onChkError(String code, String msg) {
        if (view != null) {
            view.onChkError(code, msg);
        }
    }

    @Override
    public void taskEnd(PayLiveTencentTask task) {
        if (view == null) {
            return;
        }
        view.updatePlayStatus(2, 0,
                0, "");
        view.playAlive(task.info);

    }

}
