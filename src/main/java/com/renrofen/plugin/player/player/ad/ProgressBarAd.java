/*
 * Loads the progress-bar image ad for the current program and hands it to the seekbar, reporting
 * the ad when showing ends. requestAd clears any previous drawable on the seekbar and asks the
 * shared PlayerAdManager for the ad data. It then loads the first progress-bar slot's first image
 * as a Drawable. On success that drawable goes to the seekbar and hasAd becomes true. endShow
 * reports the ad whenever hasAd is set.
 */
package com.renrofen.plugin.player.player.ad;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.renrofen.libs.bean.AdBean;
import com.renrofen.libs.callback.LoadCallback;
import com.renrofen.plugin.player.player.model.RequestAdParameter;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerSeekbar;
import com.renrofen.pub.ad.AdProxy;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

public class ProgressBarAd {
    private static final String TAG = "LoadingAd";
    /**
     * True only after the current request's image has loaded and been passed to the seekbar.
     */
    private boolean hasAd = false;

    private NewTVLauncherPlayerSeekbar seekbar;

    private RequestAdParameter requestAdParameter = new RequestAdParameter();
    private AdBean adBean;

    public ProgressBarAd(NewTVLauncherPlayerSeekbar seekbar) {
        this.seekbar = seekbar;
    }

    public void requestAd() {
        // Passes a null drawable to the seekbar so it drops any image from the previous program.
        setHasAd(false,null);
        PlayerAdManager.getInstance().requestAd(new PlayerAdManager.AdCallback() {
            @Override
            public void onAdResult(String result, AdBean adBean, RequestAdParameter parameter) {
                // The bean and parameters are replaced even when this result has no progress-bar
                // slot, so reports always use the latest request.
                ProgressBarAd.this.adBean = adBean;
                ProgressBarAd.this.requestAdParameter = parameter;
                if (adBean != null
                        && adBean.adspaces != null
                        && adBean.adspaces.progressBar != null
                        && adBean.adspaces.progressBar.size() > 0) {
                    // Only the first slot and its first material are used; if either is missing,
                    // nothing loads and hasAd stays false.
                    AdBean.AdspacesItem item = adBean.adspaces.progressBar.get(0);
                    if (item != null && item.materials != null && item.materials.size() > 0) {
                        loadBitmap(item.materials.get(0).filePath);
                    }
                }
            }

            @Override
            public void onAdError(String errorCode, String errorMsg) {

            }
        });
    }

    private void loadBitmap(String url) {
        // No target view is given; the loaded drawable is delivered only through the callback,
        // which forwards it to the seekbar.
        ImageLoader.loadImage(new IImageLoader
                .Builder<Drawable>(null, seekbar.getContext(), url)
                .setCallback(new LoadCallback<Drawable>() {
                    @Override
                    public void onSuccess(Drawable drawable) {
                        Log.e(TAG, "onSuccess: ");
                        setHasAd(true,drawable);
                    }

                    @Override
                    public void onFailed(Drawable errorDrawable) {
                        Log.e(TAG, "onFailed: ");
                    }
                }));
    }

    /**
     * Sets the flag and pushes the drawable, or null on reset, to the seekbar in one step so the
     * two stay in agreement.
     */
    private void setHasAd(boolean hasAd,Drawable drawable) {
        this.hasAd = hasAd;
        seekbar.setHasAd(drawable);
    }


    public void endShow() {
        // There is no visibility check, so each endShow call after a successful load sends another
        // report.
        if (hasAd) {
            uploadAdLog();
        }
    }

    private void uploadAdLog() {
        if (adBean == null) {
            return;
        }
        // The catch covers a bean without a progress-bar slot or material, which throws on the
        // index lookups below.
        try {
            String spaceId = adBean.adspaces.progressBar.get(0).mid;
            String adId = adBean.adspaces.progressBar.get(0).aid;
            String materialId = adBean.adspaces.progressBar.get(0).materials.get(0).id;

            AdProxy.getInstance().report(spaceId, adId, materialId, requestAdParameter.getSeriesId(), requestAdParameter.getProgram(), "", requestAdParameter.getExtend());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
