/*
 * The page reads the programme's extras, then starts three presenter calls together: user info,
 * programme rights and the product's prices. The first price's amount is shown and ordered through
 * preUnifyScan. submitOrderSuccess draws the pay QR code, keeps the order code in mCode and starts
 * a Timer that polls queryPayResult. A poll that answers successfully only asks for the rights
 * again, and a true rights flag stops the timer and closes the page. onDestroy cancels the timer
 * and nulls the presenter, which the timer task checks before each poll.
 */
package com.renrofen.plugin.usercenter.v2.Pay;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrofen.cms.bean.UserInfoK;
import com.renrofen.libs.Libs;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.libs.util.SharePreferenceUtils;
import com.renrofen.libs.util.SystemUtils;
import com.renrofen.libs.util.ToastUtil;
import com.renrofen.plugin.usercenter.BaseActivity;
import com.renrofen.plugin.usercenter.util.QrcodeUtil;
import com.renrofen.plugin.usercenter.util.UserCenterSPUtils;
import com.renrofen.plugin.usercenter.v2.data.ticket.QueryPayResult;
import com.renrofen.plugin.usercenter.v2.data.ticket.SubmitOrder;
import com.renrofen.plugin.usercenter.v2.presenter.IPayOrderView;
import com.renrofen.plugin.usercenter.v2.presenter.PayOrderPresenterK;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import tv.newtv.plugin.mainpage.R;

/**
 * 单点购买: buying one programme. Reads the programme's product (extra vipProductId), orders its
 * first price (preUnifyScan) and shows the pay QR code, then polls the order every few seconds.
 * The purchase counts only when the programme rights answer buyFlag true.
 */
public class PayOrderActivity extends BaseActivity implements IPayOrderView {

    private static final String TAG = "PayOrderActivity";
    /**
     * In milliseconds: the first poll comes five seconds after the order is drawn, then one every
     * five seconds.
     */
    private static final long PAY_RESULT_PERIOD = 5000;

    private TextView mTitleView;
    private TextView mPriceView;
    private TextView mHintView;
    private ImageView mQrView;

    private PayOrderPresenterK mPresenter;
    private QrcodeUtil mQrcodeUtil;
    /**
     * Created only by startPayResultTimer; its task runs on the Timer's own thread, not the UI
     * thread.
     */
    private Timer mPayResultTimer;

    private String mToken;
    private String mContentId;
    private String mContentUUID;
    private String mContentType;
    private String mVipProductId;
    private String mTitle;
    private String mMAMID;
    private String mSource;
    /**
     * Null until an order succeeds; the timer task skips polling while it is null.
     */
    private String mCode;

    @Override
    protected void onCreateComplete(Bundle savedInstanceState) {
        super.onCreateComplete(savedInstanceState);
        setContentView(R.layout.activity_pay_order);
        mTitleView = findViewById(R.id.pay_order_title);
        mPriceView = findViewById(R.id.pay_order_price);
        mHintView = findViewById(R.id.pay_order_hint);
        mQrView = findViewById(R.id.pay_order_qr);
        mQrcodeUtil = new QrcodeUtil();

        mContentId = getIntent().getStringExtra("contentId");
        mContentUUID = getIntent().getStringExtra("contentUUID");
        mContentType = getIntent().getStringExtra("contentType");
        mVipProductId = getIntent().getStringExtra("vipProductId");
        mTitle = getIntent().getStringExtra("title");
        mMAMID = getIntent().getStringExtra("MAMID");
        mSource = getIntent().getStringExtra("source");
        mTitleView.setText(mTitle);

        mToken = UserCenterSPUtils.getToken();
        mPresenter = new PayOrderPresenterK(this);
        // The user-info callbacks below are empty, so this answer changes nothing on the page.
        mPresenter.requestUserInfo(mToken);
        // Already bought: getProgramRightsSuccess(true) closes the page.
        requestProgramRights();
        // The price answer arrives in getNewTvOnlySuccess, which places the order.
        mPresenter.getNewTvOnly(mToken, Libs.get().getChannelId(), mVipProductId,
                Libs.get().getAppKey(), SharePreferenceUtils.getUserId(this));
    }

