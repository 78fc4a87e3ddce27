/*
 * Process-wide singleton that starts the push background service for the host app. The
 * five-argument initialize saves the caller's settings to the "deviceInfo" preferences, creates
 * the broadcast receiver that shows message windows and applies two reflection tweaks. It then
 * hands off to the one-argument initialize, which reads appId, appSecret and appKey from manifest
 * meta-data, resolves the server URL (preferences first, then "oauthServer" meta-data), builds the
 * configuration and sends an initialize intent to the service. The volatile isRun flag ties the
 * calls together: it makes repeat five-argument calls return early and makes stopService do
 * nothing until a start has happened.
 */
package com.renrofen.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.renrofen.sdk.conf.SDKConfiguration;
import com.renrofen.sdk.utils.CidUtils;
import com.renrofen.sdk.utils.SystemUtil;
import com.renrofen.sdkapi.WindowHandel;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class PushManager{
    private static final String TAG="PushManager";
    /**
     * 推送廣播服务
     */
    private static final String SERVICE_NAME = "com.renrofen.sdk.service.HooSDKService";
    private static final String OS_SERVICE_PACKAGE = "com.renrofen.hoohome";


    /**
     * Set true only after the one-argument initialize passes its meta-data checks, just before the
     * service intent is sent, and cleared by stopService. Being volatile, a write on one thread is
     * seen by callers on others.
     */
    private volatile boolean isRun=false;

    /**
     * Application context captured in initialize(Context). Non-null is what hasInit treats as
     * initialized.
     */
    private Context ctx;
    private String server_url;
    private String deviceId;

    private String appid;

    private String appSecret;

    private String appKey;

    private String operatorCode;

    /**
     * Filled lazily by getClientid. Once it is non-null, CidUtils is not consulted again.
     */
    private String clientId;

    private SDKConfiguration configuration;

    /**
     * Created in the five-argument initialize. Before that it is null and setWindow does nothing.
     */
    WindowHandleImpl windowHandle;

    /**
     * Holder idiom: INSTANCE is created the first time getInstance touches this class, and JVM
     * class initialization runs that creation once even with concurrent callers.
     */
    private static class SingletonHolder {
        private static final PushManager INSTANCE = new PushManager();
    }

    private PushManager() {

    }

    public static PushManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public String getServerUrl(){
        return server_url;
    }

    protected boolean hasInit() {
        return ctx != null;
    }

    /**
     * Forwards the activity provider and the dp-versus-pixel choice to the receiver.
     * setDefaultDPDisplay also recomputes the cached screen width. Call this after the
     * five-argument initialize and before any window broadcast arrives, because onReceive calls
     * the provider directly.
     */
    public void setWindow(WindowHandel wh,boolean isDefaultDPDispaly){
        if(windowHandle!=null) {
            windowHandle.setWindowHandel(wh);
            windowHandle.setDefaultDPDisplay(isDefaultDPDispaly);
        }
    }


    public boolean initialize(Context context,String deviceId,String operatorCode,String appKey,String server_url){
        // A second call after a successful start returns true without rewriting preferences or
        // registering another receiver.
        if(isRun) {
            Log.d(TAG, "sdk is run ");
            return true;
        }

        SystemUtil.Log(TAG,"initialize serverUrl:" + server_url);
        SharedPreferences mSharedPreferences = context.getSharedPreferences("deviceInfo",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("deviceId",deviceId);
        editor.putString("appChannelId",operatorCode);
        editor.putString("endAppKey",appKey);
        editor.putString("serverUrl",server_url);
        // commit writes synchronously, so the serverUrl read back in initialize(Context) already
        // sees the value stored here.
        editor.commit();

        Log.d(TAG,"deviceId:"+deviceId);
        Log.d(TAG,"appChannelId:"+operatorCode);
        // The receiver is registered here and not in initialize(Context), so apps that call only
        // the one-argument form get no window handling.
        windowHandle = new WindowHandleImpl(context);

        hookWebView();
        closeAndroidPDialog();
        return initialize(context);
    }

    /**
     * Throws on a null context. Returns false, without marking the SDK running, when any of the
     * appId, appSecret or appKey meta-data is empty. In that case ctx is already set, so hasInit
     * reports true even though no service was started.
     */
    public boolean initialize(Context context) {
        SystemUtil.Log(TAG,"initialize = 1");
        if (null == context) {
            throw new IllegalArgumentException("SDKManager Context can not be initialized with null");
        }
        SystemUtil.Log(TAG,"initialize = 2");
        // The application context is kept so the singleton does not hold on to an Activity.
        this.ctx = context.getApplicationContext();
        this.appid = SystemUtil.getApplicationMetaData(ctx, "appId");
        this.appSecret = SystemUtil.getApplicationMetaData(ctx, "appSecret");
        // appKey comes from meta-data here; the appKey argument of the five-argument call was only
        // stored in preferences.
        this.appKey = SystemUtil.getApplicationMetaData(ctx, "appKey");

        if (TextUtils.isEmpty(appid)) {
            return false;
        }
        if (TextUtils.isEmpty(appSecret)) {
            return false;
        }
        if (TextUtils.isEmpty(appKey)) {
            return false;
        }

        SystemUtil.Log(TAG,"initialize = 2");
        operatorCode=SystemUtil.getApplicationMetaData(ctx,"operatorCode");

        SharedPreferences sharedPreferences = context.getSharedPreferences("deviceInfo",Context.MODE_PRIVATE);
        // Example: if nothing was stored, the lookup yields "" and the oauthServer meta-data is
        // used. If that is empty too, server_url stays empty and the serverUrl extra is left off
        // the intent.
        server_url = sharedPreferences.getString("serverUrl","");
        SystemUtil.Log(TAG,"getSharedPreferences server_url" + server_url);

        if (TextUtils.isEmpty(server_url)) {
            server_url=SystemUtil.getApplicationMetaData(ctx,"oauthServer");
        }


        configuration = new SDKConfiguration.Builder(context)
                .setAppid(appid)
                .setAppKey(appKey)
                .setAppSecret(appSecret)
                .setOperatorCode(operatorCode)
                .build();

        // deviceId comes from the built configuration, not from the value passed to the
        // five-argument initialize.
        deviceId= configuration.deviceId;

        SystemUtil.Log(TAG,"deviceId = "+deviceId);

        SystemUtil.Log(TAG,"appid = "+appid);
        SystemUtil.Log(TAG,"deviceId = "+deviceId);
        SystemUtil.Log(TAG,"operatorCode = "+operatorCode);
        SystemUtil.Log(TAG,"server_url = "+server_url);
        Intent intent = new Intent();
        // The command travels as an extra named "action", not as the Intent action. The intent
        // becomes explicit only in startService, which names the service class.
        intent.putExtra("action", "com.renrofen.push.action.initialize");
        intent.putExtra("op_app", ctx.getPackageName());
        intent.putExtra("appid", appid);
        intent.putExtra("appSecret", appSecret);
        intent.putExtra("appKey", appKey);
        intent.putExtra("clientId", configuration.clientId);
        if(!TextUtils.isEmpty(server_url)) {
            intent.putExtra("serverUrl", server_url);
        }

        // Set before the service is started. startService always reports true, so a true result
        // here only means the start request was issued.
        isRun = true;

        return startService(intent);
    }

    /**
     * Binds the intent to SERVICE_NAME inside this app's package and starts it. Returns true
     * whatever Context.startService yields.
     */
    private boolean startService(Intent intent){

        SystemUtil.Log(TAG,"---startService--"+SERVICE_NAME);

        intent.setClassName(ctx, SERVICE_NAME);
        SystemUtil.Log(TAG,"onCreate2");
        ctx.startService(intent);
        return true;

    }


    /**
     * Acts only after a start. It stops the service and unregisters the receiver, ignoring any
     * exception from unregistering, then clears isRun so that the five-argument initialize can run
     * again.
     */
    public void stopService(Context context) {


        if(!isRun)
            return;

        Intent intent = new Intent();
        intent.setClassName(context, SERVICE_NAME);
        context.stopService(intent);
        try {
            context.unregisterReceiver(windowHandle);
        } catch (Exception e) {
        }
        isRun = false;

    }

    public String getClientid(Context context) {

        SystemUtil.Log(TAG,"==getClientid====1==="+clientId);
        // Only a null value triggers a lookup, so an empty string from CidUtils is cached and
        // returned as is.
        if(clientId==null) {
            clientId = CidUtils.getClientId(context);
            SystemUtil.Log(TAG,"==getClientid====2==="+clientId);
        }
        SystemUtil.Log(TAG,"==getClientid==3====="+clientId);
        return clientId;
    }

    public String getVersion(Context context) {
        // Returns a fixed string; the context argument is not used.
        return "1.0.1";
    }

    /**
     * HOOK webview
     */
    public static void hookWebView() {
        // Pre-creates the WebView provider through reflection and stores it in WebViewFactory's
        // static sProviderInstance, so later WebView use finds a provider already set. Returns
        // early if one is already cached or the API level is below 22. Any reflection failure is
        // logged and ignored.
        int sdkInt = Build.VERSION.SDK_INT;
        try {
            Class factoryClass = Class.forName("android.webkit.WebViewFactory");
            Field field = factoryClass.getDeclaredField("sProviderInstance");
            field.setAccessible(true);
            Object sProviderInstance = field.get(null);
            if (sProviderInstance != null) {
                Log.i(TAG, "sProviderInstance isn't null");
                return;
            }

            Method getProviderClassMethod = null;
            // The hidden method that returns the provider class is named getProviderClass above
            // API 22 and getFactoryClass on API 22.
            if (sdkInt > 22) {
                getProviderClassMethod = factoryClass.getDeclaredMethod("getProviderClass");
            } else if (sdkInt == 22) {
                getProviderClassMethod = factoryClass.getDeclaredMethod("getFactoryClass");
            } else {
                Log.i(TAG, "Don't need to Hook WebView");
                return;
            }
            getProviderClassMethod.setAccessible(true);
            // The method is static, so the object passed to invoke is ignored.
            Class<?> providerClass = (Class<?>) getProviderClassMethod.invoke(factoryClass);
            Class<?> delegateClass = Class.forName("android.webkit.WebViewDelegate");
            Constructor delegateConstructor = delegateClass.getDeclaredConstructor();
            delegateConstructor.setAccessible(true);
            // Before API 26 the provider is built through its public constructor taking a
            // WebViewDelegate. From API 26 on it comes from a static factory method whose name is
            // read from CHROMIUM_WEBVIEW_FACTORY_METHOD, falling back to "create".
            if (sdkInt < 26) {//低于Android O版本
                Constructor providerConstructor = providerClass.getConstructor(delegateClass);
                if (providerConstructor != null) {
                    providerConstructor.setAccessible(true);
                    sProviderInstance = providerConstructor.newInstance(delegateConstructor.newInstance());
                }
            } else {
                Field chromiumMethodName = factoryClass.getDeclaredField("CHROMIUM_WEBVIEW_FACTORY_METHOD");
                chromiumMethodName.setAccessible(true);
                String chromiumMethodNameStr = (String) chromiumMethodName.get(null);
                if (chromiumMethodNameStr == null) {
                    chromiumMethodNameStr = "create";//默认是create
                }
                Method staticFactory = providerClass.getMethod(chromiumMethodNameStr, delegateClass);
                if (staticFactory != null) {
                    sProviderInstance = staticFactory.invoke(null, delegateConstructor.newInstance());
                }
            }
            if (sProviderInstance != null) {
                // sProviderInstance is static, so Field.set ignores its first argument and the
                // value is stored on the class field.
                field.set("sProviderInstance", sProviderInstance);
                Log.i(TAG, "sProviderInstance Hook success");
            } else {
                Log.i(TAG, "sProviderInstance Hook failed");
            }
        } catch (Throwable e) {
            Log.w(TAG, e);
        }
    }



    /**
     * On API 28 and above, sets ActivityThread's mHiddenApiWarningShown flag so the platform
     * treats its hidden-API warning as already shown. Each reflective step has its own catch, so a
     * failure in the first does not skip the second. The first block only looks up a
     * PackageParser$Package constructor and makes it accessible.
     */
    private static  void closeAndroidPDialog(){
        if(Build.VERSION.SDK_INT < 28) {
            return;
        }
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            // currentActivityThread is static and returns the process's ActivityThread, the
            // instance whose field is set below.
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
