/*
 * Base plain Activity for dialog-style screens. Whenever content is set, it fills the window and
 * paints the decor with the subclass's background color, or transparent when that color is 0. At
 * creation it forces landscape, except for a translucent or floating window on Android 8.0, which
 * gets unspecified orientation. The orientation is written into the activity's private
 * ActivityInfo by reflection, falling back to setRequestedOrientation. Lifecycle callbacks report
 * to ActivityStacks and go to registered ILifeCycle listeners, and an "action_from" extra marks
 * outer launches and uploads a log entry carrying the app version name.
 */
package com.renrofen.libs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.host.libary.ILifeCycle;
import com.renrofen.host.libary.annotation.PopupAD;
import com.renrofen.libs.util.KeyEventUtils;
import com.renrofen.pub.uplog.UpLogProxy;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

abstract public class XBaseDialogActivity extends Activity {
    public boolean hasPlayer() {
        return false;
    };

    public void prepareMediaPlayer() {};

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


    public boolean isFrontStage(){
        return FrontStage;
    }
    private List<ILifeCycle> lifeCycleList;
    protected boolean isADEntry = false;
    /**
     * True from the end of onResume until onStop.
     */
    protected boolean FrontStage = false;
    /**
     * Taken from the "action_from" extra in onCreate; interruptKeyEvent reads it.
     */
    protected boolean fromOuter = false;

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * A return value of 0 makes changeParams use a transparent decor background.
     */
    abstract public int getBackgroundColor();

    /**
     * Runs after every setContentView overload, so each content change also resets the background
     * and the full-size window layout.
     */
    private void changeParams() {
        getWindow().getDecorView().setBackgroundColor(getBackgroundColor() != 0 ? getBackgroundColor() : Color.TRANSPARENT);
        getWindow().setLayout(MATCH_PARENT, MATCH_PARENT);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        changeParams();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        changeParams();
    }


    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        changeParams();
    }

    /**
     * Reads the window attributes through the hidden internal styleable array and calls the hidden
     * ActivityInfo.isTranslucentOrFloating by reflection. Any exception is printed and yields
     * false, and the TypedArray is recycled even if the call fails.
     */
    private boolean isTranslucentOrFloating(Activity activity) {
        boolean isTranslucentOrFloating = false;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable")
                    .getField("Window").get(null);
            final TypedArray ta = activity.obtainStyledAttributes(styleableRes);
            try {
                Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
                m.setAccessible(true);
                isTranslucentOrFloating = (boolean) m.invoke(null, ta);
                m.setAccessible(false);
            } finally {
                ta.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  isTranslucentOrFloating;
    }

    /**
     * Writes screenOrientation straight into Activity's private mActivityInfo field, bypassing
     * setRequestedOrientation; it returns false on any reflection failure so the caller can fall
     * back.
     */
    private boolean fixOrientation(Activity activity, int screenOrientation) {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) field.get(activity);
            activityInfo.screenOrientation = screenOrientation;
            field.setAccessible(false);
            return  true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On API 26 and above, requests from a translucent or floating activity are dropped
        // without notice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (isTranslucentOrFloating(this)) {
                return;
            }
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Only exactly API 26 takes the unspecified branch. In the else branch on later versions,
        // a translucent activity's fallback call is dropped by the override above, so only the
        // reflective write has effect there.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating(this)) {
            boolean result = fixOrientation(this, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            if (!result) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        } else {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                boolean result = fixOrientation(this, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                if (!result) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        }
        super.onCreate(savedInstanceState);
        // Runs before any setContentView, as requestFeature must come before content is added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        lifeCycleList = new ArrayList<>();
        ActivityStacks.get().onCreate(this);
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("action_from")) {
                // An outer launch uploads log type 88 with "0," followed by the version name.
                fromOuter = intent.getBooleanExtra("action_from", false);
                if (fromOuter) {
                    try {
                        StringBuilder builder = new StringBuilder(32);
                        PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                        builder.append("0").append(",");
                        builder.append(packageInfo.versionName);
                        builder.trimToSize();
                        UpLogProxy.getInstance().uploadLog(88,  builder.toString());
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (intent.hasExtra("action_ad_entry")){
                isADEntry = getIntent().getBooleanExtra("action_ad_entry", false);
            }
        }
    }

    protected void onStop() {
        super.onStop();

        for (ILifeCycle lifeCycle : lifeCycleList) {
            lifeCycle.onActivityStop();
        }
        ActivityStacks.get().onStop(this);
        FrontStage = false;
    }

    protected void onStart() {
        super.onStart();
        ActivityStacks.get().onStart(this);
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The stack report, listener calls and media preparation run before super.onResume; FrontStage
     * becomes true only after it.
     */
    protected void onResume() {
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

    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    protected void onDestroy() {
        super.onDestroy();
        ActivityStacks.get().onDestroy(this);
        for (ILifeCycle lifeCycle : lifeCycleList) {
            lifeCycle.onActivityDestroy();
        }
        // After listeners are told of the destroy, the list is emptied and dropped.
        if (lifeCycleList != null) {
            lifeCycleList.clear();
        }
        lifeCycleList = null;
    }

    protected void onPause() {
        super.onPause();
        ActivityStacks.get().onPause(this);
        for (ILifeCycle lifeCycle : lifeCycleList) {
            lifeCycle.onActivityPause();
        }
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
        // Request code 2457 with RESULT_OK uploads log type 88 with "1", finishes every tracked
        // activity and kills its own process.
        if (requestCode == 2457 && resultCode == Activity.RESULT_OK) {
            UpLogProxy.getInstance().uploadLog(88,  "1");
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
        // In full screen, keys accepted by FullScreenAllowKey are consumed and never reach super.
        if (isFullScreen()) {
            if (KeyEventUtils.FullScreenAllowKey(event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    protected boolean interruptKeyEvent(KeyEvent event) {

        // && binds tighter than ||: true for a back key on an outer launch, or for any key in full
        // screen.
        return fromOuter && isBackPressed(event) || isFullScreen();
    }

    public boolean isFullScreen() {
        return false;
    }

    public boolean isFullScreenActivity() {
        return false;
    }

    protected boolean isDetail() {
        return false;
    }

    private boolean isDetailActivity() {
        return isDetail();
    }

    private boolean hasPopoupAD() {
        return hasAnnotation(PopupAD.class);
    }

    /**
     * Looks at the runtime subclass; only annotations kept at runtime are found.
     */
    private boolean hasAnnotation(Class clazz) {
        return getClass().getAnnotation(clazz) != null;
    }
}
