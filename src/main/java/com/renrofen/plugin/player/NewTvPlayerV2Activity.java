/*
 * Hosts a full-window player: onCreate builds a PlayerCenter from the launch intent over the
 * window's content view, and each later lifecycle callback is forwarded to it while it is
 * non-null. The activity is also the PlayerCenter's listener, so reports come back here.
 * Completion or doFinish shows a toast and closes the screen, an episode change becomes the
 * activity result, and a release reveals the fl overlay that onResume hides. Key events go to the
 * NewTVLauncherPlayerViewManager singleton first, and this activity registers itself with that
 * singleton as the player context.
 */
package com.renrofen.plugin.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.renrofen.cboxtv.dancer.R;
import com.renrofen.libs.util.ToastUtil;
import com.renrofen.logger.LoggerMap;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;

@NBSInstrumented
public class NewTvPlayerV2Activity extends BaseActivity implements CenterListener {

    private static final String TAG = "NewTvPlayerV2Activity";
    public NBSTraceUnit _nbs_trace;
    private PlayerCenter mPlayerCenter;
    private FrameLayout fl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        // Tags later logging with a fixed play-source label for this entry point.
        LoggerMap.get().put("playSource", "推荐位播放器");
        // The same singleton receives the key events in the handlers below.
        NewTVLauncherPlayerViewManager.getInstance().setPlayerContext(this);

        // The constructor may already call doFinish on this activity, either because the intent
        // lacks a content id or type or because the type is unsupported. In that case finish() is
        // pending while onCreate completes, and the lifecycle forwards that follow reach no
        // factory.
        mPlayerCenter = new PlayerCenter(this,
                (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content),
                getIntent(),
                this);
        mPlayerCenter.onCreate();
        fl = findViewById(R.id.fl);
        // Raised above the other views in the content view, which is the container the player
        // content is given.
        fl.bringToFront();
        NBSAppInstrumentation.activityCreateEndIns();
    }


    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        if (mPlayerCenter != null) {
            mPlayerCenter.onResume();
        }
        // Hidden on every resume, so the overlay shows only between onPlayerRelease and the next
        // resume.
        fl.setVisibility(View.INVISIBLE);
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        if (mPlayerCenter != null) {
            mPlayerCenter.onStart();
        }
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onPause() {
        Log.e(TAG, "onPause: ");
        super.onPause();
        if (mPlayerCenter != null) {
            mPlayerCenter.onPause();
        }
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        Log.e(TAG, "onStop: ");
        super.onStop();
        if (mPlayerCenter != null) {
            mPlayerCenter.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        // super runs before the PlayerCenter is torn down; nulling the field turns any later
        // forward into a no-op.
        super.onDestroy();
        if (mPlayerCenter != null) {
            mPlayerCenter.onDestroy();
        }
        mPlayerCenter = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        Log.e(TAG, "onKeyDown: ");
        // When dispatchKeyEvent did not consume the event, the manager sees it here a second time,
        // through super's dispatch.
        NewTVLauncherPlayerViewManager.getInstance().onKeyDown(keyCode, event);
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onBackPressed() {
        Log.e(TAG, "onBackPressed");
        super.onBackPressed();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Log.e(TAG, "onKeyUp: " + keyCode);
        NewTVLauncherPlayerViewManager.getInstance().onKeyUp(keyCode, event);
        // Always consumes key-up without calling super, so the platform's default key-up handling
        // does not run; back and escape are handled on key down in dispatchKeyEvent instead.
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.e(TAG, "action:" + event.getAction() + ",keyCode=" + event.getKeyCode());
        // The manager gets first refusal on every key event; a true return stops all further
        // handling, including the back/escape finish below.
        if (NewTVLauncherPlayerViewManager.getInstance().dispatchKeyEvent(event)) {
            return true;
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
                // Finishes on the down event, yet the event still continues to super, which calls
                // onKeyDown.
                finish();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onCenterError(String errorMsg) {

    }

    @Override
    public void onAllPlayComplete() {
        ToastUtil.showToast(getApplicationContext(), "全部播放结束");
        finish();
    }

    @Override
    public void onEpisodeChange(int index, int position) {
        Log.e(TAG, "onEpisodeChange,index:" + index + ",position:" + position);
        // Only the episode index goes into the result, and the position is just logged. Each
        // change overwrites the previous result, so the caller receives the last index reached.
        Intent intent = new Intent();
        intent.putExtra("index", index);
        setResult(Activity.RESULT_OK, intent);
    }

    @Override
    public void onPlayerRelease() {
        Log.e(TAG, "onPlayerRelease: ");
        // Reveals the overlay that onResume hid.
        fl.setVisibility(View.VISIBLE);
    }

    @Override
    public void doFinish(String message) {
        ToastUtil.showToast(getApplicationContext(), message);
        finish();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

}
