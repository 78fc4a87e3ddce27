/*
 * Runs device activation and security authentication through a single shared instance whose
 * presenter reports back through the activeResult, authResult and failed callbacks. startCheckAuth
 * checks that the app key and channel id are present, then calls the presenter, and two flags stop
 * overlapping or repeated checks. On success, authResult marks the check complete, reads the
 * stored uuid, registers it with the analytics and web view helpers, posts the log-SDK init event,
 * uploads a success record and releases the presenter. failed clears both flags so the check can
 * be started again, and shows an error dialog for steps 1 and 2. syncAdCache separately requests
 * the opening ad and caches the result in shared preferences.
 */
package tv.newtv.cboxtv;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.renrofen.cms.contract.ActiveAuthContract;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.host.libary.SensorData;
import com.renrofen.host.utils.Host;
import com.renrofen.host.utils.WebViewUtil;
import com.renrofen.libs.Constant;
import com.renrofen.libs.Libs;
import com.renrofen.libs.XBaseActivity;
import com.renrofen.libs.util.DeviceUtil;
import com.renrofen.libs.util.LogUtils;
import com.renrofen.libs.util.RxBus;
import com.renrofen.libs.util.SPrefUtils;
import com.renrofen.libs.util.StringUtils;
import com.renrofen.logger.ULogger;
import com.renrofen.pub.ad.AdProxy;
import com.renrofen.pub.ad.IAd;
import com.renrofen.pub.ad.IAdCallback;
import com.renrofen.pub.uplog.UpLogProxy;

import org.json.JSONObject;

import tv.newtv.plugin.mainpage.R;

/**
 * 设备激活及设备安全认证
 */
public class ActiveAuthService implements ActiveAuthContract.View {

    /**
     * True while a check is in flight; startCheckAuth returns early while it is set.
     */
    private boolean mAuthIng = false;

    /**
     * Set only by authResult and cleared by failed; once true, startCheckAuth does nothing for the
     * rest of this instance's life.
     */
    private boolean mAuthComplete = false;

    /**
     * Created in the constructor and nulled in authResult after destroy. The mAuthComplete guard
     * keeps startCheckAuth from reaching the null presenter after success.
     */
    private ActiveAuthContract.ActiveAuthPresenter mAuthPresenter;

    private static ActiveAuthService service;

    /**
     * syncAdCache reads this field as "&"-separated pieces: piece 0 becomes panel and piece 1
     * becomes secondpanel. For example, "home&movie" gives panel=home and secondpanel=movie, while
     * "home" leaves secondpanel empty.
     */
    public static String params;

    private ActiveAuthService() {
        mAuthPresenter = new ActiveAuthContract.ActiveAuthPresenter(MainPageApplication.getContext(), ActiveAuthService.this);
    }

    public static synchronized ActiveAuthService get() {
        if (service == null) {
            service = new ActiveAuthService();
        }

        return service;
    }

