/*
 * Wraps the Sensors Analytics SDK as a process-wide singleton. The constructor picks the server
 * URL and starts the SDK. It then registers login, pay and user properties read from public static
 * fields, registers fixed app properties, and replays events queued before setup. The static
 * methods forward to SensorsDataAPI. track queues events in mTrackList until initialization has
 * begun, while the other checked methods log and drop their call when init has not created the
 * instance.
 */
package com.renrofen.host.libary;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.renrofen.BootGuideProxy;
import com.renrofen.libs.Constant;
import com.renrofen.libs.Libs;
import com.renrofen.libs.util.LogUtils;
import com.renrofen.libs.util.SPrefUtils;
import com.renrofen.libs.util.SystemUtils;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataDynamicSuperProperties;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class SensorData {

    private final static String TAG = "SensorData";
    private String SA_SERVER_URL = "http://203.0.113.10:8106/sa?project=production";
    /**
     * Server URL fetched from BootGuideProxy under SENSOR_SERVICE_URL; when non-empty it replaces
     * the build-type default.
     */
    private static String SA_SERVER_URL_NET = "";
    private Application mApplication;
    private String mAppkey;
    private static SensorData instance;
    /**
     * Events recorded by track before initialization, replayed oldest first by checkSensorEvent;
     * access is guarded by this list's own monitor.
     */
    private static List<SensorTrack> mTrackList = new ArrayList<SensorTrack>();
    /**
     * Written outside the lock during initSensor and read by track on any thread, hence volatile.
     */
    private static volatile boolean isInitFinsh;

    private String mChannelID;

    private SensorData(@NotNull Application application, String appKey, String channelID) {
        mApplication = application;
        mAppkey = appKey;
        mChannelID=channelID;
        // All SDK start-up runs inside the constructor on the thread calling init, and instance is
        // only assigned after initSensor returns.
        initSensor();
    }

    /**
     * Holds the most recently replayed queued event.
     */
    private static SensorTrack sensorTrack;

    private void initSensor() {

        Context mContext = mApplication.getApplicationContext();
        SA_SERVER_URL_NET = BootGuideProxy.getInstance().getBaseUrl("SENSOR_SERVICE_URL");
        if (!Libs.get().isDebug()){
            SA_SERVER_URL = "http://203.0.113.10:8106/sa?project=production";
        } else {
            SA_SERVER_URL = "http://203.0.113.10:8106/sa?project=test04";
        }
        // A non-empty remote URL overrides the debug or release default chosen just above.
        if(!TextUtils.isEmpty(SA_SERVER_URL_NET)){
            Log.e(TAG, "SensorData: -----------0000----------SA_SERVER_URL_NET = "+SA_SERVER_URL_NET);
            SA_SERVER_URL=SA_SERVER_URL_NET;
        }
        Log.e(TAG, "SensorData: ----------1111-------SA_SERVER_URL="+SA_SERVER_URL );
        SAConfigOptions configOptions = new SAConfigOptions(SA_SERVER_URL);
        configOptions.setAutoTrackEventType(setAutoEvent())
                .enableLog(true)
                .enableTrackAppCrash();

        SensorsDataAPI.startWithConfigOptions(mContext, configOptions);
        SensorsDataAPI.sharedInstance().getAnonymousId();

        // Set before the replay in checkSensorEvent: instance is still null while the constructor
        // runs, so without this flag the replayed events would be queued again instead of sent.
        isInitFinsh = true;
        SensorsDataAPI.sharedInstance().registerDynamicSuperProperties(
                new SensorsDataDynamicSuperProperties() {
                    @Override
                    public JSONObject getDynamicSuperProperties() {
                        try {
                            JSONObject object = new JSONObject();
                            object.put("isLogin",isLogin);
                            object.put("ispay",isPay);
                            object.put("userid",userId);
                            object.put("is_start1",is_start);
                            return object;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                }
        );
        try {
            // 设置公用属性
            String uuid = (String) SPrefUtils.getValue(Constant.UUID_KEY, "");

            Log.d("SensorData", "initSensor: uuid -> " + uuid);

            // With no stored UUID the SDK's track thread is stopped; the static startTrackThread
            // resumes it.
            if (TextUtils.isEmpty(uuid)) {
                SensorsDataAPI.sharedInstance().stopTrackThread();
            }

            // If generateProperties throws, for example when package info cannot be found, the
            // catch below skips both this registration and the replay of queued events.
            SensorsDataAPI.sharedInstance().registerSuperProperties(generateProperties(mContext));
            Log.d("SensorData", "initSensor: ======================");
            checkSensorEvent();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public mutable values read by the dynamic super properties callback; is_start is sent under
     * the key is_start1.
     */
    public static String is_start = "否";//是否启动过
    public static boolean isLogin = false;
    public static boolean isPay = false;
    public static String userId = "";
    private int setAutoEvent(){
        // auto-track event type flags: enabled only for release builds
        if (!Libs.get().isDebug()) {//release
            return 3;
        } else {
            return 0;
        }
    }

    /**
     * Only the first call creates the instance; later calls, even with other arguments, do
     * nothing.
     */
    public static synchronized void init(Application application, String appKey, String channelID) {
        if (instance == null) {
            instance = new SensorData(application, appKey, channelID);
        }

    }

    /**
     * This and the following checked helpers log and return without calling the SDK when init has
     * not created the instance.
     */
    public static void profileSet(JSONObject property) {
        if (instance == null) {
            Log.e(TAG, "have you forget to call init(Context)???");
            return;
        }

        SensorsDataAPI.sharedInstance().profileSet(property);
    }

    private static void profileSet(String property, Object obj) {
        if (instance == null) {
            Log.e(TAG, "have you forget to call init(Context)???");
            return;
        }

        SensorsDataAPI.sharedInstance().profileSet(property, obj);
    }

    /**
     * Queues only while instance is null and isInitFinsh is still false; once the flag is set,
     * even while the constructor is running, events go straight to the SDK, and that call happens
     * outside the lock.
     */
    public static void track(String key, JSONObject value) {
        synchronized (mTrackList) {
            if (instance == null && !isInitFinsh) {
                LogUtils.e(TAG, "have you forget to call init(Context)??? instance == null");
                LogUtils.e(TAG, String.format("trackEvent key=%s value=%s", key, value));
                mTrackList.add(new SensorTrack(key, value));
                LogUtils.d(TAG, "mTrackList: " + mTrackList.toString());
                return;
            }
        }
        SensorsDataAPI.sharedInstance().track(key, value);
    }

    public static void profile(JSONObject jsonObject){
        if (instance == null){
            Log.e(TAG,"have you forget to call init(Context)???");
            return;
        }
        SensorsDataAPI.sharedInstance().profileSet(jsonObject);
    }

    public static void registerSuperProperties(JSONObject jsonObject){
        if (instance == null){
            Log.e(TAG,"have you forget to call init(Context)???");
            return;
        }
        SensorsDataAPI.sharedInstance().registerSuperProperties(jsonObject);
    }

    public static void identify(String key){
        if (instance == null){
            Log.e(TAG,"have you forget to call init(Context)???");
            return;
        }
        SensorsDataAPI.sharedInstance().identify(key);
    }

    public static void startTrackThread(){
        if (instance == null){
            Log.e(TAG,"have you forget to call init(Context)???");
            return;
        }
        SensorsDataAPI.sharedInstance().startTrackThread();
    }

    /**
     * Fixed properties registered as super properties: app key, channel, app version name, package
     * name and device MAC, with model always empty.
     */
    private JSONObject generateProperties(Context context) throws JSONException, PackageManager.NameNotFoundException {

        JSONObject properties = new JSONObject();
        properties.put("appKey", this.mAppkey);// 用于区分不同的应用
        properties.put("channelCode", this.mChannelID);// App渠道名称
        properties.put("model", "");// 用户所使用的终端机型 电视机型
        properties.put("appVersion", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        properties.put("packageName", context.getPackageName());
        properties.put("macAddress", SystemUtils.getDeviceMac(context));
        Log.e(TAG, "generateProperties: macAddress="+SystemUtils.getDeviceMac(context) );
        return properties;
    }

    @Nullable
    public Context getContext() {
        if (mApplication == null) {
            Log.e(TAG, "have you forget to call init(Context)???");
            return null;
        } else {
            return mApplication.getApplicationContext();
        }
    }

    /**
     * Unlike the other static helpers, this has no instance check and calls the SDK directly.
     */
    public static String getAnonymousId() {
        return SensorsDataAPI.sharedInstance().getAnonymousId();
    }

    /**
     * Removes the oldest queued event, sends it through track, then recurses while events remain,
     * so three queued events are sent oldest first in three nested calls. isInitFinsh is already
     * true here, so track does not re-queue them, and the reentrant monitor lets track's own
     * synchronized block proceed.
     */
    private static void checkSensorEvent() {
        synchronized (mTrackList) {
            if (mTrackList != null && mTrackList.size() > 0) {
                Log.d(TAG, "checkSensorEvent: size = " + mTrackList.size());
                sensorTrack = mTrackList.remove(0);
                LogUtils.e(TAG, "checkSensorEvent: sensorTrack = " + sensorTrack.toString());
                SensorData.track(sensorTrack.eventName, sensorTrack.jsonObject);
            }
            if (mTrackList != null && mTrackList.size() > 0) {
                checkSensorEvent();
            }
        }

    }

    /**
     * Event name and properties kept for a track call made before initialization.
     */
    public static class SensorTrack {

        SensorTrack(String eventName, JSONObject jsonObject) {
            this.eventName = eventName;
            this.jsonObject = jsonObject;
        }

        public String eventName;
        public JSONObject jsonObject;

        @Override
        public String toString() {
            return "SensorTrack{" + "eventName='" + eventName + '\'' + ", jsonObject=" + jsonObject + '}';
        }
    }

}
