/*
 * Shows the screen-casting page. onCreate inflates the layout and shows the current network name
 * next to a wifi icon when one is known. It then asks the CMS for the terminal configuration,
 * whose image replaces the layout background once it loads. This change is asynchronous:
 * loadConfig hands the config response to loadBitmapToBg, which sets the root view's background
 * only when the image loads, so until then, or on any failure, the layout's own background stays.
 * The lifecycle and key overrides add only tracing calls around the framework methods.
 */
package tv.newtv.cboxtv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.host.libary.SensorData;
import com.renrofen.libs.callback.LoadCallback;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

import org.json.JSONObject;

import com.renrofen.cms.bean.TerminalConfig;
import tv.newtv.plugin.mainpage.R;

/**
 * 投屏展示页面
 */
@NBSInstrumented
public class ScreeningActivity extends Activity {
    private static final String TAG = "ScreeningActivity";
    public NBSTraceUnit _nbs_trace;
    /**
     * Root layout of activity_screening; it is assigned in onCreate before loadConfig runs,
     * because the image callback later writes its background.
     */
    private RelativeLayout rootView;
    private ImageView wifi;
    private TextView wifiName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screening);
        Log.e(TAG, "onCreate: ScreeningActivity");
        rootView = findViewById(R.id.relative_layout);
        wifi = findViewById(R.id.iv_wifi);
        wifiName = findViewById(R.id.tv_wifi_name);
        Log.e(TAG, "wifi名称: " + getWifiName());
        // When no name is found, the icon and name keep the visibility the layout gives them; they
        // are only ever made visible here. getWifiName is called again for each use, re-reading
        // the active network each time.
        if (!TextUtils.isEmpty(getWifiName())) {
            wifi.setVisibility(View.VISIBLE);
            wifiName.setVisibility(View.VISIBLE);
            wifiName.setText(getWifiName());
        }
        loadConfig();

        SensorData.track("throwscreenView", new JSONObject());
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * 加载配置文件
     */
    private void loadConfig() {
        // Only the success path acts; onCmsError is empty, so a failed request leaves the default
        // background in place.
        CmsRequests.getTerminalConfig(new CmsResultCallback() {
            @Override
            public void onCmsResult(String params, long qos) {
                Log.e(TAG, "onCmsResult: " + params);
                if (!TextUtils.isEmpty(params)) {
                    TerminalConfig config = GsonUtil.fromjson(params, TerminalConfig.class);
                    // Any level of the parsed config may be missing, so the whole chain is checked
                    // before image1 is read; a null anywhere ends here without touching the
                    // background.
                    if (config != null && config.data != null && config.data.appLanguage != null) {
                        loadBitmapToBg(config.data.appLanguage.image1);
                    }
                }

            }

            @Override
            public void onCmsError(long errorCode, String message, String body) {

            }
        });
    }

    /**
     * 加载布局背景图
     */
    private void loadBitmapToBg(String url) {
        if (TextUtils.isEmpty(url)) {
            Log.e(TAG, "loadBitmapToBg: 图片地址不能为空");
            return;
        }
        // The builder gets no target view, so the image reaches the screen only through onSuccess,
        // which sets it as the root background; onFailed is empty and keeps the current
        // background.
        ImageLoader.loadImage(new IImageLoader.Builder<Drawable>(null, this, url)
                .setCallback(new LoadCallback<Drawable>() {
                    @Override
                    public void onSuccess(Drawable target) {
                        rootView.setBackground(target);
                    }

                    @Override
                    public void onFailed(@Nullable Drawable placeholder) {
                    }
                }));
    }

    @SuppressLint("MissingPermission")
    private String getWifiName() {
        String WifiName = "";
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() != null) {
            WifiName = cm.getActiveNetworkInfo().getExtraInfo();
            // When a quote is present, the first and last characters are dropped. For example,
            // "\"Home\"" (6 chars) becomes substring(1, 5) = Home. A null from getExtraInfo counts
            // as empty here and is returned unchanged, and the caller's isEmpty check also treats
            // it as empty.
            if (!TextUtils.isEmpty(WifiName) && WifiName.contains("\"")) {
                WifiName = WifiName.substring(1, WifiName.length() - 1);
            }
        }
        return WifiName;
    }


    @Override
    protected void onRestart() {
        // Each lifecycle override brackets the super call with tracing begin and end calls; apart
        // from that, behaviour is the framework default.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }
}
