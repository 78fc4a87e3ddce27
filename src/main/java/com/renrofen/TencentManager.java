/*
 * Starts the Tencent TV SDK with at most one load in flight and tells waiting callers, on the main
 * looper, whether it loaded. initTencent queues each callback and launches a background init only
 * when none is running. The SDK's load callback sets the initialized and initializing flags under
 * the instance lock, then drains the queue. Separately, it maps channel names to ids from a JSON
 * asset, sends analytics events through the SDK's report object on a new thread each, and, once
 * loaded, watches for an invalid login so it can clear the stored login state.
 */
package com.renrofen;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.renrofen.host.utils.Host;
import com.renrofen.libs.MainLooper;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.libs.util.SharePreferenceUtils;
import com.renrofen.tencent.MtaData;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;
import com.tencent.ktsdk.main.shellmodule.InitConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class TencentManager {
    private final static String TAG = "TencentManager";
    public final static String TENCENT_PT = "EXAMPLEPT";
    public final static String TENCENT_PR = "VIDEO";
    public final static String TENCENT_CHANNEL = "16461";
    public final static String TENCENT_APPKEY = "YOUR_TENCENT_APPKEY";
    public final static String TENCENT_MTA_KEY = "YOUR_MTA_APP_KEY";
    public final static String TENCENT_LICENSE = "EXAMPLELICENSE";

    /**
     * Stays null until loadMtaChannelMap parses a non-empty asset. Until then getChannelId returns
     * null for every name.
     */
    private MtaChannelMap channelMap;
    private static TencentManager manager;
    /**
     * Together with initializing this makes three states: idle (both false), loading (initializing
     * true) and loaded (initializedTencent true). Writes happen while holding this instance's
     * monitor.
     */
    private boolean initializedTencent = false;
    private boolean initializing = false;
    private VipChargeInterface.VipChargeObservable mObservable;
    private LoginExpireObserver mObserver;

    private UniSDKShell.DynamicLibsLoadCallBack libLoadCallback = new UniSDKShell.DynamicLibsLoadCallBack() {

        @Override
        public void libsLoadFinished() {

            // Both flags change under the lock before the queue is drained. A concurrent
            // initTencent therefore either queued its callback earlier and is drained below, or
            // sees the loaded state and is answered directly.
            synchronized (TencentManager.this) {
                initializedTencent = true;
                initializing = false;
            }
            VipChargeInterface vipChargeObj = TvTencentSdk.getInstance().getVipChargeObj();
            // The login-expiry observer is registered only when the SDK returns a VIP charge
            // object.
            if (vipChargeObj != null) {
                mObservable = vipChargeObj.getVipChargeObservable();
                mObserver = new LoginExpireObserver();
                mObservable.registerObserver(mObserver);
            }
            dispatchLoadComplete();
            Log.e(TAG, "libsLoadFinished: libsLoadFinished" );
        }

        @Override
        public void libsLoadFailed(int errCode, String msg) {
            Log.i("TestApplication", "### libsLoadFailed errCode:" + errCode + ", msg:" + msg);
            synchronized (TencentManager.this) {
                // Clearing initializing returns to the idle state, so the next initTencent starts
                // a fresh attempt.
                initializedTencent = false;
                initializing = false;
            }
            dispatchLoadFailed();
        }
    };
    private List<TencentCallback> callbackList = new ArrayList<>();

    public static synchronized TencentManager getInstance(){
        if(manager == null){
            manager = new TencentManager();
        }

        return manager;
    }

    private TencentManager(){}

    void loadMtaChannelMap(Context context) {
        // A failure to open or read the asset is printed and leaves channelMap unchanged.
        try {
            InputStream inputStream = context.getAssets().open("mta_channel_code.json");
            try(InputStream in= inputStream; BufferedReader reader= new BufferedReader(new InputStreamReader(in))) {
                StringBuilder json = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    json.append(line);
                }
                String data = json.toString();
                if(!TextUtils.isEmpty(data)) {
                    channelMap = GsonUtil.fromjson(data, new TypeToken<MtaChannelMap>() {}.getType());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * If the SDK is already loaded, the callback runs at once on the caller's thread; queued
     * callbacks are instead posted to the main looper. Otherwise the callback is queued, and only
     * a call made in the idle state starts initTencentSdk. Example: two calls made before loading
     * ends both go into callbackList, one init runs, and both get onLoadComplete afterwards.
     */
    public synchronized void initTencent(Context context, TencentCallback callback){
        if(initializedTencent){
            callback.onLoadComplete();
        }else{
            callbackList.add(callback);
            if(!initializing) {
                initializing = true;
                initTencentSdk(context);
            }
        }
    }

    @Nullable
    public String getChannelId(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        if (channelMap == null) {
            return null;
        }

        List<Key> keys = channelMap.getKeys();
        // Keys are checked in list order and the first one whose containes accepts the name wins,
        // so an earlier entry shadows a later one that also matches.
        for (Key key : keys) {
            if (key.containes(name)) {
                return key.getValue();
            }
        }
        return null;
    }

    void mtaReport(MtaData data) {
        // Events that isCanUse rejects are dropped before serialization or any thread is created.
        if(!data.isCanUse()) return;
        final String reportData = GsonUtil.toJson(data);
        Log.d(TAG, "reportMta = " + reportData);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // If the SDK instance or its report object is null, the event is discarded on the
                // worker thread without notice.
                if (TvTencentSdk.getInstance() != null) {
                    if (TvTencentSdk.getInstance().getReportObj() != null) {
                        TvTencentSdk.getInstance().getReportObj().mtaReport(reportData);
                    }
                }
            }
        }).start();
    }

    private synchronized void dispatchLoadComplete() {
        // Each callback is posted separately to the main looper, so it runs after this method
        // returns and after the list is cleared. The loop variable is captured, so clearing the
        // list does not affect the posted callbacks.
        if(callbackList != null && callbackList.size() > 0){
            for(final TencentCallback callback: callbackList){
                MainLooper.get().post(new Runnable() {
                    @Override
                    public void run() {
                        if(callback != null) callback.onLoadComplete();
                    }
                });
            }

            callbackList.clear();
        }
    }

    /**
     * Like dispatchLoadComplete: queued callbacks hear of the failure once, and the next
     * initTencent starts a new attempt.
     */
    private synchronized void dispatchLoadFailed() {
        if(callbackList != null && callbackList.size() > 0){
            for(final TencentCallback callback: callbackList){
                MainLooper.get().post(new Runnable() {
                    @Override
                    public void run() {
                        if(callback != null) callback.onLoadFailed();
                    }
                });
            }

            callbackList.clear();
        }
    }

    private void initTencentSdk(final Context context) {
        Log.i(TAG, "initTencentSdk: ");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on a fresh thread so SDK setup does not block the caller. The result
                // arrives through libLoadCallback.
                InitConfig.Builder builder = new InitConfig.Builder(TENCENT_PT,
                        TENCENT_PR,
                        TENCENT_CHANNEL,
                        TENCENT_LICENSE, TENCENT_APPKEY);
                builder.setQQAppId("YOUR_QQ_APP_ID");
                builder.setWxAppId("YOUR_WX_APP_ID");
                builder.setMtaAppKey(TENCENT_MTA_KEY);
                builder.setDebugEnable(true);
                if (!UniSDKShell.init(context, builder.build(), libLoadCallback)) {
                    Log.e(TAG, "### UniSDKShell.init err");
                }
            }
        }).start();
    }

    public boolean isInitializedTencent(){
        return initializedTencent;
    }

    public interface TencentCallback{
        void onLoadComplete();
        void onLoadFailed();
    }

    private class LoginExpireObserver implements VipChargeInterface.VipChargeObserver {
        @Override
        public void update(VipChargeInterface.VipChargeState state, Object param1, Object param2, Object param3) {
            // Only ON_LOGIN_INVALID is handled; every other state is ignored.
            switch (state) {
                case ON_LOGIN_INVALID:
                    int errorCode = -1;
                    // param1 is cast to Integer as the error code. A null keeps the -1 default.
                    if (param1 != null) {
                        errorCode = (Integer) param1;
                    }
                    String errorMsg = (String) param2;
                    Log.i(TAG, "### OnLoginExpire retCode:" + errorCode + ", msg:" + errorMsg);
                    // The login is reset in three places: the stored Tencent login flag, the
                    // stored token and the registered user center.
                    SharePreferenceUtils.setTencentLoginStatus(false);
                    SharePreferenceUtils.clearToken(Host.getContext());
                    UserCenter.setLogin(false);
                    break;
                default:
                    break;
            }
        }
    }
}
