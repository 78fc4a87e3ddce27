/*
 * Works as a waiting screen: it opens the detail activity after five seconds and then closes
 * itself. The content id comes from the launching intent's "content_uuid" extra, with a fixed id
 * used when that extra is missing or empty. The delayed task is posted to a main-looper handler
 * and removed in onDestroy, so leaving early cancels the launch. The other lifecycle and key
 * overrides only wrap the superclass calls in tracing hooks.
 */
package com.renrofen.plugin.details;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.renrofen.libs.MainLooper;

import tv.newtv.plugin.mainpage.R;

@NBSInstrumented
public class MainActivity extends FragmentActivity {
    public NBSTraceUnit _nbs_trace;
    /**
     * Bound to the main looper so the launch task runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept in a field so that onDestroy can remove this same instance from the handler.
     */
    private Runnable mLaunchTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, so the traced span covers all of creation up to
        // activityCreateEndIns.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Declared final so the anonymous Runnable can capture it; it is null when the extra is
        // absent.
        final String contentUUID = getIntent().getStringExtra("content_uuid");
        mLaunchTask = new Runnable() {
            @Override
            public void run() {

                Intent intent = new Intent(MainActivity.this, ProgrameSeriesAndVarietyDetailActivity.class);
                // TextUtils.isEmpty returns true for both null and "", so either case falls back
                // to the fixed id.
                if (TextUtils.isEmpty(contentUUID)){
                    intent.putExtra("content_uuid","11546655");
                }else {
                    intent.putExtra("content_uuid",contentUUID);
                }

                startActivity(intent);
                // Finishing removes this screen from the back stack, so Back from the detail page
                // does not return here.
                finish();
            }
        };
        // 5000 ms means the detail page opens five seconds after creation, unless the task is
        // removed first.
        mHandler.postDelayed(mLaunchTask, 5000);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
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

    @Override
    protected void onDestroy() {
        // Without this line, leaving during the five-second wait would still start the detail
        // activity afterwards.
        mHandler.removeCallbacks(mLaunchTask);
        super.onDestroy();
    }
}
