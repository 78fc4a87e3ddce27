/*
 * Shows a QR code for scan-to-login on a TV screen, polls for the scan result, and after a
 * successful login sends the user to the next page. initData reads the intent extras (invoker,
 * payBean, action, params, from), then asks UserCenterPresenterJ for a QR code once TvTencentSdk
 * has a GUID. onLoginQRCodeSuccess draws the code and starts MyHandler, which keeps requesting the
 * login result and asks for a new code when the current one expires. On success, polling stops, a
 * count-down view is built and VIP status is checked through LoginPreSenterK and the presenter.
 * When the count-down ends or is confirmed, dispatchJumpPage runs the invoker, opens a pay,
 * member, ticket or account page, or returns a result to the caller.
 */
package com.renrofen.plugin.usercenter.v2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.renrofen.TencentManager;
import com.renrofen.UserCenter;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.bean.ExterPayBean;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.host.utils.Host;
import com.renrofen.invoker.PlayerManager;
import com.renrofen.libs.Libs;
import com.renrofen.libs.MainLooper;
import com.renrofen.libs.callback.LoadCallback;
import com.renrofen.libs.uc.INotifyTicketSumCallback;
import com.renrofen.libs.uc.IProgramRightCallback;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.libs.util.SharePreferenceUtils;
import com.renrofen.libs.util.StringUtils;
import com.renrofen.libs.util.SystemUtils;
import com.renrofen.libs.util.ToastUtil;
import com.renrofen.logger.LoggerManager;
import com.renrofen.plugin.special.invoker.JumpScreenInvoker;
import com.renrofen.plugin.usercenter.BaseActivity;
import com.renrofen.plugin.usercenter.LoginCarrier;
import com.renrofen.plugin.usercenter.util.LogUploadUtils;
import com.renrofen.plugin.usercenter.util.QrcodeUtil;
import com.renrofen.plugin.usercenter.util.SensorUserUtil;
import com.renrofen.plugin.usercenter.util.UserCenterUtils;
import com.renrofen.plugin.usercenter.v2.Pay.PayOrderActivity;
import com.renrofen.plugin.usercenter.v2.member.MemberAgreementActivity;
import com.renrofen.plugin.usercenter.v2.member.MemberCenterActivity;
import com.renrofen.plugin.usercenter.v2.model.LoginQRCodeBean;
import com.renrofen.plugin.usercenter.v2.model.TencentAccessInfo;
import com.renrofen.plugin.usercenter.v2.model.TencentVipDetails;
import com.renrofen.plugin.usercenter.v2.model.UserCenterModel;
import com.renrofen.plugin.usercenter.v2.presenter.ILoginPreSenterK;
import com.renrofen.plugin.usercenter.v2.presenter.LoginPreSenterK;
import com.renrofen.plugin.usercenter.v2.presenter.LoginView;
import com.renrofen.plugin.usercenter.v2.presenter.UserCenterPresenterJ;
import com.renrofen.plugin.usercenter.v2.view.IUserCenterView;
import com.renrofen.plugin.usercenter.view.ActionFinishCountDownView;
import com.renrofen.pub.ad.ADItem;
import com.renrofen.pub.ad.AdProxy;
import com.renrofen.pub.ad.IAd;
import com.renrofen.pub.ad.IAdCallback;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.tencent.ktsdk.main.TvTencentSdk;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONObject;

import tv.newtv.cboxtv.MainActivity;
import tv.newtv.cboxtv.MainPageApplication;
import tv.newtv.plugin.mainpage.R;

/**
 * @describe:扫码登录页面
 */
@NBSInstrumented
public class LoginActivity extends BaseActivity implements IUserCenterView.ILoginInterface, LoginView {

    /**
     * Message codes for MyHandler: REFRESH_QRCODE asks for a new QR code when the current one
     * expires, and GET_LOGIN_RESULT drives the polling loop for the scan outcome.
     */
    private static final int REFRESH_QRCODE = 1000;
    private static final int GET_LOGIN_RESULT = 1001;

    public NBSTraceUnit _nbs_trace;

    private TextView mScanLoginTextView;
    private ImageView mQRCodeImageView;
    private ImageView mNotifyImageView;

