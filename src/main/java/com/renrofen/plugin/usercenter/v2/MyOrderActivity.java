/*
 * Shows the QR code that opens the order list on a phone. onCreateComplete reads the stored token
 * and asks OrderPersenterK for a code with forward "orderList". Each successful answer draws the
 * code into qr and posts a task on qr that asks for a new code once this one expires, so the cycle
 * repeats for as long as the page lives. onDestroy removes the pending task and nulls qr and the
 * presenter; the callback and the task both check these before acting.
 */
package com.renrofen.plugin.usercenter.v2;

import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import com.renrofen.libs.util.SharePreferenceUtils;
import com.renrofen.plugin.usercenter.BaseActivity;
import com.renrofen.plugin.usercenter.util.QrcodeUtil;
import com.renrofen.plugin.usercenter.v2.data.ticket.MZUrl;
import com.renrofen.plugin.usercenter.v2.presenter.OrderPersenterK;
import com.renrofen.plugin.usercenter.v2.presenter.OrderView;

import org.jetbrains.annotations.NotNull;

import tv.newtv.plugin.mainpage.R;

/**
 * 消费记录: the order list is read on the phone; this page shows the QR code that opens it,
 * renewed whenever the code expires.
 */
public class MyOrderActivity extends BaseActivity implements OrderView {

    private static final String TAG = "MyOrderActivity";

    private ImageView qr;
    private OrderPersenterK orderPersenter;
    private QrcodeUtil qrcodeUtil;
    private String token;
    private String forward;
    /**
     * Only the most recently posted refresh is kept here, so it is the one onDestroy removes from
     * qr.
     */
    private Runnable refreshTask;

    @Override
    protected void onCreateComplete(Bundle savedInstanceState) {
        super.onCreateComplete(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        qr = findViewById(R.id.qr);
        qrcodeUtil = new QrcodeUtil();
        token = SharePreferenceUtils.getToken(this);
        forward = "orderList";
        orderPersenter = new OrderPersenterK(this);
        // The first request; its success starts the refresh cycle.
        orderPersenter.tencentMemberQrCode(token, forward);
    }

    /**
     * Offline notices are ignored, so the page stays open.
     */
    @Override
    public void userOffline(@NotNull String message) {
    }

    @Override
    public void tencentMemberQrCodeSuccess(@NotNull MZUrl t) {
        // qr is nulled in onDestroy, so a late reply draws nothing and schedules no refresh.
        if (qr != null) {
            Log.d(TAG, "tencentMemberQrCodeSuccess: " + t.getVerification_uri() + ", expire_in: " + t.getExpire_in());
            qrcodeUtil.createQRImage(t.getVerification_uri(),
                    getResources().getDimensionPixelOffset(R.dimen.width_384px),
                    getResources().getDimensionPixelOffset(R.dimen.width_384px), null, qr);
            refreshTask = new Runnable() {
                @Override
                public void run() {
                    // The presenter is null once the page is destroyed, so a task that already ran
                    // skips the request.
                    if (orderPersenter != null) {
                        orderPersenter.tencentMemberQrCode(token, forward);
                    }
                }
            };
            // expire_in is in seconds and 1000L makes the delay a long, e.g. 300 gives 300000 ms.
            qr.postDelayed(refreshTask, t.getExpire_in() * 1000L);
        }
    }

    @Override
    public void tencentMemberQrCodeFail(@NotNull String code, @NotNull String msg) {
        // A failure is only logged and schedules no refresh, so the last code stays on screen.
        Log.d(TAG, "tencentMemberQrCodeFail: " + code + ", " + msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (qr != null) {
            qr.removeCallbacks(refreshTask);
            qr = null;
        }
        orderPersenter = null;
    }
}
