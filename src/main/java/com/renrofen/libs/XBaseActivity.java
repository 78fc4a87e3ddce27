/*
 * Base landscape FragmentActivity that records its current lifecycle stage, reports each stage to
 * ActivityStacks and forwards stop, resume, pause and destroy to registered ILifeCycle listeners.
 * It takes a snapshot of logger values at creation and puts it back on every resume. It keeps the
 * topic key it finds at creation and reports it when the page finishes. It registers as a
 * VersionUpdate listener during creation and unregisters on destroy. When a version check
 * completes on a page whose isMainOrDetail returns true, it shows an update dialog only if the
 * stored date differs from today, then stores today. Subclasses customize it through overridable
 * hooks such as onCreateComplete, hasPlayer, isFullScreen and usePreloadProgress.
 */
package com.renrofen.libs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Process;
import android.support.annotation.CallSuper;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrofen.cms.VersionUpdate;
import com.renrofen.cms.bean.UpVersion;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.host.libary.ILifeCycle;
import com.renrofen.host.libary.annotation.PopupAD;
import com.renrofen.libs.util.DeviceUtil;
import com.renrofen.libs.util.DisplayUtils;
import com.renrofen.libs.util.ImageUtils;
import com.renrofen.libs.util.KeyEventUtils;
import com.renrofen.libs.util.ScreenUtils;
import com.renrofen.libs.util.SharePreferenceUtils;
import com.renrofen.libs.util.SystemUtils;
import com.renrofen.logger.LoggerMap;
import com.renrofen.plugin.details.update.UpdateDialog;
import com.renrofen.pub.uplog.UpLogProxy;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

import tv.newtv.plugin.mainpage.R;

public class XBaseActivity extends FragmentActivity implements VersionUpdate.VersionUpdateListener {
    private static final String TAG = "XBaseActivity";
    /**
     * Stage codes written to lifeCircle by the lifecycle callbacks; they rise in lifecycle order,
     * from 10 for creation to 60 for destruction.
     */
    public static final int LIFE_CIRCLE_ONCREATE = 10;
    public static final int LIFE_CIRCLE_ONSTART = 20;
    public static final int LIFE_CIRCLE_ONRESUME = 30;
    public static final int LIFE_CIRCLE_ONPAUSE = 40;
    public static final int LIFE_CIRCLE_ONSTOP = 50;
    public static final int LIFE_CIRCLE_ONDESTROY = 60;
    // 是否来自广告对话框的启动
    protected boolean isADEntry = false;
    /**
     * Captured in onCreate only when the logger reports a topic change; finish passes it to
     * onPageFinish.
     */
    private Long topicKey = 0L;

    /**
     * Set to true only in onCreate; once true, finish reports the page end for topicKey.
     */
    private boolean mTopicNeedReset = false;

    /**
     * Created in onCreate and set to null at the end of onDestroy, so it exists only between those
     * two calls.
     */
    private List<ILifeCycle> lifeCycleList;
    /**
     * True from the end of onResume until onStop.
     */
    protected boolean FrontStage = false;
    /**
     * Read by interruptKeyEvent, where a back key counts as intercepted only while this is true.
     */
    protected boolean fromOuter = false;
    /**
     * Holds the latest LIFE_CIRCLE_* code; setLifeCircle is its only writer.
     */
    protected int lifeCircle;

    /**
     * Snapshot taken in onCreate and reapplied in every onResume, both only when needRememberValue
     * returns true.
     */
    JSONObject rememberValues;

    /**
     * Overriding this to return false skips both the snapshot in onCreate and the restore in
     * onResume.
     */
    protected boolean needRememberValue() {
        return true;
    }

    public boolean hasPlayer() {
        return false;
    }

    public boolean isSpecial() {
        return false;
    }

    public void prepareMediaPlayer() {
        // do nothing
    }

    protected boolean processKeyEvent(KeyEvent event) {
        return false;
    }

    /**
     * Precondition: call only between onCreate and onDestroy, because lifeCycleList is null
     * outside that span.
     */
    public void lifeCycle(ILifeCycle lifeCycle) {
        lifeCycleList.add(lifeCycle);
    }