    /**
     * Last QR code bean from the presenter. MyHandler reads its device code and polling interval
     * from it, so GET_LOGIN_RESULT is only queued after this is set.
     */
    private LoginQRCodeBean mLoginQRCodeBean;

    private UserCenterPresenterJ mPresenter;

    /**
     * Owns the refresh and polling messages. They are cleared on login success, on a hard login
     * failure and in onDestroy; the last two also set it to null so later code skips scheduling.
     */
    private Handler mMyHandler;

    private QrcodeUtil mQrcodeUtil;

    /**
     * Whether an active VIP found in onGetTxVipDetailsSuccess is shown as a reminder. It stays
     * true without a payBean extra; otherwise it is true only when the bean is neither a NewTv VIP
     * nor an only-purchase item.
     */
    private boolean mTxVipRemind = true;

    /**
     * Static, so the parsed payBean is shared by every instance of this activity and replaced each
     * time initData runs.
     */
    private static ExterPayBean mExterPayBean;

    private String mExternalAction;

    /**
     * 外部传递的参数
     */
    private String mExternalParams;

    /**
     * Caller tag from the intent. Only the value MemberCenterAcitivty changes routing: it sends a
     * VIP-and-only item straight to PayOrderActivity.
     */
    private String from;

    private ExterPayBean.AppointPage mAppointPage;

    /**
     * Static copy of the payBean VIP flag. In dispatchJumpPage a non-empty value only leads to a
     * log line before the result is set.
     */
    private static String mVipFlag;

    /**
     * Content id from the payBean. When it is non-empty, login success triggers a program-rights
     * request and dispatchJumpPage takes the content-purchase branch.
     */
    private String mContentUUID;

    //是否有权限观看
    private boolean mProgramRights;

    /**
     * Carrier passed in by the player page. When present, dispatchJumpPage handles only this
     * caller and ignores the payBean.
     */
    LoginCarrier invoker;

    //用于播放页登录
    public Bundle bundle;

    //是否为腾讯会员
    private boolean mTencentVip;
    /**
     * Set on the first authorization_ing status, so the scan-success toast appears only once even
     * though each poll can report that status again.
     */
    private boolean mScanSuccess;

    /**
     * Count-down shown after login. It is built in onTencentLoginSuccess before the VIP checks
     * start, because their callbacks add remind text to it.
     */
    private ActionFinishCountDownView mActionFinishCountDownView;
    private ActionFinishCountDownView.CountDownCallback mCountDownCallback;
    private final String TAG = "LoginActivity";
    private ILoginPreSenterK loginPreSenterK;
    private boolean mFlagCheckTxVip = false;
    /**
     * Defaults to USERCENTER_MAIN and is replaced by the payBean's from value, which may be null;
     * buildActionFinishCountDownView checks for null.
     */
    private ExterPayBean.From mFrom = ExterPayBean.From.USERCENTER_MAIN;
    private TextView agreement;

