/*
 * Shows a full-screen popup ad with a seconds countdown, requested whenever the navigation panel
 * or title changes. The constructor attaches a NavigationChange listener, and that listener calls
 * requestAd. The ad callback keeps the first popup material and, once its bitmap loads, shows the
 * window and starts the countdown. The countdown handler ticks once a second and calls destroy at
 * zero. destroy stops the ticks, detaches the listener, dismisses the window and stores a "1"
 * status for the page. Key handling is separate: Back closes the popup, and Enter runs the ad's
 * jump event.
 */
package tv.newtv.cboxtv.views;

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

import com.renrofen.INavigation;
import com.renrofen.invoker.PlayerManager;
import com.renrofen.libs.ad.AdEventContent;
import com.renrofen.libs.bean.AdBean;
import com.renrofen.libs.callback.LoadCallback;
import com.renrofen.libs.callback.NavigationChange;
import com.renrofen.libs.util.DisplayUtils;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.libs.util.PushManagerUtils;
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
import tv.newtv.cboxtv.Navigation;
import tv.newtv.plugin.mainpage.R;

public class BullyingScreenAdPopupWindow extends PopupWindow {

    private static final String TAG = "BullyingScreenAdPopupWi";

    /**
     * Static and shared by all instances; requestAd and its callback return early once it is set.
     */
    public static boolean showed = false;

    private ImageView imageView;
    private TextView tvTime;
    /**
     * Seconds left on the countdown; set from the material's play time when the bitmap arrives.
     */
    private int time = 0;

    /**
     * When false, show(Context, View, int, int) returns without building or showing the window.
     */
    private boolean showEnable = true;

    /**
     * Reused buffer for the request's extend parameters; report in show sends whatever the latest
     * requestAd left in it.
     */
    private StringBuilder stringBuilder = new StringBuilder();
    private String event;

