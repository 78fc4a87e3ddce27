/*
 * Singleton entry point that stores the application Context and starts the SDK. It hands the app
 * key, and optionally a device id, to AppManager. It then triggers certificate sync, DNS prefetch
 * and app validation, each of which completes through HttpClient2 callbacks. Other classes read
 * their Context from here, so init must come first.
 */
package com.jd.smartcloudmobilesdk.init;

import android.content.Context;

import com.jd.smartcloudmobilesdk.net.DnsCache;
import com.jd.smartcloudmobilesdk.net.ServerCertManager;
import com.jd.smartcloudmobilesdk.shopping.b.AuthPoller;
import com.jd.smartcloudmobilesdk.utils.JLog;
import com.jd.smartcloudmobilesdk.validation.AppValidator;

public class JDSmartSDK {

    private static final class JDSmartSDKHolder {
        private static final JDSmartSDK INSTANCE = new JDSmartSDK();
    }

    public static JDSmartSDK getInstance() {
        return JDSmartSDKHolder.INSTANCE;
    }

    private JDSmartSDK() {
    }


    private Context context;

    public Context getContext() {
        return context;
    }

    public String getVersion() {
        return "1.5";
    }

    /**
     * The two-argument form initializes with debug logging turned off.
     */
    public void init(Context context, String appKey) {
        init(context, appKey, false);
    }

    /**
     * 初始化SDK，设置Context和AppKey
     *
     * @param context 上下文对象
     * @param appKey  AppKey
     * @param deviceId 设备ID
     */
    public void init(Context context, String appKey,String deviceId) {
        // The Context is stored first because the AppManager, DnsCache and validation calls that
        // follow read it through getContext to reach preferences.
        this.context = context;
        JLog.isOpenDebug = false;
        AppManager.getInstance().setAppKey(appKey);
        AppManager.getInstance().setDeviceId(deviceId);
        ServerCertManager.InstanceProvider.getInstance().fetchServerCertificate();
        DnsCache.getInstance().prefetchHosts();
        AppValidator.validateApp();
        // 重置轮询状态
        AuthPoller authPoller = AuthPoller.getInstance();
        // Clears poll entries left over from an earlier session and lets the poller stop if
        // nothing remains to poll.
        if (authPoller.entries != null) {
            authPoller.entries.clear();
            authPoller.stopPollingIfDone();
        }
    }

    /**
     * 初始化SDK，设置Context和AppKey
     *
     * @param context 上下文对象
     * @param appKey  AppKey
     */
    public void init(Context context, String appKey, boolean isOpenDebug) {
        this.context = context;
        JLog.isOpenDebug = isOpenDebug;
        AppManager.getInstance().setAppKey(appKey);
        // 启动时同步服务器证书信息
        ServerCertManager.InstanceProvider.getInstance().fetchServerCertificate();
        // dns预取
        DnsCache.getInstance().prefetchHosts();
        // 应用请求服务验证
        AppValidator.validateApp();
    }



}
