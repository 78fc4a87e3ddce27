/*
 * Shows how many viewing tickets the user has left for one piece of content and lets them spend
 * one. onCreateComplete reads the launch extras, binds the views, then asks the presenter for
 * usable coupons and for a token. The presenter reports back through the ITicketSumView callbacks:
 * with no tickets, or an error, the screen hands its extras to MemberCenterActivity and closes.
 * Clicking the use button first fetches product prices. requestBody then builds the JSON request
 * and sends it only once both the stored user token and siginToken are present.
 */
package com.renrofen.plugin.usercenter.v2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.renrofen.invoker.Navigation;
import com.renrofen.libs.Libs;
import com.renrofen.libs.util.DeviceUtil;
import com.renrofen.libs.util.SharePreferenceUtils;
import com.renrofen.libs.util.SystemUtils;
import com.renrofen.libs.util.ToastUtil;
import com.renrofen.logger.LoggerMap;
import com.renrofen.plugin.usercenter.BaseActivity;
import com.renrofen.plugin.usercenter.v2.Pay.TencentProducts;
import com.renrofen.plugin.usercenter.v2.data.ticket.Msg;
import com.renrofen.plugin.usercenter.v2.data.ticket.TicketDetails;
import com.renrofen.plugin.usercenter.v2.member.MemberCenterActivity;
import com.renrofen.plugin.usercenter.v2.presenter.ITicketSumPersenterK;
import com.renrofen.plugin.usercenter.v2.presenter.ITicketSumView;
import com.renrofen.plugin.usercenter.v2.presenter.TicketSumPersenterK;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import tv.newtv.cboxtv.MainPageApplication;
import tv.newtv.plugin.mainpage.R;

/**
 * Acts as the presenter's view, and as the click listener for the use and cancel buttons.
 */
@NBSInstrumented
public class TicketSumActivity extends BaseActivity implements ITicketSumView, View.OnClickListener {

    private final static String TAG = "TicketSumActivity";
    public NBSTraceUnit _nbs_trace;
    private String token;
    private TextView textNum;
    private TextView title;
    private TextView data;
    private ImageView getTicket;
    private ImageView useTicket;
    Bundle bundle;
    /**
     * Copied from the launch extras; when the intent has no extras every one of these stays null.
     */
    private String mContentID, mContentUUID, mContentType, mTitle, mVipProductId, source, mMAMID;
    private ImageView cancle;
    private LinearLayout ticketButtons;
    private ITicketSumPersenterK ticketPersenter;
    private String appKey;
    private String mMessageError;
    /**
     * Set only by getTokenSuccess when its error code is 0. requestBody sends nothing while this
     * is empty, so a use click before the token arrives has no effect.
     */
    private String siginToken;
    private TencentProducts pricesInfo;
    private final int MSG_SETMESSAGE = 7;
    private final int MSG_ERROR = 3;

    @Override
    protected void onCreateComplete(@Nullable Bundle savedInstanceState) {
        super.onCreateComplete(savedInstanceState);
        setContentView(R.layout.activity_ticket_sum);
        // The same bundle is forwarded unchanged to MemberCenterActivity when this screen
        // redirects.
        bundle = getIntent().getExtras();
        if (bundle != null) {
            mContentID = bundle.getString("contentId");
            mContentUUID = bundle.getString("contentUUID");
            mContentType = bundle.getString("contentType");
            mVipProductId = bundle.getString("vipProductId");
            mTitle = bundle.getString("title");
            source = bundle.getString("source");
            mMAMID = bundle.getString("MAMID");

        }
        // Views are bound before initData starts the presenter calls, so callbacks such as
        // setUsableCouponsSuccess find textNum and the other fields set.
        initView();
        initData();
    }

    private void initData() {
        token = SharePreferenceUtils.getToken(this);
        appKey = Libs.get().getAppKey();
        ticketPersenter = new TicketSumPersenterK(this);
        // Default to empty strings so the presenter receives "" rather than null when the Tencent
        // SDK has no charge object or no account info.
        String vuSession = "";
        String accessToken = "";

        VipChargeInterface vipChargeObj = TvTencentSdk.getInstance().getVipChargeObj();

        if (vipChargeObj != null && vipChargeObj.getAccountInfo() != null) {
            VipChargeInterface.AccountInfo accountInfo = vipChargeObj.getAccountInfo();
            vuSession = accountInfo.vusession;
            accessToken = accountInfo.access_token;
        }

        // Two separate requests. The coupon result drives what is shown; the getToken result only
        // fills siginToken for a later use click.
        ticketPersenter.getUsableCoupons(token, appKey, vuSession, accessToken);
        ticketPersenter.getToken();
    }

