/*
 * Shows a pause-screen image ad centred over the player view and reports it once it has been seen.
 * requestAd asks the shared PlayerAdManager for the ad data and keeps the first pause slot. It
 * then loads that slot's first image into a lazily created, initially invisible ImageView.
 * startShow reveals the image only when a load has succeeded and the player is full screen.
 * endShow hides it and uploads the report. requestAd must run before startShow, because startShow
 * reads imageView directly and only getImageView creates it.
 */
package com.renrofen.plugin.player.player.ad;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renrofen.libs.bean.AdBean;
import com.renrofen.libs.callback.LoadCallback;
import com.renrofen.libs.util.DisplayUtils;
import com.renrofen.plugin.player.player.model.RequestAdParameter;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;
import com.renrofen.pub.ad.AdProxy;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

public class PauseAd {

    private static final String TAG = "PauseAd";
    /**
     * True only after the current request's image has loaded; requestAd clears it first.
     */
    private boolean hasAd = false;

    private NewTVLauncherPlayerView playerView;

    private ImageView imageView;
    private RequestAdParameter requestAdParameter = new RequestAdParameter();
    private AdBean adBean;

    public PauseAd(NewTVLauncherPlayerView playerView) {
        this.playerView = playerView;
    }

    public void requestAd() {
        // Resets the flag and hides any image from the previous program before the new result
        // arrives.
        setHasAd(false);
        PlayerAdManager.getInstance().requestAd(new PlayerAdManager.AdCallback() {
            @Override
            public void onAdResult(String result, AdBean adBean, RequestAdParameter parameter) {
                // The bean and parameters are replaced even when this result has no pause slot, so
                // a later report uses the latest request.
                PauseAd.this.adBean = adBean;
                PauseAd.this.requestAdParameter = parameter;
                if (adBean != null
                        && adBean.adspaces != null
                        && adBean.adspaces.pause != null
                        && adBean.adspaces.pause.size() > 0) {
                    // Only the first pause slot and its first material are used; an empty or
                    // missing list means no image is loaded and hasAd stays false.
                    AdBean.AdspacesItem item = adBean.adspaces.pause.get(0);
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
        ImageLoader.loadImage(new IImageLoader
                .Builder<Drawable>(getImageView(), playerView.getContext(), url)
                .setCallback(new LoadCallback<Drawable>() {
                    @Override
                    public void onSuccess(Drawable bitmap) {
                        Log.e(TAG, "onSuccess: ");
                        // Marks the ad as ready but leaves the view invisible; it becomes visible
                        // only through startShow.
                        setHasAd(true);
                    }

                    @Override
                    public void onFailed(Drawable errorDrawable) {
                        Log.e(TAG, "onFailed: ");
                    }
                }));
    }

    public void setHasAd(boolean hasAd) {
        this.hasAd = hasAd;
        if (!hasAd) {
            getImageView().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * imageView must already exist here, which requestAd guarantees through setHasAd(false)
     * calling getImageView.
     */
    public void startShow() {

        Log.e(TAG, "onSuccess: "
                + imageView.getWidth()
                + ","
                + imageView.getHeight()
                + ","
                + imageView.getMaxWidth()
                + ","
                + imageView.getMaxHeight()
        );

        if (hasAd && playerView.isFullScreen()) {
            getImageView().setVisibility(View.VISIBLE);
        }
    }

    public void endShow() {
        // The visibility check means a report is sent only once per time the image was shown, even
        // if endShow is called again.
        if (hasAd && getImageView().getVisibility() == View.VISIBLE) {
            getImageView().setVisibility(View.INVISIBLE);
            // Reports only when the loaded image was actually made visible.
            uploadAdLog();
        }
    }

    private void uploadAdLog() {
        if (adBean == null) {
            return;
        }
        // The catch covers a bean without a pause slot or material, which throws on the index
        // lookups below.
        try {
            String spaceId = adBean.adspaces.pause.get(0).mid;
            String adId = adBean.adspaces.pause.get(0).aid;
            String materialId = adBean.adspaces.pause.get(0).materials.get(0).id;

            AdProxy.getInstance().report(spaceId, adId, materialId, requestAdParameter.getSeriesId(), requestAdParameter.getProgram(), "", requestAdParameter.getExtend());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private ImageView getImageView() {
        if (imageView == null) {
            imageView = new ImageView(playerView.getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            imageView.setLayoutParams(params);
            // The bounds come from a 1280 by 720 design size scaled by DisplayUtils; with
            // adjustViewBounds set, the image keeps its aspect ratio inside them.
            imageView.setMaxWidth((int) DisplayUtils.adjustSize(playerView.getContext(), 1280, false));
            imageView.setMaxHeight((int) DisplayUtils.adjustSize(playerView.getContext(), 720, true));
            imageView.setAdjustViewBounds(true);
            imageView.setVisibility(View.INVISIBLE);

            // The view is added to the player view once, on first use, and reused for every later
            // request.
            playerView.addView(imageView);
        }
        return imageView;
    }

}