    public boolean isFrontStage() {
        return FrontStage;
    }

    public boolean needResetTopic() {
        return mTopicNeedReset;
    }

    /**
     * The activity finishes first; the page end is reported only when a topic change was seen
     * during onCreate.
     */
    @Override
    public void finish() {
        super.finish();
        if (needResetTopic()) {
            LoggerMap.get().onPageFinish(topicKey);
        }
    }


    protected String[] getNeedPlugins() {
        return new String[]{};
    }

    protected boolean isDetail() {
        return false;
    }

    @CallSuper
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (needRememberValue()) {
            rememberValues = LoggerMap.get().rememberLoggerValues();
        }
        // Landscape is forced unless it is already the requested orientation.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // Removing the saved support-fragment state before super.onCreate stops FragmentActivity
        // from restoring earlier fragments, so after a recreation subclasses build their fragments
        // from scratch.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("android:support:fragments")) {
                savedInstanceState.remove("android:support:fragments");
            }
        }
        super.onCreate(savedInstanceState);
        setLifeCircle(LIFE_CIRCLE_ONCREATE);
        lifeCycleList = new ArrayList<>();
        ActivityStacks.get().onCreate(this);

        Intent intent = getIntent();
        // The extra is read only when present, so isADEntry stays false for ordinary launches.
        if (intent != null && intent.hasExtra("action_ad_entry")) {
            isADEntry = getIntent().getBooleanExtra("action_ad_entry", false);
        }

        // The key is copied and the flag reset in this order, so the flag is cleared only after
        // the key is kept.
        if (LoggerMap.get().isTopicChanged()) {
            mTopicNeedReset = true;
            topicKey = LoggerMap.get().getCurrentTopicKey();
            LoggerMap.get().resetTopicChanged();
        }
        // The subclass hook runs after the listener list, stack registration, AD flag and topic
        // state are ready, and before the update listener is registered.
        onCreateComplete(savedInstanceState);

        // 更新监听
        VersionUpdate.addUpdateListener(this);
    }

    @SuppressLint("NewApi")
    @CallSuper
    protected void onCreateComplete(@Nullable Bundle savedInstanceState) {

    }


    /**
     * Always puts the home background image on the decor view. Unless usePreloadProgress returns
     * false, it then replaces the content with a centered spinner whose side is one twentieth of
     * the screen width, for example 96 px on a 1920 px wide screen.
     */
    protected void onPreLoadPlugins() {
        Bitmap homeBg = ImageUtils.getHomeBgImage();
        getWindow().getDecorView().setBackground(new BitmapDrawable(homeBg));
        if (!usePreloadProgress()) {
            return;
        }
        RelativeLayout rootView = new RelativeLayout(getApplicationContext());
        ProgressBar progressBar = new ProgressBar(getApplicationContext());
        int size = ScreenUtils.getScreenW() / 20;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size, size);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        progressBar.setLayoutParams(layoutParams);
        rootView.addView(progressBar, layoutParams);
        setContentView(rootView);
    }

    // 为首页或详情页时才弹出版本升级对话框
    protected Boolean isMainOrDetail() {
        // Returns false by default, so onVerComplete never shows the update dialog unless a
        // subclass overrides this.
        return false;
    }

    protected Boolean isMain() {
        return false;
    }


    protected boolean usePreloadProgress() {
        return true;
    }


    /**
     * Order: base stop, stage code, listeners, stack report, and FrontStage cleared last.
     */
    @Override
    protected void onStop() {
        super.onStop();
        setLifeCircle(LIFE_CIRCLE_ONSTOP);
        for (ILifeCycle lifeCycle : lifeCycleList) {
            lifeCycle.onActivityStop();
        }
        ActivityStacks.get().onStop(this);
        FrontStage = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        setLifeCircle(LIFE_CIRCLE_ONSTART);
        ActivityStacks.get().onStart(this);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Unlike the other callbacks, the stage code, logger restore, stack report, listener calls and
     * media preparation all run before super.onResume, and FrontStage becomes true only after it.
     */
    @Override
    protected void onResume() {
        setLifeCircle(LIFE_CIRCLE_ONRESUME);
        if (needRememberValue()) {
            LoggerMap.get().setRememberValues(rememberValues);
        }

        ActivityStacks.get().onResume(this);
        for (ILifeCycle lifeCycle : lifeCycleList) {
            lifeCycle.onActivityResume();
        }

        if (hasPlayer()) {
            prepareMediaPlayer();
        }
        super.onResume();
        FrontStage = true;

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @CallSuper
    @Override
    protected void onDestroy() {
        // After listeners are told of the destroy, the list is emptied and dropped, so no listener
        // outlives the activity.
        super.onDestroy();
        setLifeCircle(LIFE_CIRCLE_ONDESTROY);
        ActivityStacks.get().onDestroy(this);
        for (ILifeCycle lifeCycle : lifeCycleList) {
            lifeCycle.onActivityDestroy();
        }
        if (lifeCycleList != null) {
            lifeCycleList.clear();
        }
        lifeCycleList = null;

        Log.e(TAG, "onDestroy: activity length = " + ActivityStacks.get().getActivityLength());
        Log.e(TAG, "onDestroy: activity current = " + ActivityStacks.get().getCurrentActivity());
        // When only one activity is left in the stack and it is the main activity, the
        // special-subject logger fields are set to empty strings and addSensorsTopic is called.
        if (ActivityStacks.get().getActivityLength() == 1
                && ActivityStacks.get().isMainActivity(ActivityStacks.get().getCurrentActivity())) {
            Log.e("devlog", "XBaseActivity: onDestroy:  SensorCommonMap.getInstance().setMapKey(specialSubjectID==null)");
            LoggerMap.get().put("specialSubjectID", "");
            LoggerMap.get().put("specialSubjectName", "");
            LoggerMap.get().addSensorsTopic();
        }
        Log.e("devlog", "onDestroy: getActivityLength=" + ActivityStacks.get().getActivityLength());
        // Stops update callbacks to this activity and closes any update dialog it opened.
        VersionUpdate.removeUpdateListener(this);
        if (updateDialog != null) {
            updateDialog.closeDialog();
        }
    }

    @CallSuper
    @Override
    protected void onPause() {
        super.onPause();
        setLifeCircle(LIFE_CIRCLE_ONPAUSE);
        ActivityStacks.get().onPause(this);
        for (ILifeCycle lifeCycle : lifeCycleList) {
            lifeCycle.onActivityPause();
        }
    }

    private void setLifeCircle(int stage) {
        lifeCircle = stage;
    }



    /**
     * 判断当前按键是否是返回键
     *
     * @param event 事件
     */
    public boolean isBackPressed(KeyEvent event) {
        // For the "xunma" flavor only Escape counts as back; for every other flavor only
        // KEYCODE_BACK does.
        return (Libs.get().getFlavor().equals("xunma") && event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE)
                || (!Libs.get().getFlavor().equals("xunma") && event.getKeyCode() == KeyEvent.KEYCODE_BACK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2457 with RESULT_OK triggers this: it uploads log type 88 with "1",
        // finishes every tracked activity, then kills its own process.
        if (requestCode == 2457 && resultCode == Activity.RESULT_OK) {
            UpLogProxy.getInstance().uploadLog(88, "1");
            ActivityStacks.get().finishAllActivity();
            Process.killProcess(Process.myPid());
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In full screen, keys accepted by FullScreenAllowKey are consumed here and never reach
        // super; all other keys pass through.
        if (isFullScreen() && KeyEventUtils.FullScreenAllowKey(event)) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    protected boolean interruptKeyEvent(KeyEvent event) {
        // && binds tighter than ||, so this is true for a back key on an outer launch, or for any
        // key while isFullScreen is true.
        return fromOuter && isBackPressed(event) || isFullScreen();
    }

    public void checkNeedShake(ViewGroup group, KeyEvent event) {

    }


    public boolean isFullScreen() {
        return false;
    }


    public boolean isFullScreenActivity() {
        return false;
    }


    private boolean isDetailActivity() {
        return isDetail();
    }

    private boolean hasPopoupAD() {
        return hasAnnotation(PopupAD.class);
    }

    /**
     * Looks at the runtime subclass, not XBaseActivity; only annotations kept at runtime are
     * found.
     */
    public boolean hasAnnotation(Class clazz) {
        return getClass().getAnnotation(clazz) != null;
    }

    protected interface PreLoadCallback {
        void onPreLoad();

        void onComplete();
    }


    /**
     * Created by versionUpDialog and closed in onDestroy.
     */
    private UpdateDialog updateDialog;
    private String beforeData = "";
    private String currentData;
    private static boolean isFirstShow = false;
    private UpVersion mVersion;

    /**
     * Returns early if the activity is finishing, and checks again just before show.
     */
    public void showDialogTip(final String message, final boolean isForceUpgrade, final int themeId) {
        if (isFinishing()) {
            return;
        }
        String ErrorCode;
        String ErrorMsg;
        ErrorCode = message;
        // The message text adds the app version and device MAC to fixed support contact text.
        ErrorMsg = "应用版本号:" + DeviceUtil.getAppVersion(this) + "\nMAC地址:" + SystemUtils.getDeviceMac(this)
                + "\n如有疑问请联系客服QQ : 100000001 或拨打客服电话 : 4000000000\n微信客服：关注【示例频道】公众号，即可联系人工客服（服务时间：9：00-21：00）";
        final Dialog dialog = new Dialog(this, themeId);
        // Not cancelable, so the back key cannot close it; the button is the only way out.
        dialog.setCancelable(false);
        @SuppressLint("InflateParams") final View view = LayoutInflater.from(this).inflate(R.layout.layout_new_dialog_view, null, false);
        dialog.setContentView(view);

        ((TextView) view.findViewById(R.id.id_dialog_error_code)).setText(ErrorCode);
        ((TextView) view.findViewById(R.id.id_dialog_msg)).setText(ErrorMsg);
        ((Button) view.findViewById(R.id.id_dialog_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // For a forced upgrade, closing the tip also exits the app through ActivityStacks.
                if (isForceUpgrade) {
                    ActivityStacks.get().ExitApp(XBaseActivity.this);
                }

            }
        });
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Width and height come from DisplayUtils.translate of 1440 and 650.
            params.width = DisplayUtils.translate(1440, 0);
            params.height = DisplayUtils.translate(650, 1);
            window.setAttributes(params);
        }

        if (!this.isFinishing()) {
            dialog.show();
        }

    }

    /**
     * Version check errors are ignored here.
     */
    @Override
    public void onChkVerErr(String error, String errorMsg) {

    }

    /**
     * The result is kept in mVersion. The dialog opens only when isMainOrDetail is true, the
     * version is non-null and today's date string differs from the stored one; if the stored value
     * already equals today, nothing is shown.
     */
    @Override
    public void onVerComplete(@Nullable UpVersion version, boolean apkExist) {
        this.mVersion = version;
        if (version != null) {
            Log.d(TAG, "onVerComplete: upVersion = " + version.toString());
        }
        Log.d(TAG, "onVerComplete: isMainOrDetail = " + isMainOrDetail());
        // Uses the default locale and time zone, so the day changes at local midnight.
        currentData = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
        Log.d(TAG, "onVerComplete: currentData = " + currentData);
        Log.d(TAG, "onVerComplete: beforeData = " + SharePreferenceUtils.getVersionData());
        if (isMainOrDetail() && mVersion != null && !currentData.equals(SharePreferenceUtils.getVersionData())) {
            Log.d(TAG, "onVerComplete: dialog is show ");
            versionUpDialog(mVersion, apkExist);
        }
    }

    private void versionUpDialog(UpVersion version, boolean apkExist) {
        // Today is stored before the dialog opens, so it is not offered again that day even if it
        // is dismissed.
        SharePreferenceUtils.setVersionData(currentData);
        updateDialog = new UpdateDialog();
        // The click callback only logs whether the user chose to upgrade.
        updateDialog.show(version, apkExist, isUpgrade -> Log.d(TAG, "on UpdateDialog click, is do upgrade = " + isUpgrade));
    }
}