    /**
     * Resets the stored login status before the base class continues. Layout and data setup live
     * in onCreateComplete, not here.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        UserCenterUtils.initLoginStatus();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onCreateComplete(Bundle savedInstanceState) {
        super.onCreateComplete(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Views must be bound before initData runs, because initData posts to mQRCodeImageView and
        // loads an image into mNotifyImageView.
        initView();

        initData();
    }

    private void initView() {
        mNotifyImageView = findViewById(R.id.notify_imageview);
        mQRCodeImageView = findViewById(R.id.login_qrcode_imageview);
        agreement = findViewById(R.id.agreement);
        agreement.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        agreement.getPaint().setAntiAlias(true);
        // Focus starts on the agreement link, so the OK key opens MemberAgreementActivity with
        // isUser set.
        agreement.requestFocus();
        agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Intent intent = new Intent(LoginActivity.this, MemberAgreementActivity.class);

                intent.putExtra("isUser", true);
                startActivity(intent);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The animation field is declared further down the class.
        animation = AnimationUtils.loadAnimation(this, R.anim.start);

        agreement.startAnimation(animation);
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        // Registers a page view with an empty JSON object on every resume, not only the first.
        JSONObject pageJson = new JSONObject();
        LoggerManager.get().registerPgView(pageJson);
        NBSAppInstrumentation.activityResumeEndIns();
    }

    private void initData() {
        // The handler keeps only a weak reference, so queued refresh or poll messages do not keep
        // a finished activity reachable.
        mMyHandler = new MyHandler(new WeakReference<Activity>(this));
        mQrcodeUtil = new QrcodeUtil();
        mPresenter = new UserCenterPresenterJ(this);

        mExternalAction = getIntent().getStringExtra("action");
        mExternalParams = getIntent().getStringExtra("params");
        //播放页登录跳转
        invoker = getIntent().getParcelableExtra("invoker");
        Log.e(TAG, "oncreate invoker: " + invoker);
        if (invoker != null) {
            // This bundle holds the player page's jump details that dispatchJumpPage reads later.
            // It is also passed with every QR code request, including the refreshes from
            // MyHandler.
            bundle = invoker.getMBundle();
        }
        mExterPayBean = GsonUtil.fromjson(getIntent().getStringExtra("payBean"), ExterPayBean.class);
        from = getIntent().getStringExtra("from");
        // If no bean is parsed, the VIP flag, content id, reminder flag, appointed page and mFrom
        // keep their defaults.
        if (mExterPayBean != null) {
            Log.i(TAG, "mExterPayBean: = " + mExterPayBean.toString());
            mVipFlag = mExterPayBean.getVipFlag();
            mContentUUID = mExterPayBean.getContentUUID();
            // Example: a bean with isNewTvVip false and isOnly false gives mTxVipRemind true; if
            // either is true the reminder is off.
            mTxVipRemind = !mExterPayBean.isNewTvVip() && !mExterPayBean.isOnly();
            // Example: with the reminder off and a content id present this is false; an empty
            // content id makes it true whatever the reminder says.
            mFlagCheckTxVip = mTxVipRemind || TextUtils.isEmpty(mContentUUID);
            mAppointPage = mExterPayBean.getAppointPage();
            mFrom = mExterPayBean.getFrom();
        }
        // The count-down running out and the user pressing OK both lead to the same routing.
        mCountDownCallback = new ActionFinishCountDownView.CountDownCallback() {
            @Override
            public void onFinish() {
                Log.i(TAG, "onFinish: ");
                dispatchJumpPage();
            }

            @Override
            public void onClickOK() {
                Log.i(TAG, "onClickOK: ");
                dispatchJumpPage();
            }
        };

        // A QR code is requested only once the SDK has a GUID. Otherwise the SDK is initialised
        // first: after a successful load the request waits three seconds through a post on the QR
        // view, and after a failed load it is sent straight away.
        if (!TextUtils.isEmpty(TvTencentSdk.getInstance().getGuid())) {
            mPresenter.getLoginQRCode(bundle);
        } else {
            TencentManager.getInstance().initTencent(MainPageApplication.getContext(), new TencentManager.TencentCallback() {
                @Override
                public void onLoadComplete() {
                    Log.i(TAG, "onLoadComplete: ");
                    mQRCodeImageView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPresenter.getLoginQRCode(bundle);
                        }
                    }, 3000);
                }

                @Override
                public void onLoadFailed() {
                    Log.i(TAG, "onLoadFailed: ");
                    mPresenter.getLoginQRCode(bundle);
                }
            });
        }

        //登录提示图
        String url = BootGuide.getBaseUrl("PAGE_LOGIN_TIP", "image1");
        Log.e("page_login_tip2", url);
        // The tip image URL comes from BootGuide under PAGE_LOGIN_TIP and image1, and is loaded
        // into the notify view.
        ImageLoader.loadImage(new IImageLoader.Builder<>(mNotifyImageView, this, url));

        initBackground();

    }

    /**
     * Asks the ad proxy for the login-page background ad for the first channel. If the response
     * has a first item with a non-empty AdUrl, that item is reported with the appversion and panel
     * extend string, and its bitmap becomes the root view's background. An empty response, empty
     * URL, failed load or ad error leaves the layout's own background.
     */
    private void initBackground() {
        IAd mAdRemote = AdProxy.getInstance();
        //实例化公共扩展参数类
        StringBuilder stringBuilder = new StringBuilder();
        StringUtils.addExtend(stringBuilder, "appversion", SystemUtils.getVersionName(MainPageApplication.getContext()));
        StringUtils.addExtend(stringBuilder, "panel", PlayerManager.get().getFirstChannelId());

        Map<String, String> map = new HashMap<>();
        map.put("panel", PlayerManager.get().getFirstChannelId());
        if (mAdRemote != null) {
            mAdRemote.getAdByType("desk", "cbox_loginpage_background", "", map, new IAdCallback() {
                @Override
                public void onAdResult(String response) {
                    List<ADItem> adItems = mAdRemote.parseAdItems(response);
                    if (adItems != null && adItems.size() > 0) {
                        ADItem item = adItems.get(0);
                        if (!TextUtils.isEmpty(item.AdUrl)) {
                            // The report is sent before the image loads, so it is made even if the
                            // bitmap later fails.
                            mAdRemote.report(item.mid, item.aid, item.id, null, null, null, stringBuilder.toString());
                            ImageLoader.loadBitmap(new IImageLoader
                                    .Builder<Bitmap>(null, LoginActivity.this, item.AdUrl)
                                    .setCallback(new LoadCallback<Bitmap>() {
                                        @Override
                                        public void onSuccess(Bitmap res) {
                                            findViewById(R.id.root_view).setBackground(new BitmapDrawable(getResources(), res));
                                        }

                                        @Override
                                        public void onFailed(Bitmap def) {

                                        }
                                    }));
                        }

                    }
                }

                @Override
                public void onAdError(String e, String errorMsg) {

                }

            });

        }
    }