    private String panelPageId = "";

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (BullyingScreenAdPopupWindow.this.time > 0) {
                tvTime.setText(String.format(Locale.getDefault(), "%02d", time));
                time--;
                handler.sendEmptyMessageDelayed(0, 1000);
            } else {
                destroy();
            }
        }
    };

    private IAd mAdRemote;
    private NavigationChange change;

    /**
     * Registers with the Navigation singleton at construction; the listener stays attached until
     * destroy or a failed bitmap load detaches it.
     */
    public BullyingScreenAdPopupWindow(final Context context, final View parent) {
        INavigation navigation = Navigation.get();
        change = new NavigationChange() {

            String last;

            @Override
            public void onChange(String panelType) {
                // Only a panel type different from the previous one triggers a request and stores
                // the page id; repeating the same panel does nothing.
                if (!TextUtils.equals(last, panelType)) {
                    requestAd(context, parent);
                    last = panelType;

                    panelPageId = panelType;

                    PushManagerUtils.savePageId(panelPageId);
                }
            }

            @Override
            public void onTitleChange(String title) {
                // Title changes request an ad every time, with no comparison.
                requestAd(context, parent);
            }

            @Override
            public void onScrollStateChange(int state) {

            }
        };
        navigation.attach(change);
    }

    /**
     * Inflates a fresh layout on each call, which replaces imageView and tvTime, and centres the
     * window on the parent at the given size.
     */
    private void show(Context context, View parentView, int w, int h) {

        if (!showEnable) {
            Log.e(TAG, "show: showEnable true");
            return;
        }

        View view = LayoutInflater.from(context).inflate(R.layout.layout_bullying_screen_ad_pop, null);
        imageView = view.findViewById(R.id.image);
        tvTime = view.findViewById(R.id.tv_time);

        setContentView(view);

        Log.e(TAG, "show: " + w + "," + h);

        setWidth(w);
        setHeight(h);

        setBackgroundDrawable(new BitmapDrawable());

        showAtLocation(parentView, Gravity.CENTER, 0, 0);
    }

    public void setShowEnable(boolean showEnable) {
        this.showEnable = showEnable;
    }

    /**
     * Builds the extend string from the first and second channel ids and the app version, then
     * asks for the "popup" ad; exceptions are printed, and errors reported to the callback are
     * ignored.
     */
    public void requestAd(Context context, View parent) {
        if (showed) {
            return;
        }

        if (mAdRemote == null) {
            mAdRemote = AdProxy.getInstance();
        }
        if (mAdRemote != null) {
            try {
                // Clears the shared builder so each request carries only its own parameters.
                stringBuilder.setLength(0);
                StringUtils.addExtend(stringBuilder, "panel",
                        PlayerManager.get().getFirstChannelId());
                StringUtils.addExtend(stringBuilder, "secondpanel",
                        PlayerManager.get().getSecondChannelId());
                StringUtils.addExtend(stringBuilder, "appversion",
                        SystemUtils.getVersionName(MainPageApplication.getContext()));

                Log.e(TAG, "requestAd: " + stringBuilder.toString());

                mAdRemote.getAd("popup", "", "",
                        "", "", stringBuilder.toString(), new IAdCallback() {
                            @Override
                            public void onAdResult(String s) {
                                Log.e(TAG, "onAdResult: " + s);
                                if (showed) {
                                    return;
                                }

                                AdBean bean = GsonUtil.fromjson(s, AdBean.class);

                                // Each level is null-checked, and only the first popup space and
                                // its first material are used.
                                if (bean != null && bean.adspaces != null && bean.adspaces.popup != null
                                        && bean.adspaces.popup.size() > 0) {
                                    AdBean.AdspacesItem item = bean.adspaces.popup.get(0);
                                    if (null != item && null != item.materials && item.materials.size() > 0) {
                                        AdBean.Material material = item.materials.get(0);

                                        // Stored even when the material has no file path, so
                                        // execEvent uses the latest material's event.
                                        event = material.eventContent;
                                        if (!TextUtils.isEmpty(material.filePath)) {
                                            show(item, context, parent);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onAdError(String s, String s1) {
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Reports the impression, then loads the material's bitmap; the window is shown and the
     * countdown starts only when the load succeeds.
     */
    private void show(AdBean.AdspacesItem item, Context context, View parent) {

        // Set before the bitmap loads. onFailed only detaches the navigation listener, so a failed
        // load still counts as shown for the rest of the process.
        showed = true;

        final AdBean.Material material = item.materials.get(0);

        // A missing or non-positive play time becomes 5 seconds, which is also where the countdown
        // starts.
        if (material.playTime <= 0) {
            material.playTime = 5;
        }

        if (!TextUtils.isEmpty(material.filePath)) {
            try {
                // The report carries the same extend parameters as the request; a failure is
                // printed and the load continues.
                AdProxy.getInstance().report(item.mid, item.aid, material.id, null, null,
                        null, stringBuilder.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.e(TAG, "show: ");

            ImageLoader.loadBitmap(new IImageLoader.Builder<>(null,
                    MainPageApplication.getContext(), material.filePath).setCallback(new LoadCallback<Bitmap>() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    // The window is sized to the full screen; the image inside it is sized to the
                    // bitmap.
                    show(context, parent, ScreenUtils.getScreenW(), ScreenUtils.getScreenH());
                    // Null when show returned early because showEnable is false and no earlier
                    // call had inflated a layout; then no countdown starts.
                    if (null == imageView) {
                        Log.e(TAG, "onSuccess: null == imageView");
                        return;
                    }
                    ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                    // Both bitmap dimensions pass through DisplayUtils.adjustSize with this
                    // context before they become the image view's size.
                    layoutParams.width = (int) DisplayUtils.adjustSize(context,
                            bitmap.getWidth());
                    layoutParams.height = (int) DisplayUtils.adjustSize(context,
                            bitmap.getHeight());
                    imageView.setLayoutParams(layoutParams);
                    imageView.setImageBitmap(bitmap);
                    BullyingScreenAdPopupWindow.this.time = material.playTime;

                    // Starts the countdown at once; the first tick shows the full play time.
                    handler.sendEmptyMessage(0);
                    // Stores a "0" status for the current page id when the ad appears; destroy
                    // stores "1".
                    PushManagerUtils.saveStatus(panelPageId, "0");

                    Log.e(TAG, "onSuccess: " + bitmap.getWidth() + "," +
                            bitmap.getHeight() + BullyingScreenAdPopupWindow.this.time
                            + "," + BullyingScreenAdPopupWindow.this);
                }

                @Override
                public void onFailed(Bitmap bitmap) {
                    Navigation.get().detach(change);
                }
            }));
        } else {
            dismiss();
        }
    }

    /**
     * 销毁方法
     */
    public void destroy() {
        // Drops any pending countdown tick, so the handler does not call destroy again after this.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        // Detaching the listener stops further panel or title changes from requesting ads; showed
        // stays true.
        Navigation.get().detach(change);

        dismiss();

        PushManagerUtils.saveStatus(panelPageId, "1");
    }

    /**
     * 执行事件跳转
     */
    private void execEvent() {
        // Does nothing when the material had no event content.
        if (TextUtils.isEmpty(event)) {
            return;
        }

        // The event JSON's fields are copied into the bundle keys that Router.activityJump reads.
        AdEventContent content = GsonUtil.fromjson(event, AdEventContent.class);

        Bundle bundle = new Bundle();
        bundle.putString("action_type", content.actionType);
        bundle.putString("content_type", content.contentType);
        bundle.putString("action_uri", content.actionURI);
        bundle.putString("content_uuid", content.contentUUID);
        bundle.putString("default_uuid", content.defaultUUID);
        // Uses the content view's context, so it relies on show having set a content view.
        Router.activityJump(getContentView().getContext(), bundle);

        // Closes the popup after the jump starts.
        destroy();
    }

    /**
     * 拦截BACK、点击事件
     * 结束广告停留，弹窗消失
     * 点击执行事件
     *
     * @param event 事件
     * @return 是否消费该按键
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Actions run only on key release, so a press and release pair triggers them once.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK: {
                    destroy();
                }
                break;
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    execEvent();
                    break;
                default:
                    break;

            }
        }
        // Navigation, menu, back, escape, enter and centre keys are consumed on both press and
        // release. It is a plain public method with no @Override, so the caller must forward key
        // events to it.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_ESCAPE:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                return true;
            default:
                break;
        }
        return false;
    }
}
