/*
 * Android service that drives an SDKImpl through Intents. onStartCommand reads the action extra:
 * the first initialize request creates and starts the SDKImpl, and a stop request stops the
 * service. A restart with a null Intent is treated as an initialize request. onDestroy calls the
 * SDKImpl's onDestroy by reflection and then ends the whole process.
 */
package com.renrofen.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.renrofen.sdk.utils.SystemUtil;
import com.renrofen.sdkapi.SDKImpl;

import static com.renrofen.sdk.conf.SdkConsts.ACTION_INTENT_KEY;
import static com.renrofen.sdk.conf.SdkConsts.ACTION_SERVICE_INITIALIZE;
import static com.renrofen.sdk.conf.SdkConsts.ACTION_SERVICE_STOP;

public class HooSDKService extends Service {
    private static final String TAG = HooSDKService.class.getSimpleName();
    private SDKImpl sdkAPI = null;
    /**
     * flags and startId hold the values from the most recent onStartCommand call.
     */
    private int flags;
    private int startId;
    private String deviceId;
    private String apkName = "push-release.apk";

    /**
     * The null check under synchronized lets at most one SDKImpl be created by this method, and
     * sdkAPI is assigned only after init returns.
     */
    private synchronized void createSDKAPI() {
        if (sdkAPI == null) {
            SDKImpl api = new SDKImpl();
            api.init(HooSDKService.this, getResources(), getPackageName());
            sdkAPI = api;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SystemUtil.Log(TAG, "onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.flags = flags;
        this.startId = startId;
        // START_STICKY below lets the system restart the service with a null Intent, so an
        // initialize Intent is built to make that restart recreate the SDK rather than do nothing.
        if (intent == null) {
            intent = new Intent();
            intent.putExtra(ACTION_INTENT_KEY, ACTION_SERVICE_INITIALIZE);
            SystemUtil.Log(TAG, "onStartCommand getAction= null " + flags + "  " + startId);
        }
        String action = intent.getStringExtra(ACTION_INTENT_KEY);
        SystemUtil.Log(TAG, "onStartCommand getAction= action  " + flags + "  " + startId + " action=" + action);
        SystemUtil.Log(TAG, "onStartCommand getAction= " + action + "  " + flags + "  " + startId);
        if (ACTION_SERVICE_INITIALIZE.equals(action)) {
            callApiStartCommand(intent, flags, startId);
        } else if (ACTION_SERVICE_STOP.equals(action)) {
            Log.d(TAG, "stop===");
            stopSelf();
        }
        return Service.START_STICKY;
    }

    /**
     * Creates the SDK instance once and forwards the start command to it; later starts are ignored.
     *
     * @param intent  the intent
     * @param flags   the flags
     * @param startId the start id
     */
    void callApiStartCommand(Intent intent, int flags, int startId) {
        try {
            if (sdkAPI == null) {
                createSDKAPI();
                sdkAPI.onStartCommand(intent, flags, startId);
            } else {
                Log.e(TAG, "sdkAPI is not null, service do not repeat start");
            }
        } catch (Exception e) {
            // Any exception from creating the SDK or from its onStartCommand is logged and
            // swallowed, so onStartCommand still returns START_STICKY.
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy----");
        super.onDestroy();
        if (sdkAPI != null) {
            callApiDestroy();
        }
        // Killing its own process after cleanup also ends everything else in that process, so the
        // next start begins with a fresh service and a new SDKImpl.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    void callApiDestroy() {
        Class c = sdkAPI.getClass();
        try {
            // Reflection looks up a public no-argument onDestroy, and if it is missing or throws,
            // the stack trace is printed and shutdown continues.
            c.getMethod("onDestroy").invoke(sdkAPI);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so clients reach this service only through started Intents.
        return null;
    }

}
