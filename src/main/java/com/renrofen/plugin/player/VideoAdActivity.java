/*
 * Plays a startup ad video from the launch intent and closes when playback completes. The intent
 * supplies the video uri, the play time and the jump detail used for reporting; without a uri,
 * nothing plays. The player view is torn down on each stop and rebuilt on restart. Progress
 * callbacks update the countdown text and keep the latest elapsed time, and every finish sends an
 * ad report built from the jump detail and that time.
 */
package com.renrofen.plugin.player;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.renrofen.cboxtv.dancer.R;
import com.renrofen.libs.ad.ADPlayerCallBack;
import com.renrofen.libs.util.LogUtils;
import com.renrofen.plugin.player.player.ad.StartUpAdPlayerView;
import com.renrofen.pub.ad.AdProxy;
import com.renrofen.pub.ad.IAd;
import com.renrofen.pub.utils.URLUtils;

import java.util.Locale;
import java.util.Map;

@NBSInstrumented
public class VideoAdActivity extends BaseActivity implements ADPlayerCallBack {

    private static final String TAG = "VideoAdActivity";
    public NBSTraceUnit _nbs_trace;
    private StartUpAdPlayerView videoView;
    private TextView countDownView;
    /**
     * Becomes null if the extra is absent; reportAd treats null and empty alike.
     */
    private String jumpDetail = "";
    /**
     * Last elapsed value from onTimeAD; it stays 0 until the first progress callback, and a 0
     * suppresses the report.
     */
    private int currentTime = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_ad);
        countDownView = findViewById(R.id.count_down);
        String uri = getIntent().getStringExtra("action_uri");
        int totalTime = getIntent().getIntExtra("play_time", 0);
        jumpDetail = getIntent().getStringExtra("jump_detail");
        Log.e(TAG, "uri:" + uri + ",totalTime:" + totalTime);
        if (!TextUtils.isEmpty(uri)) {
            prepareVideoView(uri, totalTime);
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void prepareVideoView(String uri, int totalTime) {
        // The view is built only when none exists; otherwise the existing one is reused and
        // restarted with the given source.
        if (videoView == null) {
            FrameLayout playerViewWrapper = findViewById(R.id.video_view);
            videoView = new StartUpAdPlayerView(this);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            videoView.setVisibility(View.GONE);
            // Routes videoPlayComplete and onTimeAD back to this activity.
            videoView.setCallback(this);
            videoView.setLayoutParams(lp);
            playerViewWrapper.addView(videoView, lp);
        }
        videoView.setVisibility(View.VISIBLE);
        videoView.setDataSource(uri);
        videoView.setTotalTime(totalTime);
        videoView.play();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
        // Released and nulled on every stop. onRestart prepares a new player view when the
        // user returns to this activity.
        if (videoView != null) {
            videoView.release();
            ((FrameLayout) findViewById(R.id.video_view)).removeView(videoView);
            videoView = null;
        }
    }

    @Override
    public void videoPlayComplete() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish, so every call to finish, including the one on completion,
        // attempts a report.
        reportAd();
    }

    private void reportAd() {
        try {
            IAd adProxy = AdProxy.getInstance();
            // Both conditions are required: a missing jump detail, or no progress yet, only logs.
            if (!TextUtils.isEmpty(jumpDetail) && currentTime > 0) {
                Log.e(TAG, "jumpDetail:" + jumpDetail);
                // The ids and the extend field come from the jump detail's extension values; an
                // absent key gives null from the map.
                Map<String, String> mapValues = URLUtils.getExtValues(jumpDetail);
                adProxy.report(
                        mapValues.get("mid"),
                        mapValues.get("aid"),
                        mapValues.get("id"),
                        null, null,
                        String.valueOf(currentTime),
                        mapValues.get("extend")
                );
            } else {
                Log.e(TAG, "jumpDetail is empty or currentTime:" + currentTime);
            }
        } catch (Exception e) {
            // Failures while parsing or reporting are logged and swallowed, so they cannot
            // propagate out of finish.
            LogUtils.e(TAG, e.getMessage());
            e.printStackTrace();
        }

    }

    @Override
    public void onTimeAD(int current, int total) {
        Log.e(TAG, "current:" + current + ",total:" + total);
        // Revealed on the first progress callback and then left visible.
        if (countDownView.getVisibility() != View.VISIBLE) {
            countDownView.setVisibility(View.VISIBLE);
        }
        currentTime = current;
        // Remaining time is clamped at zero: total 15 and current 4 shows 11, while current 16
        // shows 0 rather than -1.
        countDownView.setText(String.format(Locale.getDefault(), "广告剩余时间 %d 秒", Math.max(total - current, 0)));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        String uri = getIntent().getStringExtra("action_uri");
        // Rebuilds from the same extras onCreate used; the null check avoids adding a second view
        // if onStop's teardown did not run.
        if (videoView == null && !TextUtils.isEmpty(uri)) {
            prepareVideoView(uri, getIntent().getIntExtra("play_time", 0));
        }
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }
}
