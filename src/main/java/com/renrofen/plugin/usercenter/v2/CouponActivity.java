/*
 * Shows the user's coupons beside a QR code and two buttons. On creation it reads the stored token
 * and asks the presenter for a QR code and for the voucher lists; the presenter answers through
 * the CouponView callbacks below. The QR callback draws the image and schedules a new request once
 * the code expires, so the QR code keeps renewing until onDestroy removes the pending task. The
 * voucher callback merges unused and expired vouchers into mList, shows either the list or the
 * empty images, and prints how many unused vouchers there are. Key handling blocks some D-pad
 * moves depending on whether mList is empty.
 */
package com.renrofen.plugin.usercenter.v2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.renrofen.libs.Libs;
import com.renrofen.libs.util.SharePreferenceUtils;
import com.renrofen.logger.LoggerMap;
import com.renrofen.plugin.usercenter.BaseActivity;
import com.renrofen.plugin.usercenter.util.QrcodeUtil;
import com.renrofen.plugin.usercenter.util.ToastUtil;
import com.renrofen.plugin.usercenter.v2.data.ticket.MZUrl;
import com.renrofen.plugin.usercenter.v2.data.ticket.UnusedVoucher;
import com.renrofen.plugin.usercenter.v2.data.ticket.UnusedVouchers;
import com.renrofen.plugin.usercenter.v2.member.CouponAdapter;
import com.renrofen.plugin.usercenter.v2.member.CouponOnClickLister;
import com.renrofen.plugin.usercenter.v2.member.MemberCenterActivity;
import com.renrofen.plugin.usercenter.v2.presenter.CouponPersenterK;
import com.renrofen.plugin.usercenter.v2.presenter.CouponView;
import com.renrofen.plugin.usercenter.v2.presenter.ICouponPersenterK;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import tv.newtv.plugin.mainpage.R;

@NBSInstrumented
public class CouponActivity extends BaseActivity implements CouponView, View.OnClickListener, CouponOnClickLister {

    public NBSTraceUnit _nbs_trace;

    private ImageView qr;

    private ICouponPersenterK couponPersenter;

    private TextView addConpon, payVip;

    private RecyclerView recyclerView;

    private String token;

    private String forward;

    private QrcodeUtil qrcodeUtil;

    /**
     * Kept in a field so onDestroy can remove the pending refresh from qr's message queue.
     */
    private Runnable qrRefreshTask;


    /**
     * Filled only by getUnusedVouchersSuccess, which appends to it; its size also decides which
     * D-pad moves dispatchKeyEvent blocks.
     */
    private List<UnusedVoucher> mList = new ArrayList<>();

    private CouponAdapter adapter;

    // 有多少可用优惠券
    private TextView canUseCouponSize;

    private ImageView emptyUp, emptyDown;


    private static final String TAG = "CouponActivity";