    private void initView() {
        textNum = findViewById(R.id.textNum);
        title = findViewById(R.id.title);
        data = findViewById(R.id.data);
        getTicket = findViewById(R.id.get_ticket);
        useTicket = findViewById(R.id.use_ticket);
        cancle = findViewById(R.id.cancle);
        ticketButtons = findViewById(R.id.ticket_buttons);
        useTicket.setOnClickListener(this);
        cancle.setOnClickListener(this);
    }

    /**
     * Makes the ticket views visible and moves focus to the use button so the remote's OK key acts
     * on it; with mTitle null, String.format renders the title as 《null》.
     */
    private void ShowView() {
        textNum.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        data.setVisibility(View.VISIBLE);
        useTicket.setVisibility(View.VISIBLE);
        cancle.setVisibility(View.VISIBLE);
        title.setText(String.format("《%s》", mTitle));
        useTicket.requestFocus();
    }

    @Override
    public void setUsableCouponsSuccess(@NotNull TicketDetails ticketDetails) {
        // A non-zero error code shows the server message, then redirects exactly as an empty
        // ticket count does.
        if (ticketDetails.getErrorCode() != 0) {
            ToastUtil.showToast(this, ticketDetails.getErrorMessage());
            Intent intent = new Intent(this, MemberCenterActivity.class);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            startActivity(intent);
            finish();
        } else {
            TicketDetails.ResponseBean response = ticketDetails.getResponse();
            if (response.getSum() > 0) {
                ShowView();
                // The count is wrapped in a coloured font tag and rendered with Html.fromHtml. For
                // example, a sum of 3 shows the sentence with "3" in that orange colour.
                String red = "<font color=\"#E99600\">" + response.getSum() + "</font>";
                String text = "您剩余" + red + "张观影券，用券可观看全片";
                textNum.setText(Html.fromHtml(text));
                data.setText(String.format("观影有效期至：%s", response.getMovieExpTime()));
            } else {
                ToastUtil.showToast(this, "您没有观影券，需购买会员获得观影券");
                Intent intent = new Intent(this, MemberCenterActivity.class);
                if (bundle != null) {
                    intent.putExtras(bundle);
                }
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Failure leaves the screen as the layout defines it; nothing is shown or closed.
     */
    @Override
    public void setUsableCouponsFail(@NotNull String msg, @NotNull String errMsg) {
    }

    @Override
    public void setUseTicketSuccess(@NotNull Msg msg) {
        // On success, records the current time under "update_userinfo" in the private "User"
        // preferences, then closes the screen.
        if (msg.getErrorCode() == 0) {
            MainPageApplication.getContext().getSharedPreferences("User", Context.MODE_PRIVATE).edit().putLong("update_userinfo", System.currentTimeMillis()).apply();
            finish();
        } else {
            // On a non-zero code the message is shown and the screen stays open, so the user can
            // click again.
            ToastUtil.showToast(this, msg.getErrorMessage());
        }
    }

    @Override
    public void setUseTicketFail(@NotNull String msg, @NotNull String errMsg) {
    }

    @Override
    public void userOffline(@NotNull String message) {
    }

    /**
     * Builds the use-ticket request from the content, terminal and price data and sends it
     * once both the user token and the sign token are present.
     */
    private void requestBody(TencentProducts product) {
        // Kept in a field; the price fields below read it through the getData().getTvod() chain.
        pricesInfo = product;
        JSONObject contentCheckDTO = new JSONObject();
        try {
            // Content fields are added only when the screen was launched with extras; otherwise
            // only the name fallback below applies.
            if (bundle != null) {
                contentCheckDTO.put("id", mContentUUID);
                // entryPoint is chosen in order. A non-empty activityId in LoggerMap gives
                // "activity"; otherwise a non-empty title gives "detail"; otherwise "cboxUser".
                if (LoggerMap.get().get("activityId") != null && !LoggerMap.get().get("activityId").toString().isEmpty()) {
                    contentCheckDTO.put("entryPoint", "activity");
                } else {
                    if (!TextUtils.isEmpty(mTitle)) {
                        contentCheckDTO.put("entryPoint", "detail");
                    } else {
                        contentCheckDTO.put("entryPoint", "cboxUser");
                    }
                }
                contentCheckDTO.put("name", mTitle);
                contentCheckDTO.put("source", mMAMID);
                contentCheckDTO.put("contentType", mContentType);
                contentCheckDTO.put("contentId", mContentID);
                contentCheckDTO.put("appKey", Libs.get().getAppKey());
                contentCheckDTO.put("channelId", Libs.get().getChannelId());
            }
            // JSONObject.put with a null value removes the key, so a null title leaves no name
            // from the earlier put; this sets "cboxUser" in that case and for an empty title.
            if (TextUtils.isEmpty(mTitle)) {
                contentCheckDTO.put("name", "cboxUser");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        JSONObject terminalDTO = new JSONObject();
        Log.i(TAG, "IP: " + NetWorkUtils.getClientIP());
        try {
            terminalDTO.put("versionNo", DeviceUtil.getAppVersion(this));
            terminalDTO.put("mac", SystemUtils.getMac(this));
            terminalDTO.put("sourceFrom", "TV");
            terminalDTO.put("channelPage", Navigation.get().getCurrentNavTitle());
            String vuSession = "";
            String accessToken = "";

            // Repeats the lookup from initData so the request carries the session and access token
            // current at click time.
            VipChargeInterface vipChargeObj = TvTencentSdk.getInstance().getVipChargeObj();

            if (vipChargeObj != null && vipChargeObj.getAccountInfo() != null) {
                VipChargeInterface.AccountInfo accountInfo = vipChargeObj.getAccountInfo();
                vuSession = accountInfo.vusession;
                accessToken = accountInfo.access_token;
            }
            terminalDTO.put("vuSession", vuSession);
            terminalDTO.put("accessToken", accessToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        JSONObject priceDTO = new JSONObject();
        try {
            // The sent price is the tvod vipprice, and originalPrice is the tvod price.
            priceDTO.put("price", pricesInfo.getData().getTvod().getVipprice());
            priceDTO.put("originalPrice", pricesInfo.getData().getTvod().getPrice());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("contentCheckDTO", contentCheckDTO);
            jsonObject.put("priceDTO", priceDTO);
            jsonObject.put("terminalDTO", terminalDTO);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The combined object, with contentCheckDTO, priceDTO and terminalDTO, is serialized
        // through the NBS wrapper and sent as application/json.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), NBSJSONObjectInstrumentation.toString(jsonObject));
        // Re-read from preferences here rather than taken from the field set in initData.
        String token = SharePreferenceUtils.getToken(this);

        // If either token is empty the body is dropped silently; the user must click use again
        // once getToken has answered.
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(siginToken)) {
            ticketPersenter.useTicket(token, siginToken, body);
        }
    }

    @Override
    public void getTencentOnlySuccess(@NotNull TencentProducts tencentProducts) {
        // Receiving prices immediately triggers the use-ticket request; there is no separate
        // confirm step.
        requestBody(tencentProducts);
    }

    @Override
    public void getTencentOnlyError(@NotNull String errCode, @NotNull String errMessage) {

    }

    @Override
    public void getTokenSuccess(@NotNull Msg msg) {
        if (msg.getErrorCode() == 0) {
            // On success the presenter's Msg carries the token in its errorMessage field.
            siginToken = msg.getErrorMessage();
        }
    }

    @Override
    public void getTokenError(@NotNull String errCode, @NotNull String errMessage) {

    }

    @Override
    public void onClick(View v) {
        // Opens the NBS click bracket; the exit call at the end closes it on every path.
        NBSActionInstrumentation.onClickEventEnter(v,this);
        int id = v.getId();
        // get_ticket has no action here, and initView registers no listener on it.
        if (id != R.id.get_ticket) {
            if (id == R.id.use_ticket) {
                // Empty strings fill the two middle arguments. The flow continues in
                // getTencentOnlySuccess, or stops in the empty getTencentOnlyError.
                ticketPersenter.getTencentOnly(appKey, mContentUUID, "", "" ,SharePreferenceUtils.getUserId(this));
            } else if (id == R.id.cancle) {
                finish();
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing begins before super.onCreate so that the trace covers the whole creation.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Each lifecycle override wraps its super call in matching NBS begin and end calls.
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
        // The NBS state monitor is told of starts and stops before the super call runs.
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