    /**
     * A null bean is ignored, which keeps any earlier code and timers running. Otherwise the
     * verification URI is drawn as a 376px QR bitmap and both timers restart: the refresh fires
     * after expire_in seconds (300 gives 300000 ms), and the first poll fires after 100 ms.
     */
    @Override
    public void onLoginQRCodeSuccess(LoginQRCodeBean loginQRCodeBean) {
        if (loginQRCodeBean == null) {
            Log.i(TAG, "onLoginQRCodeSuccess: loginQRCodeBean == null");
            return;
        }
        Log.i(TAG, "onLoginQRCodeSuccess: " + loginQRCodeBean.toString());
        mLoginQRCodeBean = loginQRCodeBean;
        mQrcodeUtil.createQRImage(loginQRCodeBean.getVerification_uri(),
                getResources().getDimensionPixelOffset(R.dimen.width_376px),
                getResources().getDimensionPixelOffset(R.dimen.height_376px),
                null, mQRCodeImageView);
        if (mMyHandler != null) {
            // Removing pending messages first means only one refresh and one poll chain stay alive
            // when a refreshed code arrives.
            mMyHandler.removeMessages(REFRESH_QRCODE);
            mMyHandler.sendEmptyMessageDelayed(REFRESH_QRCODE, mLoginQRCodeBean.getExpire_in() * 1000L);

            //开启对登录结果的轮询
            mMyHandler.removeMessages(GET_LOGIN_RESULT);
            mMyHandler.sendEmptyMessageDelayed(GET_LOGIN_RESULT, 100);
        }
    }

