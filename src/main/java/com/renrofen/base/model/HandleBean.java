/*
 * Holds the SDK's shared state: app credentials from manifest meta-data, device identifiers, the
 * parsed auth response and a clock seeded from server time. initConfigData runs first and stores
 * the application context every broadcast and preference method here needs. setAuthData keeps the
 * auth payload, derives city and HLS settings and seeds systime; startTimeClock then ticks that
 * clock each second and flushes queued error logs every tenth tick. Most fields are static, so all
 * instances share them.
 */
package com.renrofen.base.model;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.renrofen.base.log.Log;
import com.renrofen.sdk.utils.CidUtils;
import com.renrofen.base.utils.SystemUtil;
import com.renrofen.data.utils.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class HandleBean {
    private static final String TAG = HandleBean.class.getSimpleName();

    public Resources res;       // 全局资源文件

    public static volatile int IF_PUSH = 1;    //用于开关推送
    public static String operatorCode;       //运营商编码
    public static String cityCode;
    public static String appKey;
    public static String appSecret;
    public static String appid;

    /**
     * Starts empty and is replaced by initConfigData; setAuthData copies it into the auth JSON as
     * both id and deviceId.
     */
    public static String deviceId = "";
    public static String cid;
    public static String endAppKey;
    public static String endChannelId;
    public static String VERSION_NAME;
    public static String SYS_VERSION;
    public int VERSION_CODE;
    public static String STBType;
    //解析json authData结果
    private JSONObject authData;


    public String authStr;

    public String allocServer;

    public String serverHost;

    public String server_url;

    public static volatile int userBehavior=0;

    public static volatile String pageScene="EPG";

    public static volatile String operatorResourceId;

    public static volatile String operatorSubResourceId;

    public static volatile String resourceType;


    /**
     * Static fixed pool of ten threads, created when the class loads and shared by all users.
     */
    public static ExecutorService pools = Executors.newFixedThreadPool(10);


    public volatile AtomicBoolean paseProcessFlag = new AtomicBoolean(false);

    private Context ctx;

    public static Map<String, Object> saveModeData = new HashMap<>();

    public static boolean isUseHLS;

    static String SDKShare = "NewTVSDKShare";
    static String hasUpgradeKey = "hasUpgrade";

    static String shareName = "NewTVShare";

    //发送错误日志
    private List<String> errorlogList = new ArrayList<String>();

    public void addLog(String type,String msg){
        // LogLeve comes from the auth data and defaults to E; at D every line is broadcast at
        // once, otherwise only E lines are queued and the rest dropped.
        if (getAuthData("LogLeve", Log.Type.E.value()).equals("D")){
            Intent intent = new Intent("com.renrofen.data.debuglog");
            intent.putExtra("DEBUG_LOG_DATA", msg);
            // Needs ctx from initConfigData; the broadcast is limited to this app's package.
            intent.setPackage(ctx.getPackageName());
            ctx.sendBroadcast(intent);
        }else{
            if(Log.Type.E.value().equals(type)){
                errorlogList.add(msg);
            }
        }
    }

    /**
     * Zero means no server time yet; setAuthData seeds it as whole seconds in milliseconds and
     * each tick adds addTimeStep.
     */
    public static long systime = 0;
    static int addTimeStep = 1 * 1000;

    /**
     * The no-argument Handler binds to the constructing thread's Looper, so this bean must be
     * created on a thread that has one; ticks run there.
     */
    final Handler timeHandler = new Handler();
    Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            systime += addTimeStep;
            // Removing pending callbacks before reposting keeps only one tick queued even if
            // startTimeClock is called again.
            timeHandler.removeCallbacks(timeRunnable);
            timeHandler.postDelayed(timeRunnable, 1 * 1000);
            sendErrorLog();
        }
    };

    public void sendErrorLog() {
        // systime stays a multiple of 1000 and grows by 1000 per tick, so the check passes once
        // every ten ticks, e.g. at 20000 but not 21000; nothing is sent while the queue is empty.
        if (systime % (10 * 1000) == 0 && errorlogList.size()>0) {
            try {
                Log.d(TAG,"sendERRORlog");
                Intent intent = new Intent("com.renrofen.data.errorlog");
                intent.putExtra("ERROR_LOG_DATA", errorlogList.toString());
                intent.setPackage(ctx.getPackageName());
                errorlogList.clear();
                ctx.sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public static long currentTimeMillis() {
        // Falls back to the device clock until setAuthData has seeded server time.
        if (0 == systime) {
            return System.currentTimeMillis();
        } else {
            return systime;
        }
    }

    public void startTimeClock() {
        // Does nothing until systime is set, so it must follow a successful setAuthData.
        if (0 < systime) {
            timeHandler.post(timeRunnable);
        }
    }

    public String getAuthData(String key, String defaultValue) {
        if (authData != null) {
            try {
                // A missing key makes getString throw, caught below; a missing key, an empty value
                // or a null authData all yield defaultValue.
                String result = authData.getString(key);
                if (result == null || result.isEmpty()) {
                    result = defaultValue;
                }
                return result;
            } catch (JSONException e) {
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    public void setAuthData(JSONObject jsonObject) {

        try {
            // The identity fields are written into the caller's object before serialization, so
            // authStr includes them.
            jsonObject.put("id", deviceId);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("operatorCode", operatorCode);
            jsonObject.put("endAppKey", endAppKey);
            jsonObject.put("endChannelId", endChannelId);

            authStr =  !(jsonObject instanceof JSONObject) ? jsonObject.toString() : NBSJSONObjectInstrumentation.toString((JSONObject)jsonObject);

            // A response without a data object throws here, leaving authData, cityCode, isUseHLS
            // and systime unchanged.
            authData = jsonObject.getJSONObject("data");
            cityCode = getAuthData("cityCode", "130100");

            String terminalTemp = android.os.Build.BRAND + ":" + android.os.Build.MODEL + ":" + android.os.Build.VERSION.SDK_INT;
            Log.d(TAG, "terminalType - " + terminalTemp);

            // Colons let each hlsList entry match only whole segments: "25" matches SDK level 25,
            // "BRAND:MODEL" matches that pair, but "MODEL" does not match model MODELX.
            String terminalType = ":" + terminalTemp + ":";
            String hlsList = getAuthData("hlsList", "");
            Log.d(TAG, "hlsList - " + hlsList);
            String[] hList = hlsList.split(",");
            // Reset first so a later response without a match turns HLS off.
            isUseHLS = false;
            for (String item : hList) {
                if (!TextUtils.isEmpty(item) && terminalType.contains(":" + item + ":")) {
                    Log.d(TAG, "UseHLS");
                    isUseHLS = true;
                    break;
                }
            }

            String systemTime = jsonObject.getJSONObject("data").getString("systemTime");
            String systemTimeStr = String.valueOf(DateUtil.string2Timestamp(systemTime, "yyyy-MM-dd HH:mm:sss"));
            // Dropping the last three digits then multiplying by 1000 truncates to whole seconds,
            // e.g. 1234567 becomes 1234000, keeping sendErrorLog's modulo check aligned.
            systemTimeStr = systemTimeStr.substring(0, systemTimeStr.length() - 3);
            systime = Long.valueOf(systemTimeStr) * 1000;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public boolean initConfigData(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("SDKManager Context can not be initialized with null");
        }
        //设置 Application Context 会话有效
        ctx = context.getApplicationContext();


        // ctx is stored before these checks, so addLog and other ctx users work even when this
        // returns false.
        appid = SystemUtil.getApplicationMetaData(ctx, "appId");
        appSecret = SystemUtil.getApplicationMetaData(ctx, "appSecret");
        appKey = SystemUtil.getApplicationMetaData(ctx, "appKey");
        // Checked in the order appid, appSecret, appKey; on the first empty one it returns false
        // and every field below is left as it was.
        if (TextUtils.isEmpty(appid)) {
            Log.e(TAG, new Exception("appid is null"));
            return false;
        }
        if (TextUtils.isEmpty(appSecret)) {
            Log.e(TAG, new Exception("appSecret is null"));
            return false;
        }
        if (TextUtils.isEmpty(appKey)) {
            Log.e(TAG, new Exception("appKey is null"));
            return false;
        }
        operatorCode = SystemUtil.getApplicationMetaData(ctx, "operatorCode");

        SharedPreferences device = context.getSharedPreferences("deviceInfo", Context.MODE_PRIVATE);
        // A URL saved under serverUrl in deviceInfo preferences wins over the oauthServer
        // meta-data.
        server_url = device.getString("serverUrl", "");
        if (TextUtils.isEmpty(server_url)) {
            //未保存时使用配置的认证服务地址
            server_url = SystemUtil.getApplicationMetaData(ctx, "oauthServer");
        }
        deviceId = CidUtils.getDeviceIdByShared(context, "deviceId");
        endChannelId = CidUtils.getDeviceIdByShared(context, "appChannelId");
        endAppKey = CidUtils.getDeviceIdByShared(context, "endAppKey");
        cid = deviceId;
        Log.d(TAG, "deviceId:" + deviceId);
        Log.d(TAG, "cid:" + cid);
        Log.d(TAG, "endChannelId:" + endChannelId);
        Log.d(TAG, "endAppKey:" + endAppKey);
        VERSION_NAME = "1.0.1";
        SYS_VERSION = "1.0.1";
        VERSION_CODE = 100001;
        STBType = Build.MODEL;


        return true;
    }




    public void setAPKUpgradeFlag(String flag) {

        // Uses the SDKShare file under hasUpgradeKey; apply writes to disk asynchronously.
        SharedPreferences sp = ctx.getSharedPreferences(SDKShare, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(hasUpgradeKey, flag);
        editor.apply();

    }



    public void saveData(String key, String data) {
        // saveData and getData share the shareName file; getData returns defaultData for a missing
        // key.
        SharedPreferences bannerData = ctx.getSharedPreferences(shareName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = bannerData.edit();
        editor.putString(key, data);
        editor.apply();
    }

    public String getData(String key, String defaultData) {
        SharedPreferences bannerData = ctx.getSharedPreferences(shareName, Context.MODE_PRIVATE);
        return bannerData.getString(key, defaultData);
    }


    public void regAuthSuccessBroadcast(String SuccessBroadcast) {
        //授权成功 发送广播
        Intent intent = new Intent("com.renrofen.push.action.AuthSuccessCallBack");
        intent.putExtra("AuthSuccessCallBack", SuccessBroadcast);
        intent.setPackage(ctx.getPackageName());
        ctx.sendBroadcast(intent);
    }

    //广播发送 初始化授权
    public Intent fullIntentData() {
        // No intent action is set; the action string travels as an extra, and serverUrl is added
        // only when non-empty.
        Intent intent = new Intent();
        intent.putExtra("action", "com.renrofen.push.action.initialize");
        intent.putExtra("op_app", ctx.getPackageName());
        intent.putExtra("appid", appid);
        intent.putExtra("appSecret", appSecret);
        intent.putExtra("appKey", appKey);
        intent.putExtra("clientId", deviceId);
        if (!TextUtils.isEmpty(server_url)) {
            intent.putExtra("serverUrl", server_url);
        }
        return intent;
    }


}