    @Override
    protected void onCreateComplete(Bundle savedInstanceState) {
        super.onCreateComplete(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        qr = findViewById(R.id.qr);
        addConpon = findViewById(R.id.add_coupon);
        payVip = findViewById(R.id.pay_vip);
        recyclerView = findViewById(R.id.recycleView);
        canUseCouponSize = findViewById(R.id.canuse_coupon_size);
        emptyUp = findViewById(R.id.empty_up);
        emptyDown = findViewById(R.id.empty_down);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // 需要注意recyclerview布局垂直还是水平
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        token = SharePreferenceUtils.getToken(this);

        // Sent with the first QR request and with every scheduled refresh.
        forward = "vipPay";

        couponPersenter = new CouponPersenterK(this);
        // Both requests are asynchronous; results come back through the CouponView callbacks of
        // this activity.
        couponPersenter.tencentMemberQrCode(token, forward);
        couponPersenter.getUnusedVouchers(token, Libs.get().getAppKey(), Libs.get().getChannelId());

        qrcodeUtil = new QrcodeUtil();

        addConpon.setOnClickListener(this);
        payVip.setOnClickListener(this);
    }


    @Override
    public void userOffline(@NotNull String msg) {

    }

    @Override
    public void tencentMemberQrCodeSuccess(@NotNull MZUrl t) {
        if (qr != null) {
            Log.d(TAG, "tencentMemberQrCodeSuccess: " + t.getVerification_uri() + ",t.getExpire_in():" + (t.getExpire_in()));
            qrcodeUtil.createQRImage(t.getVerification_uri(),
                    getResources().getDimensionPixelOffset(R.dimen.width_384px),
                    getResources().getDimensionPixelOffset(R.dimen.height_380px), null, qr);

            // 注册一个延时任务
            qrRefreshTask = new Runnable() {
                @Override
                public void run() {
                    if (couponPersenter != null) {
                        couponPersenter.tencentMemberQrCode(token, forward);
                    }
                }
            };
            // expire_in is in seconds, so 300 becomes 300000 ms; the 1000L keeps the product a
            // long. Posting on qr runs the refresh on the UI thread, which then draws a new code
            // and schedules the next refresh.
            qr.postDelayed(qrRefreshTask, t.getExpire_in() * 1000L);
        }
    }

    @Override
    public void tencentMemberQrCodeFail(@NotNull String error_code, @NotNull String error_msg) {
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // With no list entries there is nothing below the buttons, so DOWN on either
                    // button is consumed and never reaches super.
                    if (null != addConpon && addConpon.hasFocus() && mList.size() == 0) {
                        return true;
                    } else if (null != payVip && payVip.hasFocus() && mList.size() == 0) {
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // LEFT from the add-coupon button is always consumed, whether or not the list
                    // has entries.
                    if (null != addConpon && addConpon.hasFocus()) {
                        return true;
                    }
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void getUnusedVouchersSuccess(@NotNull UnusedVouchers vouchers) {
        // A non-zero error code only shows a toast; the list, the empty images and the count stay
        // as they were.
        if (vouchers.getErrorCode() != 0) {
            ToastUtil.toastMessage(this, vouchers.getErrorMessage());
        } else {
            UnusedVouchers.ResponseBean response = vouchers.getResponse();

            // 未使用
            if ((response.getUnusedVouchers() != null) && (response.getUnusedVouchers().size() > 0)) {
                // The initial focus goes to the pay button when unused vouchers exist, otherwise
                // to the add-coupon button.
                payVip.requestFocus();
                for (int i = 0; i < response.getUnusedVouchers().size(); i++) {
                    String valid_start_time = response.getUnusedVouchers().get(i).getValidStartTime();
                    String valid_end_time = response.getUnusedVouchers().get(i).getValidEndTime();
                    // The label joins start and end time with "至" unless the date check below
                    // replaces it.
                    String validTime = valid_start_time + "至" + valid_end_time;
                    // Despite its name, getSecondsFromDate returns epoch milliseconds, which are
                    // compared against TimeUtil's current time. An empty or unparseable end time
                    // yields 0, so the voucher is shown as "已过期" whenever the current time is
                    // positive.
                    long seconds = getSecondsFromDate(valid_end_time);

                    if (TimeUtil.getInstance().getCurrentTimeInMillis() > seconds) {
                        validTime = "已过期";
                    }


                    mList.add(new UnusedVoucher(response.getUnusedVouchers().get(i).getFaceAmt(),
                            response.getUnusedVouchers().get(i).getMemo(), validTime));

                }

            } else {
                addConpon.requestFocus();
            }


            // 已过期
            if ((response.getExpiredVouchers() != null) && response.getExpiredVouchers().size() > 0) {
                for (int i = 0; i < response.getExpiredVouchers().size(); i++) {

                    // Expired vouchers whose status text already reads "已过期" keep that text; the
                    // others get the same end-time check as the unused ones.
                    if (TextUtils.equals(response.getExpiredVouchers().get(i).getStatusDesc(), "已过期")) {
                        mList.add(new UnusedVoucher(response.getExpiredVouchers().get(i).getFaceAmt(),
                                response.getExpiredVouchers().get(i).getMemo(), response.getExpiredVouchers().get(i).getStatusDesc()));

                    } else {

                        String expiredStartTime = response.getExpiredVouchers().get(i).getValidStartTime();
                        String expiredEndTime = response.getExpiredVouchers().get(i).getValidEndTime();
                        String expiredTime = expiredStartTime + "至" + expiredEndTime;

                        long seconds = getSecondsFromDate(expiredEndTime);
                        if (TimeUtil.getInstance().getCurrentTimeInMillis() > seconds) {
                            expiredTime = "已过期";
                        }

                        mList.add(new UnusedVoucher(response.getExpiredVouchers().get(i).getFaceAmt(),
                                response.getExpiredVouchers().get(i).getMemo(), expiredTime));

                    }

                }
            }

            // The adapter is created only when there is at least one entry, with this activity as
            // its click listener; otherwise the two empty images are shown instead.
            if (mList.size() > 0) {
                adapter = new CouponAdapter(this, mList, this);
                recyclerView.setAdapter(adapter);
            } else {
                emptyUp.setVisibility(View.VISIBLE);
                emptyDown.setVisibility(View.VISIBLE);
            }

            String canUseSize = "待使用优惠券 ";
            int size;
            // The count comes from the unused list alone, so unused vouchers relabelled "已过期"
            // above still count. A null list shows 0; the font tag colours the number when
            // Html.fromHtml renders it.
            if (response.getUnusedVouchers() != null) {
                size = response.getUnusedVouchers().size();
                canUseSize = canUseSize + "<font color=\"#E99600\">" + size + "</font>";
            } else {
                canUseSize = canUseSize + "<font color=\"#E99600\">" + 0 + "</font>";
            }
            canUseSize = canUseSize + " 个";
            canUseCouponSize.setText(Html.fromHtml(canUseSize));


        }
    }

    @Override
    public void getUnusedVouchersFail(@NotNull String error_code, @NotNull String error_msg) {
    }

    /**
     * Parses "yyyy-MM-dd HH:mm" in the device's default time zone and returns epoch milliseconds.
     * Null, blank or unparseable input returns 0.
     */
    public long getSecondsFromDate(String dateTime) {

        // trim makes a whitespace-only string count as empty.
        if (null == dateTime || dateTime.trim().equals("")) {
            return 0L;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        long now = 0L;
        try {
            Date minDm = sdf.parse(dateTime);
            now = minDm.getTime();
        } catch (ParseException e) {
            // On a parse failure the stack trace is printed and the result stays 0.
            e.printStackTrace();
        }
        return now;
    }

    /**
     * The no-argument click from CouponOnClickLister does nothing here.
     */
    @Override
    public void onClick() {

    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        // Adding a coupon opens AddCouponActivity and closes this screen. Paying opens the member
        // centre, keeps this screen on the back stack and records the log fields.
        if (id == R.id.add_coupon) {
            Intent intent = new Intent();
            intent.setClass(CouponActivity.this, AddCouponActivity.class);
            startActivity(intent);
            finish();

        } else if (id == R.id.pay_vip) {
            Intent intent = new Intent();
            intent.setClass(CouponActivity.this, MemberCenterActivity.class);
            startActivity(intent);
            uploadSensorLog();

        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void uploadSensorLog() {
        // The page fields go into the shared LoggerMap; the page ID is left as an empty string.
        LoggerMap.get().put("rePageID", "");
        LoggerMap.get().put("rePageName", "优惠券");
        LoggerMap.get().put("pageType", "优惠券");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the presenter makes a refresh task that still runs skip its request.
        couponPersenter = null;
        // Removing the pending task stops the QR refresh cycle.
        if (qr != null && qrRefreshTask != null) {
            qr.removeCallbacks(qrRefreshTask);
        }
        qr = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, and the end marker follows it, so the measured
        // span covers the whole create.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Records the key press for monitoring, then handles it as normal.
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // The begin and end markers bracket the super call so the monitor times the restart.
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
        // The application state monitor is told about the start before super.onStart runs.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        // Reports the stop before the normal stop handling.
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