    /**
     * Without a QR code the page cannot work, so it shows a toast and closes.
     */
    @Override
    public void onLoginQRCodeFailed(int errorCode, String errorMsg) {
        Log.i(TAG, "onLoginQRCodeFailed: " + errorCode + " " + errorMsg);
        Toast.makeText(LoginActivity.this,
                getResources().getString(R.string.get_login_qrcode_failed),
                Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * Runs when a poll returns a token. It fetches record lists 2 and 1, stops polling and
     * refresh, and builds the count-down. It then uploads the login log with the user id and
     * starts the VIP checks. For a content id with a source it also requests program rights. User
     * sensor data is uploaded 600 ms later on the main looper.
     */
    @Override
    public void onTencentLoginSuccess(TencentAccessInfo tencentAccessInfo) {
        Log.i(TAG, "onTencentLoginSuccess: ");
        if (tencentAccessInfo == null) {
            Log.i(TAG, "onTencentLoginSuccess: tencentAccessInfo == null");
            return;
        }

        UserCenterUtils.getRecordList("2");
        UserCenterUtils.getRecordList("1");

        Log.i(TAG, "onTencentLoginSuccess: " + tencentAccessInfo);
        if (mMyHandler != null) {
            // Clearing every message ends the polling chain, because MyHandler queues the next
            // GET_LOGIN_RESULT only while handling the previous one.
            mMyHandler.removeCallbacksAndMessages(null);
        }
        // Must come before hintVip, whose callbacks add lines to this view.
        buildActionFinishCountDownView();
        //登录成功后上报埋点
        LogUploadUtils.setLogFileds("USER_ID", SharePreferenceUtils.getUserId(this));
        LogUploadUtils.uploadLog(8, "8,0,1");
        hintVip();
        // The rights answer only sets mProgramRights. dispatchJumpPage reads whatever value has
        // arrived by the time it runs, and the value stays false until then.
        if (!TextUtils.isEmpty(mContentUUID) &&
                mExterPayBean.getSource() != null) {
            mPresenter.getProgramRights(mContentUUID, "3.1", mExterPayBean.getSource().getValue());
        }
        //上传用户信息
        MainLooper.get().postDelayed(new Runnable() {
            @Override
            public void run() {
                SensorUserUtil.getInstance().upLoadUserSensor(2);
            }
        }, 600);
    }

    /**
     * Refreshes the token if needed. When a stored EPG token exists, it asks LoginPreSenterK for
     * NewTv VIP details, which arrive in getNewTvVipDetailsSuccess; with no token, no VIP reminder
     * is looked up.
     */
    private void hintVip() {
        TokenRefreshUtil.getInstance().isTokenRefresh(Host.getContext());
        String epg_token = SharePreferenceUtils.getToken(Host.getContext());
        loginPreSenterK = new LoginPreSenterK(this);

        if (!TextUtils.isEmpty(epg_token)) {
            loginPreSenterK.getNewTvVipDetails(epg_token, Libs.get().getAppKey());
        }
    }

    /**
     * Builds the count-down with the login-success text. The switch on mFrom has only a default
     * case, so mFrom does not change the view.
     */
    private void buildActionFinishCountDownView() {
        mActionFinishCountDownView = new ActionFinishCountDownView.Builder()
                .activity(this)
                .countDownCallBack(mCountDownCallback)
                .firstLineText(getResources().getString(R.string.login_success))
                .build();
        if (mFrom == null) {
            return;
        }
        switch (mFrom) {
            default:

                break;
        }

    }

    /**
     * Errors with LOGIN_BUSINESS_ERROR_CODE are statuses of a poll that is still running. Pending,
     * slow_down, device_code_expire and unknown messages return silently, authorization_ing toasts
     * once, and the three binding mismatches each toast. In all these cases MyHandler keeps
     * polling. Any other error code toasts the code, stops all messages and closes the page.
     */
    @Override
    public void onTencentLoginFailed(int errorCode, String errorMsg) {
        Log.i(TAG, "onTencentLoginFailed: errorCode = " + errorCode + " errorMessage = "
                + errorMsg);
        if (UserCenterModel.LOGIN_BUSINESS_ERROR_CODE == errorCode) {
            if ("authorization_pending".equals(errorMsg)) {
                return;
            }

            if ("authorization_ing".equals(errorMsg)) {
                if (!mScanSuccess) {
                    Toast.makeText(LoginActivity.this,
                            getResources().getString(R.string.scan_success),
                            Toast.LENGTH_LONG).show();
                }
                mScanSuccess = true;
                return;
            }

            if ("slow_down".equals(errorMsg)) {
                return;
            }

            if ("login_account_type_not_match_bind".equals(errorMsg)) {
                Toast.makeText(LoginActivity.this, getResources().getString(R.string.login_account_type_diff),
                        Toast.LENGTH_LONG).show();
                return;
            }

            if ("login_account_not_match_bind".equals(errorMsg)) {
                Toast.makeText(LoginActivity.this, getResources().getString(R.string.login_account_diff),
                        Toast.LENGTH_LONG).show();
                return;
            }

            if ("login_account_exist_bind".equals(errorMsg)) {
                Toast.makeText(LoginActivity.this, getResources().getString(R.string.login_account_exist_bind),
                        Toast.LENGTH_LONG).show();
                return;
            }
            if ("device_code_expire".equals(errorMsg)) {
                return;
            }
            return;
        }

        Toast.makeText(LoginActivity.this,
                getResources().getString(R.string.login_failed_error_code) + errorCode,
                Toast.LENGTH_LONG).show();
        if (mMyHandler != null) {
            mMyHandler.removeCallbacksAndMessages(null);
            // Set to null so onDestroy skips it; a later onLoginQRCodeSuccess would also schedule
            // nothing.
            mMyHandler = null;
        }
        finish();
    }

    @Override
    public void returnProgramRights(boolean programRights) {
        Log.i(TAG, "returnProgramRights: " + programRights);
        mProgramRights = programRights;
    }


    /**
     * Walks the list to the first entry that is a VIP and stops there. Only that entry can add the
     * already-VIP reminder, and only when mTxVipRemind is set, the end-time check passes and the
     * count-down exists. A null or empty list does nothing.
     */
    @Override
    public void onGetTxVipDetailsSuccess(List<TencentVipDetails> listDetails) {
        Log.i(TAG, "onGetTxVipDetailsSuccess: ");
        if (listDetails == null || listDetails.size() < 1) {
            Log.i(TAG, "onGetTxVipDetailsSuccess: txVip == null");
            return;
        }
        for (int i = 0; i < listDetails.size(); i++) {
            TencentVipDetails txVip = listDetails.get(i);
            if (txVip != null && txVip.isVip()) {
                long fromDate = TimeUtil.getInstance().getSecondsFromDate(txVip.getEndDatetime());
                long currenTimeInMillis = TimeUtil.getInstance().getCurrentTimeInMillis();
                if (mTxVipRemind && fromDate >= currenTimeInMillis && mActionFinishCountDownView != null) {
                    mActionFinishCountDownView.addRemindText(getResources().getString(R.string.already_tx_vip), 2);
                    mTencentVip = true;
                }
                return;
            }

        }
    }

    /**
     * The user's session has dropped: the message is shown and the page closes.
     */
    @Override
    public void dealwithUserOffline(String errMsg) {//用户掉线返回
        Log.i(TAG, "dealwithUserOffline: ");
        ToastUtil.showToast(this, errMsg);
        finish();
    }

    /**
     * Data shorter than five characters counts as no NewTv VIP info, so the other VIP lookup runs;
     * for example "{}" has length 2. Otherwise the first entry of the rights array is read.
     * expireFlag true adds the already-NewTv-VIP text, while false, an empty array or missing
     * rights fall back to getTxVipDetails. Parse errors are only printed, so no lookup follows
     * them.
     */
    @Override
    public void getNewTvVipDetailsSuccess(@NotNull String data) {
        if (data.length() < 5) {
            mPresenter.getTxVipDetails();
        } else {
            try {
                String rights = NBSJSONObjectInstrumentation.init(data).optString("rights");
                if (!TextUtils.isEmpty(rights)) {
                    JSONArray array = NBSJSONArrayInstrumentation.init(rights);
                    if (array.length() > 0) {
                        boolean expireFlag = array.getJSONObject(0).optBoolean("expireFlag");
                        if (expireFlag) {
                            mActionFinishCountDownView.addRemindText(getResources().getString(R.string.already_newtv_vip), 2);
                        } else {
                            mPresenter.getTxVipDetails();
                        }
                    } else {
                        mPresenter.getTxVipDetails();
                    }
                } else {
                    mPresenter.getTxVipDetails();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void userOffline(@NotNull String message) {

    }

    /**
     * Disposes the presenter and drops pending messages, so no poll or refresh runs against a
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy: ");
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.dispose();
        }
        if (mMyHandler != null) {
            mMyHandler.removeCallbacksAndMessages(null);
            mMyHandler = null;
        }
    }


    /**
     * Chooses where to go after login. A player-page invoker comes first: it is run directly when
     * isJumpInvoke is set, a screen jump is built from the point_ keys, or rights for contentUUID
     * and source are checked. Without an invoker, a missing payBean just closes the page. With a
     * content id, the page is chosen by rights and bean type; without one, the external action,
     * appointed page or a plain OK result applies.
     */
    private void dispatchJumpPage() {
        Log.i(TAG, "dispatchJumpPage: ");
        if (invoker != null) {

            if (bundle != null && bundle.getBoolean("isJumpInvoke", false)) {
                invoker.invoke();
                finish();
                return;
            }
            if (bundle != null
                    && !TextUtils.isEmpty(bundle.getString("point_actionType"))) {

//                    获取信息判断是否有跳转
                Bundle jumpBundle = new Bundle();
                // Copies the point_ keys to the jump keys; the content id fills both content_uuid
                // and page_uuid.
                jumpBundle.putString("action_type", bundle.getString("point_actionType"));
                jumpBundle.putString("content_type", bundle.getString("point_contentType"));
                jumpBundle.putString("content_uuid", bundle.getString("point_contentId"));
                jumpBundle.putString("page_uuid", bundle.getString("point_contentId"));
                jumpBundle.putString("action_uri", bundle.getString("point_actionUri"));
                jumpBundle.putString("content_child_uuid", bundle.getString("point_focusId"));
                jumpBundle.putString("apkParam", bundle.getString("point_apkParam"));
                jumpBundle.putBoolean("action_from", false);
                jumpBundle.putBoolean("action_ad_entry", false);
                JumpScreenInvoker.jump(jumpBundle);
                finish();
                return;
            }

            if (bundle != null && !TextUtils.isEmpty(bundle.getString("contentUUID"))
                    && !TextUtils.isEmpty(bundle.getString("source"))) {
                // finish runs inside the callback, so the page stays open until the rights answer
                // arrives. When play is allowed, the invoker is skipped.
                UserCenterUtils.getProgramRights(bundle.getString("contentUUID"),
                        bundle.getString("source"), new IProgramRightCallback() {
                    @Override
                    public void programRightCallback(boolean canPlayer) {
                        if (!canPlayer) {
                            invoker.invoke();
                        }
                        finish();
                    }
                });
            } else {
                invoker.invoke();
                finish();
            }
            return;
        }

        if (mExterPayBean == null) {
            finish();
            return;
        }
        // A single intent is reused: it either gets a target class and is started, or carries
        // programRights and is returned through setResult.
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(mContentUUID)) {
            // Without rights: a VIP-ticket item checks the ticket count. An only-purchase item
            // goes to PayOrderActivity, and so does a VIP-and-only item from MemberCenterAcitivty.
            // Other VIP-and-only or VIP items go to MemberCenterActivity, and anything else
            // returns programRights true.
            if (!mProgramRights) {
                if (mExterPayBean.isVipTicket()) {
                    UserCenter.getTicketNum(new INotifyTicketSumCallback() {
                        @Override
                        public void notifyTicketSumCallback(boolean ticketResult, boolean getTicketSuccess) {
                            // If the ticket count could not be fetched, only a log line is written
                            // and no page opens. Otherwise TicketSumActivity opens when tickets
                            // exist, and MemberCenterActivity when they do not.
                            if (getTicketSuccess) {
                                if (ticketResult) {
                                    intent.setClass(LoginActivity.this, TicketSumActivity.class);
                                    intent.putExtra("payBean", GsonUtil.toJson(mExterPayBean));
                                    startActivity(intent);
                                    finish();
                                } else {
                                    intent.setClass(LoginActivity.this, MemberCenterActivity.class);
                                    intent.putExtra("payBean", GsonUtil.toJson(mExterPayBean));
                                    startActivity(intent);
                                    finish();
                                }
                            } else {
                                Log.i("loginactivity", "未登录");
                            }
                        }
                    });
                } else if (mExterPayBean.isOnly()) {
                    intent.setClass(LoginActivity.this, PayOrderActivity.class);
                    intent.putExtra("payBean", GsonUtil.toJson(mExterPayBean));
                    startActivity(intent);
                    finish();
                } else if (mExterPayBean.isVipAndOnly() &&
                        !TextUtils.isEmpty(from) && from.equals("MemberCenterAcitivty")) {
                    intent.setClass(LoginActivity.this, PayOrderActivity.class);
                    intent.putExtra("payBean", GsonUtil.toJson(mExterPayBean));
                    startActivity(intent);
                    finish();
                } else if (mExterPayBean.isVipAndOnly() || mExterPayBean.isVip()) {
                    intent.setClass(LoginActivity.this, MemberCenterActivity.class);
                    intent.putExtra("payBean", GsonUtil.toJson(mExterPayBean));
                    startActivity(intent);
                    finish();
                } else {
                    intent.putExtra("programRights", true);
                    setResult(Activity.RESULT_OK, intent);
                }
            } else {
                // Rights are already granted, but VIP-type items still open the member center;
                // other items return programRights true.
                if (mExterPayBean.isVipAndOnly() || mExterPayBean.isVip()) {
                    intent.setClass(LoginActivity.this, MemberCenterActivity.class);
                    intent.putExtra("payBean", GsonUtil.toJson(mExterPayBean));
                    startActivity(intent);
                    finish();
                } else {
                    intent.putExtra("programRights", true);
                    setResult(Activity.RESULT_OK, intent);
                }
            }
        } else {
            // An external action with params restarts the main screen with them instead of
            // returning a result.
            if (!TextUtils.isEmpty(mExternalAction) && !TextUtils.isEmpty(mExternalParams)) {
                jumpMainActivity();
                finish();
                return;
            }

            // Each appointed page maps to one activity that receives the payBean. setResult still
            // runs afterwards with the same intent.
            if (mAppointPage != null) {
                if (ExterPayBean.AppointPage.ORDER_PAGE == mAppointPage) {
                    intent.setClass(LoginActivity.this, MyOrderActivity.class);
                } else if (ExterPayBean.AppointPage.COUPON_PAGE == mAppointPage) {
                    intent.setClass(LoginActivity.this, CouponActivity.class);
                } else if (ExterPayBean.AppointPage.ADD_COUPON_PAGE == mAppointPage) {
                    intent.setClass(LoginActivity.this, AddCouponActivity.class);
                } else if (ExterPayBean.AppointPage.TICKET_PAGE == mAppointPage) {
                    intent.setClass(LoginActivity.this, TicketActivity.class);
                } else if (ExterPayBean.AppointPage.REDEEMCODE == mAppointPage) {
                    intent.setClass(LoginActivity.this, RedeemCodeActivity.class);
                }
                intent.putExtra("payBean", GsonUtil.toJson(mExterPayBean));
                startActivity(intent);

            } else if (!TextUtils.isEmpty(mVipFlag)) {
                Log.e(TAG, "else if(!TextUtils.isEmpty(mVipFlag))");
            } else if (!TextUtils.isEmpty(mExterPayBean.getPayStatus())) {
                Log.e(TAG, "else if(!TextUtils.isEmpty(mExterPayBean.getPayStatus()))");
            }
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Finishes every activity on the stack before starting MainActivity, so the external action
     * and params open on a fresh main screen, with action_from set to false.
     */
    private void jumpMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("action", mExternalAction);
        intent.putExtra("params", mExternalParams);
        intent.putExtra("action_from", false);
        ActivityStacks.get().finishAllActivity();
        startActivity(intent);
    }

    /**
     * Static, so it holds no implicit reference to the activity. Each message looks the activity
     * up through the weak reference and is dropped once the activity is gone.
     */
    static class MyHandler extends Handler {

        WeakReference<Activity> mWeakReference;

        public MyHandler(WeakReference<Activity> activityWeakReference) {
            mWeakReference = activityWeakReference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mWeakReference == null || mWeakReference.get() == null) {
                return;
            }
            LoginActivity loginActivity = (LoginActivity) mWeakReference.get();
            if (msg.what == REFRESH_QRCODE) {
                // A refresh goes back through the presenter. Its success callback redraws the code
                // and restarts both timers.
                loginActivity.mPresenter.getLoginQRCode(loginActivity.bundle);
            } else if (msg.what == GET_LOGIN_RESULT) {
                // Each poll first schedules the next one, interval seconds plus 100 ms later
                // (interval 5 gives 5100 ms). Polling therefore continues until the handler's
                // messages are cleared.
                removeMessages(GET_LOGIN_RESULT);
                sendEmptyMessageDelayed(GET_LOGIN_RESULT,
                        loginActivity.mLoginQRCodeBean.getInterval() * 1000L + 100L);
                loginActivity.mPresenter.getTencentLoginResult(
                        loginActivity.mLoginQRCodeBean.getDevice_code());
            }

        }
    }

    /**
     * Start animation for the agreement link, loaded in initView.
     */
    Animation animation;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Records the key press for instrumentation, then leaves handling to the base class.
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
    public void onFail(@NotNull String errorCode, @NotNull String errMsg) {
    }
}
