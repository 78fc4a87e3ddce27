/*
 * Requests a "popup" ad from the ad proxy and, when the first material of the first popup ad space
 * has an image path, loads that image and shows it in a full-screen popup with a seconds
 * countdown. The global flag Constant.bgAdIsShow is set before the image loads. It is cleared when
 * the load fails or when destroy runs, so while one popup is pending or shown, further requests
 * return at once. The handler ticks once a second and ends in destroy. When dispatchKeyEvent is
 * called, back closes the popup, center or enter runs the ad's event content through Router, and
 * navigation keys are consumed.
 */
package com.renrofen.plugin.details.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renrofen.invoker.PlayerManager;
import com.renrofen.libs.Constant;
import com.renrofen.libs.ad.AdEventContent;
import com.renrofen.libs.bean.AdBean;
import com.renrofen.libs.callback.LoadCallback;
import com.renrofen.libs.util.DisplayUtils;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.libs.util.ScreenUtils;
import com.renrofen.libs.util.StringUtils;
import com.renrofen.libs.util.SystemUtils;
import com.renrofen.pub.Router;
import com.renrofen.pub.ad.AdProxy;
import com.renrofen.pub.ad.IAd;
import com.renrofen.pub.ad.IAdCallback;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

import java.util.Locale;

import tv.newtv.cboxtv.MainPageApplication;
import tv.newtv.plugin.mainpage.R;

public class BullyingScreenAdPopupWindow extends PopupWindow {

    private static final String TAG = "BullyingScreenAdPopupWi";

    private IAd mAdRemote;

    private String event;

    /**
     * Seconds left on the countdown, copied from the material's playTime when the image has
     * loaded.
     */
    private int time = 0;
    private ImageView imageView;
    private TextView tvTime;

