/*
 * Shows a corner image ad over the player view on a repeating cycle. requestAd fetches an ad,
 * parses its ext string into size, position and timing numbers, and loads the first material into
 * a lazily created ImageView added to the player. Once the image has loaded and
 * setStartTiming(true) has been called, in either order, the handler waits "start" seconds. Its
 * messages then alternate between startShow, which keeps the image up for "duration" seconds, and
 * endShow, which hides it for "interval" seconds. A global-layout listener rescales the image when
 * the player's size changes.
 */
package com.renrofen.plugin.player.player.ad;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renrofen.libs.bean.AdBean;
import com.renrofen.libs.callback.LoadCallback;
import com.renrofen.libs.util.DisplayUtils;
import com.renrofen.libs.util.ScreenUtils;
import com.renrofen.plugin.player.player.model.RequestAdParameter;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;
import com.renrofen.pub.ad.AdProxy;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class FloatAd {

    private static final String TAG = "FloatAd";


    private NewTVLauncherPlayerView playerView;
    private ImageView imageView;
    private AdBean adBean;
    @Nullable
    private InnerHandler handler;
    /**
     * Set true only after the image has loaded; it gates every scheduling path and the rescaling
     * listener.
     */
    private boolean hasAd = false;
    private boolean startTiming;
    private RequestAdParameter requestAdParameter = new RequestAdParameter();
    /**
     * Holds w, h, x and y in design units, and start, duration and interval in seconds.
     */
    private Map<String, Integer> extMap = new HashMap<>();

    public FloatAd(NewTVLauncherPlayerView playerView) {
        this.playerView = playerView;
        handler = new InnerHandler(this);
        if (this.playerView != null) {
            this.playerView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        }
    }

    /**
     * Returns false before any image exists, so the handler then chooses startShow.
     */
    public boolean isImageViewVisible() {
        return imageView != null ? imageView.getVisibility() == View.VISIBLE : false;
    }

    /**
     * After this the handler and player are null, so setStartTiming, startShow and endShow
     * schedule nothing.
     */
    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (playerView != null) {
            playerView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
            playerView = null;
        }
        onGlobalLayoutListener = null;
    }

    public void requestAd() {
        // Resetting first hides the old image and cancels pending messages. It also clears
        // startTiming, so the caller must call setStartTiming(true) again for the new ad.
        setHasAd(false);
        setStartTiming(false);
        PlayerAdManager.getInstance().requestAd(new PlayerAdManager.AdCallback() {
            @Override
            public void onAdResult(String spaceType, AdBean bean, RequestAdParameter parameter) {
                // The bean and parameters are stored even when no corner ad is present;
                // uploadAdLog reads them later.
                adBean = bean;
                requestAdParameter = parameter;
                if (bean != null && bean.adspaces != null && bean.adspaces.corner != null && bean.adspaces.corner.size() > 0) {
                    AdBean.AdspacesItem adspacesItem = bean.adspaces.corner.get(0);
                    if (adspacesItem != null && adspacesItem.materials != null && adspacesItem.materials.size() > 0) {
                        // analyzeExt can return null; checkParams then throws, and the catch skips
                        // loading.
                        extMap = analyzeExt(adspacesItem.ext);
                        try {
                            // Validation must precede loadBitmap, because getImageView unboxes w,
                            // h, x and y from extMap.
                            checkParams();
                            loadBitmap(adspacesItem.materials.get(0).filePath);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onAdError(String code, String errorDesc) {

            }
        });
    }

    private void checkParams() throws Exception {
        if (extMap == null) {
            throw new NullPointerException("floatAd params illegal");
        }
        if (extMap.get("w") == null
                || extMap.get("h") == null
                || extMap.get("x") == null
                || extMap.get("y") == null
                || extMap.get("start") == null
                || extMap.get("duration") == null
                || extMap.get("interval") == null
        ) {
            throw new IllegalArgumentException("floatAd params illegal");
        }
    }

    private void loadBitmap(final String url) {
        // getImageView creates and attaches the view before loading starts, sizing it from extMap.
        ImageLoader.loadImage(new IImageLoader.Builder<Drawable>(getImageView(), playerView.getContext(), url)
                .setCallback(new LoadCallback<Drawable>() {
                    @Override
                    public void onSuccess(Drawable success) {
                        Log.e(TAG, "onSuccess: " + url);
                        setHasAd(true);
                        if (playerView != null) {
                            // Fits the freshly shown ad to the player's current size, not the full
                            // screen.
                            scale(playerView.getWidth(), playerView.getHeight());
                            // Covers the case where setStartTiming(true) arrived before loading
                            // finished; otherwise setStartTiming schedules the first show itself.
                            if (startTiming && handler != null) {
                                handler.sendEmptyMessageDelayed(0, extMap.get("start") * 1000L);
                            }
                        }
                    }

                    @Override
                    public void onFailed(Drawable error) {
                        Log.e(TAG, "onFailed: ");
                    }
                }));
    }

    public void setStartTiming(boolean start) {
        startTiming = start;
        // Each call made while both flags are true enqueues a message delayed by "start" seconds,
        // e.g. start 5 gives 5000 ms.
        if (hasAd && startTiming && handler != null) {
            handler.sendEmptyMessageDelayed(0, extMap.get("start") * 1000L);
        }
    }

    public void setHasAd(boolean hasAd) {
        this.hasAd = hasAd;
        Log.e(TAG, "setHasAd: " + hasAd);
        // Clearing the flag hides the image and cancels every pending message, which stops the
        // show/hide cycle.
        if (!hasAd) {
            if (imageView != null) {
                imageView.setVisibility(View.INVISIBLE);
            }
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }
    }

    public void startShow() {
        // imageView is dereferenced here, so this relies on the handler only firing after
        // loadBitmap has created the view.
        Log.e(TAG, "onSuccess: " + imageView.getWidth() + "," + imageView.getHeight() + "," + imageView.getMaxWidth() + "," + imageView.getMaxHeight());

        if (hasAd && handler != null && playerView != null) {
            // The next toggle is scheduled even when the image stays hidden, so the cycle keeps
            // running while playback is paused or another ad is playing. For example, duration 10
            // gives 10000 ms.
            handler.sendEmptyMessageDelayed(0, extMap.get("duration") * 1000L);
            // The image appears only while main content plays and no other ad is playing.
            if (!playerView.isADPlaying() && playerView.isPlaying()) {
                getImageView().setVisibility(View.VISIBLE);
                // Every actual display reports one impression.
                uploadAdLog();
            } else {
                Log.e(TAG, "not playing");
            }
        }
    }

    public void endShow() {
        if (hasAd && handler != null) {
            // Hides the image and schedules the next show after "interval" seconds.
            handler.sendEmptyMessageDelayed(0, extMap.get("interval") * 1000L);
            getImageView().setVisibility(View.INVISIBLE);
        }
    }

    private void uploadAdLog() {
        if (adBean == null) {
            return;
        }
        try {
            String mid = adBean.adspaces.corner.get(0).mid;
            String aid = adBean.adspaces.corner.get(0).aid;
            String bid = adBean.adspaces.corner.get(0).materials.get(0).id;
            // Reports ids from the first corner item; the sixth argument is empty here, whereas
            // LoadingAd puts the shown seconds there. Lookup failures are caught and printed.
            AdProxy.getInstance().report(mid, aid, bid, requestAdParameter.getSeriesId(), requestAdParameter.getProgram(), "", requestAdParameter.getExtend());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ImageView getImageView() {
        if (imageView == null) {
            imageView = new ImageView(playerView.getContext());
            // Width and height come from w and h, and left and top margins from x and y. A bound
            // of 1280x720 design units with adjustViewBounds keeps the image's aspect inside those
            // limits. The view starts invisible.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) DisplayUtils.adjustSize(playerView.getContext(), extMap.get("w"), false), (int) DisplayUtils.adjustSize(playerView.getContext(), extMap.get("h"), true));
            layoutParams.leftMargin = (int) DisplayUtils.adjustSize(playerView.getContext(), extMap.get("x"), false);
            layoutParams.topMargin = (int) DisplayUtils.adjustSize(playerView.getContext(), extMap.get("y"), true);
            imageView.setLayoutParams(layoutParams);
            imageView.setMaxWidth((int) DisplayUtils.adjustSize(playerView.getContext(), 1280, false));
            imageView.setMaxHeight((int) DisplayUtils.adjustSize(playerView.getContext(), 720, true));
            imageView.setAdjustViewBounds(true);
            imageView.setVisibility(View.INVISIBLE);
            if (playerView != null) {
                playerView.addView(imageView);
            }
        }
        return imageView;
    }

    /**
     * Parses "key:value|key:value" into integers, e.g. "w:200|h:100|start:5" gives w=200, h=100,
     * start=5. The existing map is reused, so keys from a previous ad persist unless overwritten.
     */
    private Map<String, Integer> analyzeExt(String ext) {
        Log.d(TAG, "analyzeExt: ext:" + ext);
        Map<String, Integer> extMap = this.extMap != null ? this.extMap : new HashMap<String, Integer>();
        if (!TextUtils.isEmpty(ext)) {
            String[] split = ext.split("\\|");
            for (String key : split) {
                // String.split drops trailing empty strings, so "w:" yields one element and the
                // entry is skipped, as is any entry without a colon.
                String[] spl = key.split(":");
                if (spl.length > 1) {
                    try {
                        if (!TextUtils.isEmpty(spl[1])) {
                            // A non-numeric value throws inside parseInt; it is printed and only
                            // that entry is skipped.
                            extMap.put(spl[0], Integer.parseInt(spl[1]));
                        } else {
                            Log.d(TAG, "analyzeExt: key:" + spl[0] + ",value:" + spl[1]);
                            // An empty value with more colon-separated text after it, e.g. "w::1",
                            // abandons the whole map.
                            return null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return extMap;
    }

    private void scale(int parentWidth, int parentHeight) {
        if (imageView != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            // The scale is the player's share of the screen. A 960-pixel-wide player on a
            // 1920-pixel screen gives scaleX 0.5, which halves both width and left margin.
            float scaleX = parentWidth * 1f / ScreenUtils.getScreenW();
            float scaleY = parentHeight * 1f / ScreenUtils.getScreenH();
            layoutParams.width = (int) (DisplayUtils.adjustSize(playerView.getContext(), extMap.get("w"), false) * scaleX);
            layoutParams.height = (int) (DisplayUtils.adjustSize(playerView.getContext(), extMap.get("h"), true) * scaleY);
            layoutParams.leftMargin = (int) (DisplayUtils.adjustSize(playerView.getContext(), extMap.get("x"), false) * scaleX);
            layoutParams.topMargin = (int) (DisplayUtils.adjustSize(playerView.getContext(), extMap.get("y"), true) * scaleY);

            imageView.setLayoutParams(layoutParams);
            Log.e(TAG, "scale: width" + layoutParams.width + ",height:" + layoutParams.height + ",leftMargin" + layoutParams.leftMargin + ",topMargin:" + layoutParams.topMargin);

        }
    }

    /**
     * These hold the last size seen by the listener; they start at 0, so the first layout after an
     * ad loads always rescales.
     */
    private int parentWidth, parentHeight;

    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Layout passes are ignored until an ad image has loaded.
            if (hasAd && playerView != null) {
                // Rescale when width or height differs from the last seen size.
                if (playerView.getWidth() != parentWidth || playerView.getHeight() != parentHeight) {
                    parentWidth = playerView.getWidth();
                    parentHeight = playerView.getHeight();
                    scale(parentWidth, parentHeight);
                }
            }
        }
    };

    /**
     * Holds FloatAd weakly so queued delayed messages do not keep it alive. Message 0 toggles the
     * image based on its current visibility.
     */
    private static class InnerHandler extends Handler {
        private WeakReference<FloatAd> mFloatAd;

        InnerHandler(FloatAd mFloatAd) {
            this.mFloatAd = new WeakReference<>(mFloatAd);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0 && mFloatAd != null) {
                // If FloatAd has been collected, the message is dropped.
                if (mFloatAd.get() == null) {
                    return;
                }
                if (mFloatAd.get().isImageViewVisible()) {
                    mFloatAd.get().endShow();
                } else {
                    mFloatAd.get().startShow();
                }
            }

        }
    }
}
