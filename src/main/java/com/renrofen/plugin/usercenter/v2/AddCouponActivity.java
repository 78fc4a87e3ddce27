/*
 * Screen for redeeming a coupon code: it shows the user's nickname and a QR code, and submits the
 * typed code to the presenter to bind it to the account. onCreateComplete creates the presenter
 * and starts three requests (sign token, user info, QR code), and the AddCouponView callbacks
 * below handle their results. A submit binds at once when the code equals the last submitted one;
 * otherwise it first asks for a fresh sign token, and getTokenSuccess then binds. Each QR result
 * schedules the next QR request at its expiry, until onDestroy removes the pending task and drops
 * the presenter.
 */
package com.renrofen.plugin.usercenter.v2;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.renrofen.libs.Libs;
import com.renrofen.libs.util.SharePreferenceUtils;
import com.renrofen.logger.LoggerMap;
import com.renrofen.plugin.usercenter.BaseActivity;
import com.renrofen.plugin.usercenter.bean.UserInfoK;
import com.renrofen.plugin.usercenter.util.QrcodeUtil;
import com.renrofen.plugin.usercenter.v2.data.coupon.AddCoupon;
import com.renrofen.plugin.usercenter.v2.data.ticket.MZUrl;
import com.renrofen.plugin.usercenter.v2.data.ticket.Msg;
import com.renrofen.plugin.usercenter.v2.member.MemberCenterActivity;
import com.renrofen.plugin.usercenter.v2.presenter.AddCouponPersenterK;
import com.renrofen.plugin.usercenter.v2.presenter.AddCouponView;
import com.renrofen.plugin.usercenter.v2.presenter.IAddCouponPersenterK;

import java.math.BigDecimal;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import tv.newtv.cboxtv.MainPageApplication;
import tv.newtv.plugin.mainpage.R;

@NBSInstrumented
public class AddCouponActivity extends BaseActivity implements AddCouponView, View.OnClickListener {


    private static final String TAG = "AddCouponActivity";
    public NBSTraceUnit _nbs_trace;
    private IAddCouponPersenterK addCouponPersenterK;
    private TextView submit;
    private TextView buyVip;
    private EditText codeCouponEdit;
    /**
     * User token read from shared preferences in onCreateComplete; passed to the user info, QR and
     * bind requests.
     */
    private String token;
    /**
     * Taken from the errorMessage of a getToken response whose errorCode is 0; submit does nothing
     * but show a toast while it is empty.
     */
    private String siginToken;
    private TextView addStatus;
    private TextView addResult;
    private TextView userName;
    private ImageView qr;
    private QrcodeUtil qrcodeUtil;
    /**
     * Kept so onDestroy can remove the pending refresh from qr's queue.
     */
    private Runnable qrRefreshTask;
    /**
     * Fixed to "exchangeCard" and sent with every QR code request.
     */
    private String forward;
    /**
     * Code of the last submit; empty until the first one, then compared with the edit text to
     * decide whether a new sign token is needed.
     */
    private String localCode;

