/*
 * Shows an image ad on the player's loading screen and reports how long it stayed up. requestAd
 * fetches an ad and loads the first buffer material into the loading view's ad image. On success
 * it sets hasAd, mirrors it to the loading view, and starts timing. endShow sends at most one
 * report per startShow, carrying the elapsed whole seconds.
 */
package com.renrofen.plugin.player.player.ad;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.renrofen.libs.bean.AdBean;
import com.renrofen.libs.callback.LoadCallback;
import com.renrofen.plugin.player.player.model.RequestAdParameter;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerLoading;
import com.renrofen.pub.ad.AdProxy;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

public class LoadingAd {

    private static final String TAG = "LoadingAd";

    private boolean hasAd = false;
    private NewTVLauncherPlayerLoading loading;
    /**
     * A value of 0 means timing never started, and uploadAdLog then skips reporting.
     */
    private long startShowTime = 0;
    /**
     * True between startShow and the next report, so each show is reported at most once.
     */
    private boolean showing = false;
    private AdBean adBean;
    private RequestAdParameter requestAdParameter = new RequestAdParameter();

    public LoadingAd(NewTVLauncherPlayerLoading loading) {
        this.loading = loading;
    }

    public void requestAd() {
        // Clearing first tells the loading view to drop the previous ad before the new result
        // arrives.
        setHasAd(false);
        PlayerAdManager.getInstance().requestAd(new PlayerAdManager.AdCallback() {
            @Override
            public void onAdResult(String spaceType, AdBean bean, RequestAdParameter parameter) {
                adBean = bean;
                requestAdParameter = parameter;
                if (bean != null && bean.adspaces != null && bean.adspaces.buffer != null && bean.adspaces.buffer.size() > 0) {
                    AdBean.AdspacesItem adspacesItem = bean.adspaces.buffer.get(0);
                    if (adspacesItem != null && adspacesItem.materials != null && adspacesItem.materials.size() > 0) {
                        loadBitmap(adspacesItem.materials.get(0).filePath);
                    }
                }
            }

            @Override
            public void onAdError(String code, String errorDesc) {

            }
        });
    }

    private void loadBitmap(String url) {
        ImageLoader.loadImage(new IImageLoader.Builder<Drawable>(loading.adImage, loading.getContext(), url)
                .setCallback(new LoadCallback<Drawable>() {
                    @Override
                    public void onSuccess(Drawable success) {
                        Log.e(TAG, "onSuccess: ");
                        setHasAd(true);
                        // Timing begins when loading completes, not when the loading view becomes
                        // visible.
                        startShow();
                    }

                    @Override
                    public void onFailed(Drawable error) {
                        Log.e(TAG, "onFailed: ");
                    }
                }));
    }

    private void setHasAd(boolean hasAd) {
        this.hasAd = hasAd;
        loading.setHasAd(hasAd);
    }

    public void startShow() {
        if (hasAd) {
            showing = true;
            // Each call restarts the clock, so a repeated startShow before endShow shortens the
            // reported time.
            startShowTime = System.currentTimeMillis();
        }
    }

    public void endShow() {
        if (hasAd) {
            uploadAdLog();
        }
    }

    private void uploadAdLog() {
        if (startShowTime == 0 || adBean == null) {
            return;
        }
        if (!showing) {
            return;
        }
        // The flag is cleared before reporting, so a report that throws is not retried by a later
        // endShow.
        showing = false;
        try {
            String mid = adBean.adspaces.buffer.get(0).mid;
            String aid = adBean.adspaces.buffer.get(0).aid;
            String bid = adBean.adspaces.buffer.get(0).materials.get(0).id;
            // Integer division truncates, e.g. 4500 ms is reported as "4".
            long showTime = System.currentTimeMillis() - startShowTime;
            AdProxy.getInstance().report(mid, aid, bid, requestAdParameter.getSeriesId(), requestAdParameter.getProgram(), showTime / 1000 + "", requestAdParameter.getExtend());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
