package com.renrofen.host;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.renrofen.AppContext;
import com.renrofen.BootGuideProxy;
import com.renrofen.IPlayerManager;
import com.renrofen.RecordManager;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.BootGuideImpl;
import com.renrofen.cms.BootGuildListener;
import com.renrofen.cms.CmsLibary;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.TerminalConfig;
import com.renrofen.cms.VersionUpdate;
import com.renrofen.external.ExternalJumper;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.host.libary.SensorData;
import com.renrofen.host.libary.UpLoadCache;
import com.renrofen.host.utils.Host;
import com.renrofen.host.utils.WebViewUtil;
import com.renrofen.invoker.AdPlayer;
import com.renrofen.invoker.LivePlayer;
import com.renrofen.invoker.AiTvPlayerManager;
import com.renrofen.invoker.PlayerManager;
import com.renrofen.invoker.VideoPlayer;
import com.renrofen.libs.Constant;
import com.renrofen.libs.Libs;
import com.renrofen.libs.corner.SuperScriptManager;
import com.renrofen.libs.util.DisplayUtils;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.libs.util.RxBus;
import com.renrofen.libs.util.SPrefUtils;
import com.renrofen.logger.LoggerManager;
import com.renrofen.logger.ULogger;
import com.renrofen.logger.impl.SensorLoggerImpl;
import com.renrofen.plugin.usercenter.v2.TimeUtil;
import com.renrofen.provider.HostProviders;
import com.renrofen.pub.ad.AdProxy;
import com.renrofen.pub.uplog.YmLogProxy;
import com.renrofen.sdk.PushManager;
import com.renrofen.sdk.utils.CidUtils;
import com.renrofen.sdk.utils.SystemUtil;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;

import tv.newtv.cboxtv.MainPageApplication;

/**
 * The app's Application: sets up the shared libraries, registers the implementations behind the
 * shared interfaces before the first screen (SplashActivity) runs, and starts the boot guide.
 * What needs the boot guide's addresses (ads, analytics, server time, version check)
 * is started once it is ready, and screens waiting for it hear "com.renrofen.bootguide.ready".
 */
public class HostApplication extends Application implements BootGuildListener {

    private static final String TAG = "HostApplication";
    public static final String FLAVOR = "dancer";
    public static final String ACTION_BOOT_GUIDE_READY = "com.renrofen.bootguide.ready";
    private static final String SCREENING_SERVICE = "com.renrofen.plugin.player.screening.ScreeningService";

    private String mAppKey;
    private String mChannelId;
    private boolean mDebug;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        HotFix.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Host.init(this);
        AppContext.init(this);
        MainPageApplication.setApplication(this);

        // appKey and the channel (operatorCode) are the manifest values the push SDK reads too.
        mAppKey = SystemUtil.getApplicationMetaData(this, "appKey");
        mChannelId = SystemUtil.getApplicationMetaData(this, "operatorCode");
        mDebug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        Libs.init(this, mAppKey, mChannelId, FLAVOR, mDebug, CidUtils.getClientId(this));
        DisplayUtils.init(this);

        ULogger.INSTANCE.init(this, FLAVOR, mChannelId, mAppKey,
                (String) SPrefUtils.getValue(Constant.UUID_KEY, ""), CidUtils.getClientId(this));
        YmLogProxy.getInstance().init(this, mDebug, mAppKey, mChannelId);
        LoggerManager.get().registerLogger(new SensorLoggerImpl());

        BootGuideProxy.registerInstance(new BootGuideImpl());
        // SplashActivity parses the start intent; the listener carries out the external action.
        ExternalJumper.setListener(new ExternalListenerImpl(this));
        SuperScriptManager.registerInstance(new CornerImpl());
        registerPlayers();

        // Navigation, poster, user centre, records, image loader and Router.
        new MainPageApplication().onCreate();

        WebViewUtil.generateDeviceInfo(this);
        HostProviders.init();
        listenInitSdk();