    @Override
    protected void onCreateComplete(Bundle savedInstanceState) {
        super.onCreateComplete(savedInstanceState);
        setContentView(R.layout.activity_add_coupon);
        submit = findViewById(R.id.submit);
        buyVip = findViewById(R.id.buy_vip);
        userName = findViewById(R.id.user_name);
        addStatus = findViewById(R.id.add_status);
        addResult = findViewById(R.id.add_result);
        qr = findViewById(R.id.qr);
        codeCouponEdit = findViewById(R.id.code_coupon_edit);
        addCouponPersenterK = new AddCouponPersenterK(this);
        // The token response arrives in getTokenSuccess with isSplashSiginToken still false, so it
        // only fills siginToken.
        addCouponPersenterK.getToken();
        token = SharePreferenceUtils.getToken(AddCouponActivity.this);
        forward = "exchangeCard";
        addCouponPersenterK.getUserInfo(token);
        addCouponPersenterK.tencentMemberQrCode(token,forward);
        qrcodeUtil = new QrcodeUtil();
        codeCouponEdit.requestFocus();
        submit.setOnClickListener(this);
        buyVip.setOnClickListener(this);
        // On the Done action the keyboard is hidden and focus moves to submit. Returning false
        // leaves the event unconsumed, so the default editor handling still runs.
        codeCouponEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    closeKeyboard();
                    submit.requestFocus();
                }
                Log.e(TAG, "actionId " + actionId);
                return false;
            }
        });
    }

    /**
     * Hides the soft keyboard through the focused view's window token, and does nothing when the
     * input method is inactive or nothing has focus.
     */
    private void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void tencentMemberQrCodeSuccess(@NotNull MZUrl mzUrl) {
        if (qr != null) {
            Log.d(TAG, "tencentMemberQrCodeSuccess: " + mzUrl.getVerification_uri()+",mzUrl.getExpire_in():"+mzUrl.getExpire_in());
            qrcodeUtil.createQRImage(mzUrl.getVerification_uri(),getResources().getDimensionPixelOffset(R.dimen.width_384px),getResources().getDimensionPixelOffset(R.dimen.height_380px),null,qr);
            // Refresh the QR code once it expires
            qrRefreshTask = new Runnable() {
                @Override
                public void run() {
                    // onDestroy removes this runnable and nulls the presenter. Each successful
                    // response schedules the next refresh.
                    if (addCouponPersenterK!=null){
                        addCouponPersenterK.tencentMemberQrCode(token,forward);
                    }
                }
            };
            qr.postDelayed(qrRefreshTask,mzUrl.getExpire_in() * 1000L);
        }
    }

    @Override
    public void tencentMemberQrCodeFail(@NotNull String status, @NotNull String message) {

    }

    @Override
    public void bindSuccess(@NotNull AddCoupon addCoupon) {
        if (addCoupon.getErrorCode() != 0) {
            Toast.makeText(AddCouponActivity.this, addCoupon.getErrorMessage(), Toast.LENGTH_LONG).show();
        } else {
            AddCoupon.ResponseBean response = addCoupon.getResponse();
            if (response.getVoucher() != null) {
                addStatus.setText("添加成功!");
                String s = "获得" + tranPrices(response.getVoucher().getFaceAmt()) + "元优惠券，有效期至" + response.getVoucher().getValidEndTime();
                addResult.setText(s);
                MainPageApplication.getContext().getSharedPreferences("User", MODE_PRIVATE).edit().putLong("update_userinfo", System.currentTimeMillis()).apply();
            }
        }
    }

    /**
     * Converts an amount in hundredths to a decimal string, for example 1250 gives "12.5" and 500
     * gives "5". Division by 100 always terminates, so divide without a MathContext cannot throw
     * here.
     */
    private String tranPrices(int prices) {
        BigDecimal decimal = BigDecimal.valueOf(prices);
        return decimal.divide(new BigDecimal(100)).toString();
    }


    @Override
    public void bindFail(@NotNull String status, @NotNull String message) {
    }

    @Override
    public void getTokenSuccess(@NotNull Msg msg) {
        if (msg.getErrorCode() == 0) {
            siginToken = msg.getErrorMessage();
            Log.d(TAG, "siginToken: " + siginToken);
            //获取token成功
        }

        // Binding happens here only after a submit with a changed code. The token fetch started in
        // onCreateComplete leaves the flag false, so it only stores siginToken. A non-zero
        // errorCode skips binding.
        if (isSplashSiginToken && msg.getErrorCode() == 0) {
            bindCode();
        }
    }

    @Override
    public void getTokenError(@NotNull String status, @NotNull String message) {

    }

    @Override
    public void userOffline(@NotNull String message) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (qr != null){
            qr.removeCallbacks(qrRefreshTask);
            qr = null;
        }
        if (addCouponPersenterK != null) {
            addCouponPersenterK = null;
        }

    }

    /**
     * Set to true by a submit with a changed code and back to false by a submit with an unchanged
     * one; getTokenSuccess binds only while it is true.
     */
    private boolean isSplashSiginToken = false;

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        if (id == R.id.submit) {
            // Any of the three values being empty gives the same empty-code toast. The exit call
            // before return keeps the instrumentation enter and exit paired.
            if (TextUtils.isEmpty(token) || TextUtils.isEmpty(siginToken) || TextUtils.isEmpty(codeCouponEdit.getText())) {
                Toast.makeText(AddCouponActivity.this, "优惠码不能为空！", Toast.LENGTH_SHORT).show();
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            // On the first submit the code is recorded here, so it compares equal below and binds
            // straight away with the sign token fetched at startup.
            if (TextUtils.isEmpty(localCode)) {
                localCode = codeCouponEdit.getText().toString();
            }

            // A changed code needs a fresh sign token before binding
            if (!TextUtils.equals(localCode, codeCouponEdit.getText().toString())) {
                localCode = codeCouponEdit.getText().toString();
                addCouponPersenterK.getToken();
                isSplashSiginToken = true;
            } else {
                isSplashSiginToken = false;
                bindCode();
            }
        } else if (id == R.id.buy_vip) {
            // Opens the member center and then sets the page fields for the logger.
            startActivity(new Intent(AddCouponActivity.this, MemberCenterActivity.class));
            uploadSensorLog();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * The code is read from the edit text when this runs, so after a token round trip it is
     * whatever the field holds then. A JSONException is only printed, and the body is still sent
     * with whatever keys were added before it.
     */
    private void bindCode() {
        JSONObject jsCode = new JSONObject();
        try {
            jsCode.put("code", codeCouponEdit.getText().toString());
            jsCode.put("appKey", Libs.get().getAppKey());
            jsCode.put("channelCode", Libs.get().getChannelId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent as an application/json body together with the user token and sign token.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), NBSJSONObjectInstrumentation.toString(jsCode));
        if (addCouponPersenterK != null) {
            addCouponPersenterK.bind(token, siginToken, body);
        }
    }

    @Override
    public void getUserInfoSuccess(@NotNull UserInfoK userInfoK) {
        // Shows the nickname from the user info response in the name view.
        userName.setText(userInfoK.getNick_name());
    }

    @Override
    public void getUserInfoFail(@NotNull String status, @NotNull String message) {
        //获取用户信息失败
    }

    /**
     * Page fields stored in LoggerMap with an empty rePageID and "优惠券" as both page name and type.
     */
    private void uploadSensorLog() {
        LoggerMap.get().put("rePageID", "");
        LoggerMap.get().put("rePageName", "优惠券");
        LoggerMap.get().put("pageType", "优惠券");
    }

    /**
     * This and the following lifecycle and key overrides only wrap the super calls with NBS
     * tracing and monitoring calls and add no screen behavior.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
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

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
