package com.renrofen.host;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrofen.external.ExternalJumper;
import com.renrofen.libs.Constant;
import com.renrofen.libs.XBaseActivity;
import com.renrofen.libs.ad.AD;
import com.renrofen.libs.ad.ADItem;
import com.renrofen.libs.ad.ADParser;
import com.renrofen.libs.util.SPrefUtils;

import tv.newtv.cboxtv.ActiveAuthService;
import tv.newtv.cboxtv.MainActivity;

/**
 * Entered from SplashActivity. Waits until the boot guide is ready, starts the device
 * activation and the start-ad cache refresh, shows the start ad cached by the last run (if any),
 * then opens the main page, passing on an action the app was started with from outside.
 */
public class LauncherActivity extends XBaseActivity implements AD.ADListener {

    private static final String TAG = "LauncherActivity";
    private static final String ACTION_BOOT_GUIDE_READY = "com.renrofen.bootguide.ready";

    private AD mAd;
    private ImageView mAdImage;
    private TextView mAdTime;
    private boolean mEntered = false;
    private boolean mReceiverRegistered = false;

    private final BroadcastReceiver mBootGuideReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onBootGuideReady();
        }
    };

    @Override
    protected void onCreateComplete(@Nullable Bundle savedInstanceState) {
        super.onCreateComplete(savedInstanceState);
        if (Constant.BOOTGUIDEREADY) {
            onBootGuideReady();
        } else {
            Log.d(TAG, "wait for boot guide");
            mReceiverRegistered = true;
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(
                    mBootGuideReceiver, new IntentFilter(ACTION_BOOT_GUIDE_READY));
        }
    }

    private void onBootGuideReady() {
        unregisterBootGuideReceiver();
        // Activation's failure dialog shows on whichever XBaseActivity is on top by then.
        ActiveAuthService.get().startCheckAuth();
        // The refreshed ad is shown at the next start; this start shows the cached one.
        String adCache = (String) SPrefUtils.getValue("ad_cache", "");
        ActiveAuthService.get().syncAdCache();
        mAd = ADParser.parseADString(getApplicationContext(), adCache);
        if (mAd == null) {
            enterMain(null);
            return;
        }
        showAd();
    }

    private void showAd() {
        FrameLayout root = new FrameLayout(this);
        mAdImage = new ImageView(this);
        mAdImage.setScaleType(ImageView.ScaleType.FIT_XY);
        root.addView(mAdImage, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mAdTime = new TextView(this);
        FrameLayout.LayoutParams timeParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END);
        root.addView(mAdTime, timeParams);
        setContentView(root);
        mAd.setAdListener(this);
        mAd.start();
    }

    @Override
    public void onTimeChange(int currentTime, int totalTime) {
        if (mAdTime != null) {
            mAdTime.setText(String.valueOf(Math.max(totalTime - currentTime, 0)));
        }
    }

    @Override
    public void onComplete() {
        enterMain(null);
    }

    /**
     * Only image ads are shown here; a video item ends the ad.
     */
    @Override
    public void changeAD(ADItem adItem) {
        if ("video".equals(adItem.AdType)) {
            mAd.cancel();
            return;
        }
        mAd.loadAd(mAdImage, getApplicationContext(), adItem.AdUrl, 0, 0, false, null);
    }

    @Override
    public boolean insideLoadAD() {
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // OK on an ad with a "uri" event opens its target from the main page.
        if (mAd != null && event.getAction() == KeyEvent.ACTION_UP
                && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER
                || event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                && mAd.isAdHasEvent()) {
            ADItem item = mAd.getCurrentAdItem();
            enterMain(item.eventContent);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * adEventContent: the clicked start ad's event JSON, or null.
     */
    private void enterMain(String adEventContent) {
        if (mEntered) {
            return;
        }
        mEntered = true;
        if (mAd != null) {
            mAd.setAdListener(null);
            mAd.cancel();
        }
        if (ExternalJumper.isFromOuter()) {
            // A "panel" jump carries the tab as raw params; every other action, OPEN_NAVIGATION
            // included, goes through the router.
            if ("panel".equals(ExternalJumper.getActionType())) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("action", "panel");
                intent.putExtra("params", ExternalJumper.getExternalParams());
                startActivity(intent);
                ExternalJumper.clear();
            } else {
                // The listener finishes all screens and opens the target by itself.
                ExternalJumper.invokeAction();
            }
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            if (adEventContent != null) {
                intent.putExtra("action", "uri");
                intent.putExtra("params", adEventContent);
            }
            startActivity(intent);
        }
        overridePendingTransition(0, 0);
        finish();
    }

    private void unregisterBootGuideReceiver() {
        if (mReceiverRegistered) {
            mReceiverRegistered = false;
            LocalBroadcastManager.getInstance(getApplicationContext())
                    .unregisterReceiver(mBootGuideReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterBootGuideReceiver();
        if (mAd != null) {
            mAd.setAdListener(null);
            mAd.cancel();
        }
        super.onDestroy();
    }
}