        // Last: the boot guide may report ready at once from its cache.
        CmsLibary.init(this, mAppKey, mChannelId, FLAVOR, mDebug, this);
    }

    @Override
    public void onBootGuideReady() {
        if (Constant.BOOTGUIDEREADY) {
            return;
        }
        Log.d(TAG, "onBootGuideReady");
        Constant.BOOTGUIDEREADY = true;
        AdProxy.init(BootGuide.getBaseUrl("AD"));
        SensorData.init(this, mAppKey, mChannelId);
        // MainPageApplication.onCreate ran these before the boot guide had their addresses.
        TimeUtil.getInstance().synchronizeTime();
        RecordManager.getInstance().getUserBehavior(this, "1", "100");
        VersionUpdate.init(this);
        startScreening();
        HotFix.init(this);
        // The push SDK (HooSDKService): the manifest's ids, the boot guide's push address; its
        // pop-ups show over the current screen.
        PushManager.getInstance().initialize(this, CidUtils.getDeviceId(this), mChannelId, mAppKey,
                BootGuide.getBaseUrl("PUSH"));
        PushManager.getInstance().setWindow(() -> ActivityStacks.get().getCurrentActivity(), false);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_BOOT_GUIDE_READY));
    }

    /**
     * Activation posts "init_sdk" once the device is known (or finally failed); log uploads
     * queued until then run now.
     */
    private void listenInitSdk() {
        RxBus.get().<String>register("init_sdk").subscribe(new Consumer<String>() {
            @Override
            public void accept(String value) {
                Log.d(TAG, "init_sdk " + value);
                List<Runnable> tasks;
                synchronized (UpLoadCache.getInstance().getCache()) {
                    tasks = new ArrayList<>(UpLoadCache.getInstance().getCache());
                }
                UpLoadCache.getInstance().clear();
                for (Runnable task : tasks) {
                    task.run();
                }
            }
        });
    }

    /**
     * The players are plugin classes, registered by name so the host starts without them; an
     * absent class leaves the invoker's do-nothing default.
     */
    private void registerPlayers() {
        VideoPlayer.registerClass(findClass("com.renrofen.plugin.player.player.videoview.VideoPlayerView"));
        AdPlayer.registerClass(findClass("com.renrofen.plugin.player.player.ad.StartUpAdPlayerView"));
        LivePlayer.registerClass(findClass("com.renrofen.plugin.player.player.videoview.LivePlayView"));
        IPlayerManager playerManager = getManager("com.renrofen.plugin.player.player.PlayerManagerProxy");
        if (playerManager != null) {
            PlayerManager.registerInstance(playerManager);
        }
        IPlayerManager aiPlayerManager = getManager("com.renrofen.plugin.aitv.AiPlayerManagerProxy");
        if (aiPlayerManager != null) {
            AiTvPlayerManager.registerInstance(aiPlayerManager);
        }
    }

    /**
     * Cast to TV: when the terminal config's cast option (V41MiracastOption) is "1", the cast
     * service starts, a plugin class started by name like the players.
     */
    private void startScreening() {
        CmsRequests.getTerminalConfig(new CmsResultCallback() {
            @Override
            public void onCmsResult(String result, long id) {
                TerminalConfig config = GsonUtil.fromjson(result, TerminalConfig.class);
                if (config != null && config.data != null && config.data.miracastOption != null
                        && "1".equals(config.data.miracastOption.value)) {
                    Class<?> service = findClass(SCREENING_SERVICE);
                    if (service != null) {
                        startService(new Intent(HostApplication.this, service));
                    }
                }
            }

            @Override
            public void onCmsError(long id, String code, String message) {
                Log.w(TAG, "terminal config: " + code + " " + message);
            }
        });
    }

    private static Class<?> findClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "not in this build: " + name);
            return null;
        }
    }

    private static IPlayerManager getManager(String name) {
        Class<?> cls = findClass(name);
        if (cls == null) {
            return null;
        }
        try {
            return (IPlayerManager) cls.getMethod("get").invoke(null);
        } catch (Exception e) {
            Log.e(TAG, "get " + name, e);
            return null;
        }
    }
}