    private void requestProgramRights() {
        // Without a contentUUID no rights request is made, so getProgramRightsSuccess is not
        // reached from here, neither at start nor after a paid poll.
        if (!TextUtils.isEmpty(mContentUUID)) {
            // A missing source is sent as an empty string.
            mPresenter.getProgramRights(mToken, Libs.get().getAppKey(), Libs.get().getChannelId(),
                    mContentUUID, "3.1", mSource == null ? "" : mSource);
        }
    }

    @Override
    public void userOffline(@NotNull String message) {
        // An offline user gets the message as a toast and the page closes.
        ToastUtil.showToast(this, message);
        finish();
    }

    @Override
    public void getTencentOnlySuccess(@NotNull TencentProducts pricesInfo) {
        // Tencent programmes are paid with tickets (TicketSumActivity), not here.
    }

    @Override
    public void getTencentOnlyError(@NotNull String code, @NotNull String msg) {
    }

    @Override
    public void getNewTvOnlySuccess(@NotNull ProductPricesInfoV4.ResponseBean pricesInfo) {
        List<ProductPricesInfoV4.ResponseBean.PricesBean> prices = pricesInfo.getPrices();
        // With no price nothing is ordered, so no QR code is drawn and no polling starts.
        if (prices == null || prices.isEmpty()) {
            mHintView.setText(R.string.uc_pay_order_no_price);
            return;
        }
        ProductPricesInfoV4.ResponseBean.PricesBean price = prices.get(0);
        // The discount wins when above 0, e.g. price 2000 with discount 1500 gives 1500, and
        // discount 0 gives 2000.
        int amount = price.getPriceDiscount() > 0 ? price.getPriceDiscount() : price.getPrice();
        // Prices are in fen.
        mPriceView.setText(String.format(Locale.CHINA, "%.2f元", amount / 100f));
        // The order carries the same amount that was shown (1500 fen is shown as "15.00元")
        // together with the product's id, not the price's id.
        mPresenter.preUnifyScan(mToken, getRequestBody(pricesInfo.getId(), price, amount));
    }

    @Override
    public void getNewTvOnlyError(@NotNull String code, @NotNull String msg) {
        // A failed price request leaves the page with the same no-price hint and no order.
        mHintView.setText(R.string.uc_pay_order_no_price);
    }