    /**
     * Extension parameters built in requestAd and sent again with the impression report in
     * show(item, ...).
     */
    private StringBuilder stringBuilder = new StringBuilder();

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Tracing playTime 5: the first tick runs at once and shows "05", then "04" to "01"
            // one second apart, and the tick one second after "01" finds 0 and destroys, so the ad
            // stays about five seconds.
            if (time > 0) {
                tvTime.setText(String.format(Locale.getDefault(), "%02d", time));

                time--;
                handler.sendEmptyMessageDelayed(0, 1000);
            } else {
                destroy();
            }
        }
    };


    /**
     * Showing is asynchronous: nothing appears until the ad result arrives and its image loads.
     */
    public BullyingScreenAdPopupWindow(Context context, View parent, String adPos) {
        Log.e(TAG, "BullyingScreenAdPopupWindow: " + adPos);
        requestAd(context, parent, adPos);
    }

    /**
     * Inflates the layout and sizes the popup to the given width and height, centred on the
     * parent's window; the image and countdown views are kept for the load callback and the
     * handler.
     */
    private void show(Context context, View parent, int screenW, int screenH) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_bullying_screen_ad_pop, null);
        imageView = inflate.findViewById(R.id.image);
        tvTime = inflate.findViewById(R.id.tv_time);

        setContentView(inflate);
        Log.e(TAG, "show: " + screenW + "," + screenH);
        setWidth(screenW);
        setHeight(screenH);
        setBackgroundDrawable(new BitmapDrawable());

        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public void requestAd(Context context, View parent, String adPos) {
        // Another popup is already pending or on screen.
        if (Constant.bgAdIsShow) {
            return;
        }
        if (mAdRemote == null) {
            mAdRemote = AdProxy.getInstance();
        }
        // AdProxy may hand back no instance, and then no request is made.
        if (mAdRemote == null) return;
        try {
            StringUtils.addExtend(stringBuilder, "panel", PlayerManager.get().getFirstChannelId());
            StringUtils.addExtend(stringBuilder, "secondpanel", PlayerManager.get().getSecondChannelId());
            StringUtils.addExtend(stringBuilder, "appversion", SystemUtils.getVersionName(MainPageApplication.getContext()));
            Log.e(TAG, "requestAd: " + stringBuilder.toString());
            // Only the first popup ad space and its first material are used; errors are ignored,
            // so the flag stays unset and nothing shows.
            mAdRemote.getAd("popup", "", adPos, "", "", stringBuilder.toString(), new IAdCallback() {
                @Override
                public void onAdResult(String data) {
                    Log.e(TAG, "onAdResult: " + data);
                    AdBean bean = GsonUtil.fromjson(data, AdBean.class);
                    if (bean == null || bean.adspaces == null || bean.adspaces.popup == null || bean.adspaces.popup.size() <= 0) {
                        return;
                    }
                    AdBean.AdspacesItem item = bean.adspaces.popup.get(0);
                    if (item != null && item.materials != null && item.materials.size() > 0) {
                        AdBean.Material material = item.materials.get(0);
                        // The event content is kept even when the image path is empty, for
                        // execEvent to use.
                        BullyingScreenAdPopupWindow.this.event = material.eventContent;
                        if (!TextUtils.isEmpty(material.filePath)) {
                            // Set before the image loads so requests made during loading also
                            // return early.
                            Constant.bgAdIsShow = true;
                            show(item, context, parent);
                        }
                    }
                }

                @Override
                public void onAdError(String state, String message) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-positive playTime is replaced by 5 seconds before the countdown uses it.
     */
    private void show(final AdBean.AdspacesItem item, final Context context, View parent) {
        final AdBean.Material material = item.materials.get(0);
        if (material.playTime <= 0) {
            material.playTime = 5;
        }
        if (TextUtils.isEmpty(material.filePath)) {
            dismiss();
        } else {
            try {
                // A failing impression report is caught so the image still loads.
                AdProxy.getInstance().report(item.mid, item.aid, material.id, null, null, null, stringBuilder.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.e(TAG, "show: ");
            ImageLoader.loadBitmap(new IImageLoader.Builder<>(null, MainPageApplication.getContext(), material.filePath)
                    .setCallback(new LoadCallback<Bitmap>() {
                        @Override
                        public void onSuccess(Bitmap data) {
                            // The popup is inflated only now, so a failed load leaves no window;
                            // the image view is then sized from the bitmap's pixel size through
                            // DisplayUtils.adjustSize.
                            show(context, parent, ScreenUtils.getScreenW(), ScreenUtils.getScreenH());
                            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                            layoutParams.width = (int) DisplayUtils.adjustSize(context, data.getWidth());
                            layoutParams.height = (int) DisplayUtils.adjustSize(context, data.getHeight());
                            imageView.setLayoutParams(layoutParams);
                            imageView.setImageBitmap(data);
                            time = material.playTime;
                            // Starts the countdown with no delay; each later tick is posted by the
                            // handler itself.
                            handler.sendEmptyMessage(0);
                            Log.e(TAG, "onSuccess: " + data.getWidth() + "," + data.getHeight() + time + "," + BullyingScreenAdPopupWindow.this);
                        }

                        // On failure nothing is shown, and bgAdIsShow is cleared so a later
                        // request can show a popup.
                        @Override
                        public void onFailed(Bitmap error) {
                            Constant.bgAdIsShow = false;
                        }
                    }));
        }
    }

    /**
     * 销毁当前窗口
     */
    public void destroy() {
        // Pending ticks are removed so the handler cannot call destroy again after the window is
        // gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        Constant.bgAdIsShow = false;
        dismiss();
    }

    private void execEvent() {
        // With no event content the key press does nothing and the popup stays open.
        if (TextUtils.isEmpty(event)) return;
        AdEventContent content = GsonUtil.fromjson(event, AdEventContent.class);

        Bundle data = new Bundle();
        data.putString("action_type", content.actionType);
        data.putString("content_type", content.contentType);
        data.putString("action_uri", content.actionURI);
        data.putString("content_uuid", content.contentUUID);
        data.putString("default_uuid", content.defaultUUID);

        Router.activityJump(MainPageApplication.getContext(), data);
        destroy();
    }

    /**
     * Actions run only on ACTION_UP, but the listed keys return true for both down and up so they
     * are consumed while the popup is up; any other key returns false.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    destroy();
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    execEvent();
                    break;
            }
        }
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_ESCAPE:
                return true;

        }
        return false;
    }
}
