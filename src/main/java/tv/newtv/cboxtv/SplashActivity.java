/*
 * Entry activity that routes the launch. With no network it shows an error tip and stays open.
 * Otherwise it parses the launch intent for an external jump and either runs that jump or opens
 * LauncherActivity, then finishes itself. finish is overridden to issue a second framework finish
 * one second later through the decor view.
 */
package tv.newtv.cboxtv;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.renrofen.external.ExternalJumper;
import com.renrofen.host.LauncherActivity;
import com.renrofen.host.utils.ErrorTipView;
import com.sensorsdata.analytics.android.sdk.util.NetworkUtils;

@NBSInstrumented
public class SplashActivity extends FragmentActivity {
    public NBSTraceUnit _nbs_trace;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("SplashActivity", "onNewIntent");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // The error tip is built on this activity, and the method returns without calling finish,
        // so the page stays until the user leaves. The create-end trace call is repeated here
        // because the one at the end is skipped.
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            new ErrorTipView.Builder()
                    .activity(this)
                    .firstLineText("网络异常")
                    .secondLineText("网络不可用，请检查网络连接")
                    .build();
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }
        ExternalJumper.parse(getIntent(), "dancer");

        // An external request is run directly only when other activities already sit below this
        // one in the task. A launch where this activity is the task root goes to LauncherActivity
        // instead.
        if (ExternalJumper.isFromOuter() && !isTaskRoot()) {
            ExternalJumper.invokeAction();
            finish();
        } else {
            enterLauncher(null);
            // Zero enter and exit animations make the switch to the launcher happen with no
            // visible transition.
            overridePendingTransition(0, 0);
            finish();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void finish() {
        super.finish();
        // The runnable calls the framework finish again after 1000 ms. Posting needs the window's
        // decor view, so getWindow must be usable whenever finish is called.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                SplashActivity.super.finish();
            }
        }, 1000);
    }

    /**
     * A null intent produces a new explicit intent. A supplied intent keeps its action and extras
     * and is only retargeted to LauncherActivity. onCreate passes null.
     */
    private void enterLauncher(Intent intent) {
        Log.d("SplashActivity", "enter launcherActivity");
        if (null != intent) {
            intent.setClass(this, LauncherActivity.class);
        } else {
            intent = new Intent(this, LauncherActivity.class);
        }
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