    /**
     * Builds the preUnifyScan JSON. On a JSONException the trace is printed and whatever fields
     * were put so far are still sent.
     */
    private RequestBody getRequestBody(int productId, ProductPricesInfoV4.ResponseBean.PricesBean price, int amount) {
        JSONObject body = new JSONObject();
        try {
            JSONObject contentCheckDTO = new JSONObject();
            contentCheckDTO.put("id", mContentUUID);
            contentCheckDTO.put("entryPoint", "detail");
            contentCheckDTO.put("name", mTitle);
            contentCheckDTO.put("contentId", mContentId);
            contentCheckDTO.put("contentType", mContentType);
            // The source field carries the MAMID extra, not the source extra used for the rights
            // request.
            contentCheckDTO.put("source", mMAMID);
            contentCheckDTO.put("appKey", Libs.get().getAppKey());
            contentCheckDTO.put("channelId", Libs.get().getChannelId());

            JSONObject priceDTO = new JSONObject();
            priceDTO.put("id", price.getId());
            // The chosen amount, so a discounted price is ordered at its discount.
            priceDTO.put("price", amount);
            priceDTO.put("ifUpgraded", price.isIfUpgraded());

            JSONObject activityDTO = new JSONObject();
            activityDTO.put("id", price.getActivityId());

            JSONObject terminalDTO = new JSONObject();
            terminalDTO.put("mac", SystemUtils.getMac(this));
            terminalDTO.put("sourceFrom", "TV");

            JSONObject voucherDTO = new JSONObject();
            // JSONObject.put with a null value drops the key, so a price without a coupon sends an
            // empty voucherDTO, and missing extras above are likewise left out.
            voucherDTO.put("code", price.getCouponCode());

            body.put("id", productId);
            body.put("voucherDTO", voucherDTO);
            body.put("contentCheckDTO", contentCheckDTO);
            body.put("priceDTO", priceDTO);
            body.put("activityDTO", activityDTO);
            body.put("terminalDTO", terminalDTO);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return RequestBody.create(MediaType.parse("application/json"), body.toString());
    }

    /**
     * The user and VIP answers up to submitOrderSuccess are not used on this page.
     */
    @Override
    public void getUserInfoSuccess(@NotNull UserInfoK userInfo) {
    }

    @Override
    public void setVip(boolean isVip) {
    }

    @Override
    public void requestMemberInfoError(@NotNull String code, @NotNull String msg) {
    }

    @Override
    public void setNewTVVip(boolean isVip) {
    }

    @Override
    public void submitOrderSuccess(@NotNull String responseBody) {
        SubmitOrder order = GsonUtil.fromjson(responseBody, SubmitOrder.class);
        // Only errorCode 0 with a response draws the QR code; otherwise the server's message goes
        // to the hint, or empty text when the body could not be read.
        if (order == null || order.getErrorCode() != 0 || order.getResponse() == null) {
            mHintView.setText(order != null ? order.getErrorMessage() : "");
            return;
        }
        // Stored before the timer starts, so the first poll already has the code.
        mCode = order.getResponse().getCode();
        mQrcodeUtil.createQRImage(order.getResponse().getQrCodeUrl(),
                getResources().getDimensionPixelOffset(R.dimen.width_384px),
                getResources().getDimensionPixelOffset(R.dimen.width_384px), null, mQrView);
        mHintView.setText(R.string.uc_pay_order_scan);
        // A later order answer restarts the timer instead of adding a second one, as
        // startPayResultTimer cancels the old one first.
        startPayResultTimer();
    }

    @Override
    public void submitOrderError(@NotNull String code, @NotNull String msg) {
        // The error message is shown; no QR code is drawn and no polling starts.
        mHintView.setText(msg);
    }

    private void startPayResultTimer() {
        cancelPayResultTimer();
        mPayResultTimer = new Timer();
        mPayResultTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs off the UI thread; after onDestroy the null presenter stops further polls.
                if (mPresenter != null && mCode != null) {
                    mPresenter.queryPayResult(mToken, mCode, false);
                }
            }
        }, PAY_RESULT_PERIOD, PAY_RESULT_PERIOD);
    }

    private void cancelPayResultTimer() {
        if (mPayResultTimer != null) {
            mPayResultTimer.cancel();
            mPayResultTimer = null;
        }
    }

    @Override
    public void payResultSuccess(@NotNull String responseBody) {
        QueryPayResult result = GsonUtil.fromjson(responseBody, QueryPayResult.class);
        Log.d(TAG, "payResultSuccess: " + responseBody);
        // A failed or unreadable answer does nothing, and the timer keeps polling.
        if (result != null && result.getErrorCode() == 0 && result.getResponse() != null) {
            // The order's state alone does not grant the programme; the rights decide.
            requestProgramRights();
        }
    }

    @Override
    public void getProgramRightsSuccess(boolean bugFlag) {
        // A false flag keeps the page open and the timer running, so the next poll asks again.
        if (bugFlag) {
            cancelPayResultTimer();
            ToastUtil.showToast(this, getString(R.string.usercenter_pay_success));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops polling once the page is gone; nulling the presenter covers a task that is already
        // running.
        cancelPayResultTimer();
        mPresenter = null;
    }
}