    public void startCheckAuth() {
        if (mAuthIng || mAuthComplete) {
            return;
        }
        ULogger.info("ActiveAuth", "开始设备激活认证");
        mAuthIng = true;
        String appKey = Libs.get().getAppKey();
        String channelId = Libs.get().getChannelId();
        // When either value is missing, the in-flight flag is reset before returning, so a later
        // call can try again.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(channelId)) {
            ULogger.error("ActiveAuth", "参数丢失 appkey=" + appKey + " channelId=" + channelId);
            Toast.makeText(MainPageApplication.getContext(), "参数丢失，无法激活设备", Toast.LENGTH_SHORT).show();
            mAuthIng = false;
            return;
        }
        mAuthPresenter.active();
    }

    @Override
    public void activeResult() {
        ULogger.info("ActiveAuth", "激活完成");
    }

    @Override
    public void authResult() {
        // Uploads the success record first, before the flags change and the uuid is read.
        authLogSuccess();//日志上报
        mAuthComplete = true;
        mAuthIng = false;
        // Falls back to an empty string when no uuid has been stored under Constant.UUID_KEY.
        String uuid = (String) SPrefUtils.getValue(Constant.UUID_KEY, "");
        Log.d("SensorStart", "authResult: " + uuid);
        ULogger.info("ActiveAuth", "认证完成 uuid:" + uuid);
        WebViewUtil.addProperty("device", "uuid", uuid);
        //神策identify
        SensorData.identify(uuid);
        //打开线程池，准备上报
        SensorData.startTrackThread();
        //注册uuid公共属性
        try {
            JSONObject properties = new JSONObject();
            properties.put("uuid",uuid);
            SensorData.registerSuperProperties(properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //初始化Log
        RxBus.get().post("init_sdk", "init_logsdk");

        // Releases the presenter only after success; after a failure it is kept so a retry can
        // reuse it.
        if (mAuthPresenter != null) {
            mAuthPresenter.destroy();
            mAuthPresenter = null;
        }
    }


    /**
     * 更新开屏广告
     */
    public void syncAdCache() {
        try {
            IAd ad = AdProxy.getInstance();
            StringBuilder builder = new StringBuilder();
            // When params is empty, no extend entries are added (not even appversion), so the ad
            // request gets an empty extend string.
            if (!TextUtils.isEmpty(params)) {
                String[] strings = params.split("&");
                StringUtils.addExtend(builder, "panel", strings.length > 0 ? strings[0] : "");
                StringUtils.addExtend(builder, "secondpanel", strings.length > 1 ? strings[1] : "");
                StringUtils.addExtend(builder, "appversion",
                        DeviceUtil.getAppVersion(Host.getContext()));
            }
            // A result overwrites the previous "ad_cache" preference value; an error is only
            // logged, so the old cache stays.
            ad.getAd("open", "", "", "", "", builder.toString(), new IAdCallback() {
                @Override
                public void onAdResult(String s) {
                    LogUtils.e("ActiveAuthService", "onAdResult result=" + s);
                    SPrefUtils.setValue("ad_cache", s);
                }

                @Override
                public void onAdError(String code, String msg) {
                    LogUtils.e("ActiveAuthService", "onAdError code=" + code + " desc=" + msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(@NonNull Context context, @Nullable String type, @Nullable String errorMsg) {

    }

    /**
     * Only steps 1 and 2 show a dialog, and only when the current activity is an XBaseActivity.
     * Step 2 also posts the log-SDK init event and uploads a failure record.
     */
    @Override
    public void failed(int stepNum, int statuCode) {
        ULogger.info("ActiveAuth", "激活认证失败 type=" + stepNum + " status=" + statuCode);
        mAuthComplete = false;
        mAuthIng = false;
        Activity activity = ActivityStacks.get().getCurrentActivity();

        switch (stepNum) {
            case 1:
                if (activity instanceof XBaseActivity) {
                    ((XBaseActivity) activity).showDialogTip(MainPageApplication.getContext().getResources().getString(R.string.tip_text_auth_error) +
                            "\n\n" + getErrorMsg(statuCode), true, R.style.hint_dialog);
                }
                break;
            case 2:
                //初始化Log
                RxBus.get().post("init_sdk", "init_logsdk");
                authLogFailed(statuCode);
                if (activity instanceof XBaseActivity) {
                    ((XBaseActivity) activity).showDialogTip(MainPageApplication.getContext().getResources().getString(R.string.tip_text_auth_error) + "\n\n"
                            + getErrorMsg(statuCode), true, R.style.hint_dialog);
                }
                break;
        }
    }

    private String getErrorMsg(int errCode) {
        return "您的终端设备异常，错误码：" + errCode;
    }

    /**
     * 认证成功日志上传
     */
    private void authLogSuccess() {
        // Builds the success record "0,SOFT,<versionName>" under log type 10; version "1.2" gives
        // "0,SOFT,1.2".
        StringBuilder builder = new StringBuilder(16);
        String name = versionName(MainPageApplication.getContext());
        builder.append("0,");
        builder.append("SOFT,");
        builder.append(name);
        builder.trimToSize();
        UpLogProxy.getInstance().uploadLog(10, builder.toString());
    }

    /**
     * Returns the installed package's versionName, or an empty string when the package lookup
     * throws NameNotFoundException.
     */
    private String versionName(Context mContext) {
        String strVersion = "";
        PackageManager manager = mContext.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
            info.applicationInfo.loadLabel(mContext.getPackageManager());
            strVersion = info.versionName;


        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return strVersion;

    }

    /**
     * Builds the failure record "1,,,<code>" with two empty middle fields; code 403 gives
     * "1,,,403", sent as log type 10.
     */
    private void authLogFailed(int errCode) {
        StringBuilder builder = new StringBuilder(16);
        builder.append("1,");
        builder.append(",");
        builder.append(",");
        builder.append(errCode);
        builder.trimToSize();
        UpLogProxy.getInstance().uploadLog(10, builder.toString());
    }
}
