/*
 * Runs a TV member-purchase screen. It reads the launch extras, picks which product packages to
 * request, shows the state of the user's two memberships, builds the price tabs and price list,
 * and shows a QR code for either login or payment. Presenter callbacks (products, user info, VIP
 * details, order results) write shared fields such as responseBeans, pruductPosition, pricesBean
 * and price, and getPayQRCode turns those fields into an order request. Timers and posted
 * runnables poll the login result, refresh expiring QR codes and re-read membership every ten
 * seconds; onDestroy stops the timers. Remote-control key handling routes D-pad focus between the
 * header buttons, the tabs, the price list and the lower sections.
 */
package com.renrofen.plugin.usercenter.v2.member;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.FocusFinder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.renrofen.UserCenter;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.contract.DefaultConstract;
import com.renrofen.cms.contract.PageContract;
import com.renrofen.host.utils.Host;
import com.renrofen.invoker.Navigation;
import com.renrofen.libs.Constant;
import com.renrofen.libs.Libs;
import com.renrofen.libs.MainLooper;
import com.renrofen.libs.util.DeviceUtil;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.libs.util.SPrefUtils;
import com.renrofen.libs.util.SharePreferenceUtils;
import com.renrofen.libs.util.SystemUtils;
import com.renrofen.libs.util.ToastUtil;
import com.renrofen.logger.LoggerManager;
import com.renrofen.logger.LoggerMap;
import com.renrofen.logger.ULogger;
import com.renrofen.plugin.usercenter.BaseActivity;
import com.renrofen.plugin.usercenter.recycleview.XRecycleView;
import com.renrofen.plugin.usercenter.util.CustomerTagHandler_1;
import com.renrofen.plugin.usercenter.util.FowardUtil;
import com.renrofen.plugin.usercenter.util.HtmlParser;
import com.renrofen.plugin.usercenter.util.QrcodeUtil;
import com.renrofen.plugin.usercenter.util.UserCenterSPUtils;
import com.renrofen.plugin.usercenter.util.UserCenterUtils;
import com.renrofen.plugin.usercenter.v2.CouponActivity;
import com.renrofen.plugin.usercenter.v2.LoginActivity;
import com.renrofen.plugin.usercenter.v2.MyOrderActivity;
import com.renrofen.plugin.usercenter.v2.Pay.PayOrderActivity;
import com.renrofen.plugin.usercenter.v2.Pay.ProductPricesInfoV4;
import com.renrofen.plugin.usercenter.v2.RedeemCodeActivity;
import com.renrofen.plugin.usercenter.v2.TicketActivity;
import com.renrofen.plugin.usercenter.v2.TimeUtil;
import com.renrofen.plugin.usercenter.v2.TokenRefreshUtil;
import com.renrofen.plugin.usercenter.v2.data.ticket.QueryPayResult;
import com.renrofen.plugin.usercenter.v2.data.ticket.SubmitOrder;
import com.renrofen.plugin.usercenter.v2.manager.UserCenterRecordManager;
import com.renrofen.plugin.usercenter.v2.model.TencentAccessInfo;
import com.renrofen.plugin.usercenter.v2.presenter.IMemberCenterPersenterK;
import com.renrofen.plugin.usercenter.v2.presenter.MemberCenterPersenterK;
import com.renrofen.plugin.usercenter.v2.presenter.MemberCenterView;
import com.renrofen.plugin.usercenter.v2.sub.QueryUserStatusUtil;
import com.renrofen.plugin.usercenter.v2.view.MemberRadioButton;
import com.renrofen.plugin.usercenter.v2.view.SmoothScrollView;
import com.renrofen.plugin.usercenter.v2.view.UserRelativeLayout;
import com.renrofen.plugin.usercenter.view.ActionFinishCountDownView;
import com.renrofen.plugin.usercenter.view.DefaultPosterHolder;
import com.renrofen.plugin.usercenter.view.HorizontalListSuggest;
import com.renrofen.plugin.usercenter.view.ISuggest;
import com.renrofen.pub.Router;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.newtv.cboxtv.MainPageApplication;
import tv.newtv.plugin.mainpage.R;

/**
 * Besides being the screen, the activity receives callbacks from several sources: the member
 * presenter (MemberCenterView), the suggest page presenter, the default presenter used for the hot
 * list, the QR bitmap task (QrCodeResult), tab check changes and clicks. The price list Adapter is
 * also handed this activity and reports price choices through onItemClick. Most methods below are
 * therefore entry points called by those collaborators rather than by each other.
 */
@SuppressLint("Registered")
@NBSInstrumented
public class MemberCenterActivity extends BaseActivity implements OnFocusChange, MemberCenterView, PageContract.SuggestView, CompoundButton.OnCheckedChangeListener, View.OnClickListener, DefaultConstract.View, QrCodeResult {
    private static final String TAG = "MemberCenterActivity";
    public NBSTraceUnit _nbs_trace;
    private SmoothScrollView rootView;
    private ImageView avatar;
    private TextView userName;
    private ImageView qrCodeImageView;
    private ImageView weixinQQImg;
    private TextView newtvVip;
    private TextView tencentVip;
    private ImageView newtvVipImg;
    private TextView newtvVipDataStatus;
    private TextView tencentVipDataStatus;
    private ImageView point;
    private LinearLayout ll_recyclerview;
    private ImageView img;
    /**
     * Holds the "Bearer "-prefixed token built by getLocalToken for the login QR and login result
     * calls, or an empty string when no token is stored. The login poll timer thread also writes
     * it.
     */
    private String token = "";
    private String forward = "";

    private boolean mIfUpgraded = false;
    private String mMAMID;
    private String mContentID;
    private String mContentUUID;
    private String mContentType;
    private String mVipProductId;
    private String vipFlag;
    /**
     * Minutes between payment QR refreshes. Each successful order response overwrites it before
     * the refresh timer is scheduled.
     */
    private long qrExpireTime = 30L;
    /**
     * Order code from the last order response; every order response first resets it to empty.
     * getPayResult needs it to be non-empty.
     */
    private String code = "";

    private String mTitle;
    private String source;
    private LinearLayout llNewtv;

    private String mId;
    private String title;
    private String entryPoint;
    /**
     * Last expiry strings seen for each membership. An empty string means no response has arrived
     * since the last onResume or offline event, and "0" means the last response was empty. The two
     * VIP callbacks compare each new expiry with these values to detect a change.
     */
    private String newtvVipTimeLocal = "";
    private String tencentVipTimeLocal = "";

    /**
     * Membership flags taken from the latest VIP detail responses; the point-button rules read
     * them.
     */
    private boolean newTvVip = false;
    private boolean isTencentVip = false;
    private TextView idMemberPrice;
    // 支付状态
    private String payStatus;
    private RelativeLayout rlCenter;
    /**
     * Products shown as tabs. It is filled only while empty, so later product reloads keep the
     * first set of tabs.
     */
    private List<ProductPricesInfoV4.ResponseBean> tabs = new ArrayList<>();
    /**
     * Index into responseBeans for the selected tab: 1 when the checked tab's text contains 腾讯,
     * otherwise 0.
     */
    private int pruductPosition = 0;
    /**
     * Set by setPrdIds only when the entry product id is used directly. When it is non-empty, the
     * suggestion page is skipped, the product request sends a null version, and getVipInfo makes
     * only one VIP detail call.
     */
    private String newtvProductId;
    /**
     * Product package id string sent with the product request. setPrdIds chooses it from the entry
     * extras or from boot configuration keys.
     */
    private String prdIds = "";
    /**
     * Flags that one VIP detail response came back empty. The second empty response sees the other
     * flag, shows the open-VIP hint and clears both flags. getVipInfo presets tcVipRes when
     * newtvProductId is set, so one empty newtv response is enough in that case.
     */
    private boolean tcVipRes;
    private boolean ntVipRes;
    private TextView hintToOpenVip;
    /**
     * Forward path for the selected price. getLoginUrl builds it once producId and priceId are
     * both positive, and it keeps its last value after that.
     */
    private String fow = "";
    private TextView hint;
    private boolean isNeedTencentPoint = false;
    private boolean isFirst = true;
    private long lastClick = 0;
    private boolean newTv = false;
    private boolean isNewTvAd = false;
    /**
     * Forward sent with the last login QR request; getLoginUrl compares against it to skip
     * repeats.
     */
    private String lastForward = "";

    Bundle bundle;
    /**
     * Launch extra, -1 when absent. When it is 0 and extras exist, setTabs builds only one tab.
     */
    private int vipSource = -1;
    /**
     * Key for the product id tag on each tab; onCheckedChanged reads the tag back to build
     * configuration keys and log events.
     */
    private int tagKey = 0x05000000;
    private TextView login;
    private TextView coupon;
    private TextView ticket;
    private TextView redeemCode;
    private TextView purchaseHistory;
    private ISuggest<Program, DefaultPosterHolder> mVipNewProgramSuggest;
    private HorizontalListSuggest suggest;
    private PageContract.ContentPresenter mContentPresenter;
    private UserRelativeLayout focusContainer;
    private View mPopupView;
    private PopupWindow mPopupWindow;
    private ImageView mImgQrcodeFull;
    private TextView agreement;
    private RadioGroup container;
    /**
     * Tab that focus returns to from the header buttons and lower sections. requestDefaultTab sets
     * it to the first tab, and onCheckedChanged sets it to each newly checked tab.
     */
    private View defaultTab;
    private XRecycleView recyclerView;
    private LinearLayout qrBackGround;
    private QrcodeUtil mQrcodeUtil;
    private IMemberCenterPersenterK memberCenterPersenterK;
    private Adapter adapter;
    List<ProductPricesInfoV4.ResponseBean> responseBeans;
    private ProductPricesInfoV4.ResponseBean.PricesBean pricesBean;
    private boolean mIfContinued;
    /**
     * Amount to pay after the coupon, in the units tranPrices divides by 100; Math.max keeps it
     * from going below 0. setQrCode reads it to choose a placeholder, and it is sent in priceDTO.
     */
    private int price;
    private int priceId;
    private int producId;
    private String priceMsg2;
    /**
     * Pending delayed getPayQRCode call from onItemClick, kept so that a newer choice can cancel
     * it.
     */
    private Runnable refreshQrRunnable;
    private Runnable loginStatusRunnable;
    /**
     * Four timers: login result polling, membership re-read every ten seconds, login QR refresh
     * and payment QR refresh. Each is replaced by cancelling the previous one first, and each task
     * runs on its own Timer thread, not the main thread.
     */
    private Timer timerLoginResult;
    private Timer timerPayResult;
    private Timer timerSplash;
    private Timer timerSplashQr;
    /**
     * Value returned by the last preRenewScan or preUnifyScan call. submitOrderSuccess drops any
     * response that carries a different value, so only the latest order request updates the QR.
     */
    private long systemTime = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Reads the launch extras into fields, then calls setPrdIds, initView and initData in that
     * order. initData reads newtvProductId, which setPrdIds sets, and the views must exist before
     * any presenter callback writes to them.
     */
    @Override
    protected void onCreateComplete(@Nullable Bundle savedInstanceState) {
        super.onCreateComplete(savedInstanceState);
        setContentView(R.layout.activity_member_center);


        // Extras may be absent; bundle then stays null. The point-button rules all start with a
        // bundle check, so they do nothing until onClick creates an empty bundle.
        bundle = getIntent().getExtras();
        if (bundle != null) {
            mContentID = bundle.getString("contentId");
            mContentUUID = bundle.getString("contentUUID");
            mContentType = bundle.getString("contentType");
            mVipProductId = bundle.getString("vipProductId");
            mTitle = bundle.getString("title");
            source = bundle.getString("source");
            mMAMID = bundle.getString("MAMID");
            payStatus = bundle.getString("payStatus");
            vipFlag = bundle.getString("vipFlag");
            vipSource = bundle.getInt("vipSource", -1);
            isNewTvAd = bundle.getBoolean("isNewTvAd", false);
        }
        newTv = getIntent().getBooleanExtra("newTv", false);

        // Read once here; the point rules use it for payStatus "5".
        isNeedTencentPoint = showPoint();

        mId = getIntent().getStringExtra("activityId");

        title = getIntent().getStringExtra("activityName");

        entryPoint = getIntent().getStringExtra("entryPoint");

        setPrdIds();
        initView();
        initData();

    }

    //设置产品包ID
    private void setPrdIds() {
        // Chooses prdIds. With no entry product id, with vipFlag "4", or with payStatus "4" or
        // "7", the XST_OLD_SHOW_PRODID configuration value is used. Otherwise the entry id is
        // checked against XST_OLD_BASE_PRODID: a listed id maps to a configured id, and an
        // unlisted id is used directly and also stored in newtvProductId. An empty
        // XST_OLD_BASE_PRODID falls back to XST_OLD_SHOW_PRODID.
        if (!TextUtils.isEmpty(mVipProductId)) {

            if ("4".equals(vipFlag) || "4".equals(payStatus) || "7".equals(payStatus)) {
                prdIds = BootGuide.getBaseUrl("XST_OLD_SHOW_PRODID");
            } else {
                String xstOldBaseId = BootGuide.getBaseUrl("XST_OLD_BASE_PRODID");
                if (!TextUtils.isEmpty(xstOldBaseId)) {
                    // With vipFlag "1", a comma-separated entry id keeps only its second part. For
                    // "a,b", mVipProductId becomes "b", and that value is both checked and sent.
                    if ("1".equals(vipFlag) && mVipProductId.contains(",")) {
                        mVipProductId = mVipProductId.split(",")[1];
                        // contains is a substring test on the configured string, so the id matches
                        // whenever its text appears anywhere inside that string.
                        if (xstOldBaseId.contains(mVipProductId)) {
                            prdIds = BootGuide.getBaseUrl("XST_VIP_CONTAINER_PRODID");
                        } else {
                            prdIds = mVipProductId;
                            newtvProductId = mVipProductId;
                        }
                    } else {
                        if (xstOldBaseId.contains(mVipProductId)) {
                            prdIds = BootGuide.getBaseUrl("XST_OLD_SHOW_PRODID");
                        } else {
                            prdIds = mVipProductId;
                            newtvProductId = mVipProductId;
                        }
                    }
                } else {
                    prdIds = BootGuide.getBaseUrl("XST_OLD_SHOW_PRODID");
                }
            }
        } else {
            prdIds = BootGuide.getBaseUrl("XST_OLD_SHOW_PRODID");

        }
        Log.d(TAG, "setPrdIds: " + prdIds);
    }

    /**
     * True only when the showSinglePayBtn configuration value is exactly "1". An empty value or
     * any other value gives false.
     */
    private boolean showPoint() {
        String showPoint = BootGuide.getBaseUrl("showSinglePayBtn");
        if (!TextUtils.isEmpty(showPoint)) {
            return "1".equals(showPoint);
        }
        return false;
    }

    /**
     * Binds the views and listeners, sets up the suggestion row and builds the full-screen QR
     * popup. This runs before initData creates the presenter, so every view exists before any
     * callback can reach it.
     */
    private void initView() {


        ll_recyclerview = findViewById(R.id.ll_recyclerview);
        avatar = findViewById(R.id.avatar);
        hint = findViewById(R.id.hint);
        rlCenter = findViewById(R.id.rl_center);
        rootView = findViewById(R.id.root_view);
        newtvVipImg = findViewById(R.id.newtv_vip_img);
        weixinQQImg = findViewById(R.id.weixin_qq_img);
        userName = findViewById(R.id.user_name);
        newtvVip = findViewById(R.id.newtv_vip);
        tencentVip = findViewById(R.id.tencent_vip);
        hintToOpenVip = findViewById(R.id.hint_to_open_vip);
        llNewtv = findViewById(R.id.ll_newtv);
        newtvVipDataStatus = findViewById(R.id.newtv_vip_data_status);
        tencentVipDataStatus = findViewById(R.id.tencent_vip_data_status);
        point = findViewById(R.id.point);
        login = findViewById(R.id.login);
        coupon = findViewById(R.id.coupon);
        ticket = findViewById(R.id.ticket);
        redeemCode = findViewById(R.id.redeemCode);
        purchaseHistory = findViewById(R.id.purchase_history);
        qrCodeImageView = findViewById(R.id.id_member_center_qr_code);
        container = findViewById(R.id.id_select_container);
        idMemberPrice = findViewById(R.id.id_member_price);
        qrBackGround = findViewById(R.id.ll_price_qr);
        focusContainer = findViewById(R.id.focus_container);
        agreement = findViewById(R.id.uc_member_tv_agreement);
        suggest = findViewById(R.id.suggest);
        img = findViewById(R.id.img);

        point.setOnClickListener(this);
        login.setOnClickListener(this);
        coupon.setOnClickListener(this);
        ticket.setOnClickListener(this);
        redeemCode.setOnClickListener(this);
        focusContainer.setOnClickListener(this);
        agreement.setOnClickListener(this);

        purchaseHistory.setOnClickListener(this);
        recyclerView = findViewById(R.id.recyclerview);
        // The scroll root takes focus first, so a key press has a target before the tabs exist.
        // requestDefaultTab later makes it unfocusable once a tab holds focus.
        rootView.setFocusable(true);
        rootView.requestFocus();
        recyclerView.setLayoutManager(1, 1);

        // Looked up by tag in the window's decor view. Because findViewWithTag casts unchecked,
        // the real cast to ISuggest happens at this assignment; a tagged view of another type
        // fails here with ClassCastException.
        mVipNewProgramSuggest = findViewWithTag("detail:vip_new_program_suggest");
        mVipNewProgramSuggest.setSuggestBuilder(new DefaultPosterHolder.DefaultBuilder<Program>(
                new DefaultPosterHolder.Builder()
                        .setResLayout(R.layout.default_poster_layout_uc)
                        .setUseCorner(true)
                , new DefaultPosterHolder.DefaultBuilder.DefaultItemClick<Program>() {
            @Override
            public void onItemClick(Program program, String s) {
                // A poster click opens the details screen for that program's content type and id.
                Router.detailsJumpActivity(getApplicationContext(), program.getContentType(), program.getContentId());
            }
        }));

        mPopupView = LayoutInflater.from(this).inflate(R.layout.layout_usercenter_qr_code_full, null);
        mImgQrcodeFull = mPopupView.findViewById(R.id.layout_usercenter_img_qrcode);
        // The popup fills the screen and is focusable, so it receives keys while shown; onClick on
        // focus_container shows it.
        mPopupWindow = new PopupWindow(mPopupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupView.findViewById(R.id.layout_usercenter_full_screen_qr_root).setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of centre or enter closes the popup, and that event is consumed
                // whether or not the popup is showing. Every other key returns false.
                if (event.getAction() == KeyEvent.ACTION_UP
                        && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER
                        || event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (mPopupWindow != null && mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                    return true;
                }
                return false;
            }
        });
        initAgreement();
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Colours and underlines the whole agreement text. On each focus change it rebuilds the text
     * as a fresh SpannableString in the focused or unfocused colour. The underline is reapplied
     * each time because the new string starts with no spans.
     */
    private void initAgreement() {
        String content = agreement.getText().toString();
        SpannableString spannableString = new SpannableString(content);
        ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_e5e5e5_60));
        spannableString.setSpan(foregroundSpan, 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        UnderlineSpan underlineSpan = new UnderlineSpan();
        spannableString.setSpan(underlineSpan, 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreement.setText(spannableString);
        agreement.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String content = agreement.getText().toString();
                SpannableString spannableString = new SpannableString(content);
                if (hasFocus) {
                    ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_e6d38e));
                    spannableString.setSpan(foregroundSpan, 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_e5e5e5_60));
                    spannableString.setSpan(foregroundSpan, 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                UnderlineSpan underlineSpan = new UnderlineSpan();
                spannableString.setSpan(underlineSpan, 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                agreement.setText(spannableString);
            }
        });
    }

    /**
     * Unchecked generic cast: the type of the caller's variable decides the checked cast, so call
     * sites need no explicit cast.
     */
    private <T> T findViewWithTag(String tag) {
        return (T) getWindow().getDecorView().<View>findViewWithTag(tag);
    }

    /**
     * Inflates one MemberRadioButton per product into the radio group, with a separator line
     * between neighbours. Three products therefore give five children: tab, line, tab, line, tab.
     * Only index 0 starts marked as selected. Each tab carries its product id as a string under
     * tagKey for onCheckedChanged.
     */
    private void setTabList(List<ProductPricesInfoV4.ResponseBean> list) {

        for (int i = 0; i < list.size(); i++) {

            MemberRadioButton radioButton = (MemberRadioButton) LayoutInflater.from(getApplicationContext()).inflate(R.layout.member_center_tab_item, container, false);
            radioButton.setText(list.get(i).getName());
            radioButton.setTextColor(Color.parseColor("#80FFFFFF"));
            radioButton.setTag(String.format(Locale.getDefault(), "TAB_%d", 0));
            radioButton.setTag(tagKey, Integer.toString(list.get(i).getId()));
            radioButton.setOnCheckedChangeListener(this);
            radioButton.setSelectedTab(i == 0);
            container.addView(radioButton);

            if (i < list.size() - 1) {
                View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.line, container, false);
                container.addView(view);
            }
        }

        MainLooper.get().postDelayed(new Runnable() {
            @Override
            public void run() {

                requestDefaultTab();
            }
        }, 300);

    }

    /**
     * Does nothing while the group is empty. Otherwise it focuses the group's first child, records
     * it as defaultTab and makes the scroll root unfocusable so focus cannot land on it again.
     */
    private void requestDefaultTab() {
        if (container != null && container.getChildCount() > 0) {
            if (defaultTab != null && defaultTab.getParent() != null) {
                defaultTab.requestFocus();
            }
            defaultTab = container.getChildAt(0);
            defaultTab.requestFocus();
            rootView.setFocusable(false);
        }
    }


    /**
     * D-pad routing for the TV remote. Each branch that moves focus itself returns true to consume
     * the key. Cases that match no branch fall through to the default dispatch at the end.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Throttles held keys. Repeats 1 to 4 are swallowed and repeat 5 passes, then 10, 15 and
        // so on. The first press, with a repeat count of 0, is not throttled.
        if (event.getRepeatCount() > 0 && (event.getRepeatCount() % 5 != 0))
            return true;

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {

                // Up moves focus in several ways: from the top row of the price list to the
                // selected tab; from the QR container to the tab after scrolling to the top; from
                // the point button into the price list; and from the suggestion row to the price
                // list, the tab or the point button, depending on which sections are visible.
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (recyclerView != null && recyclerView.hasFocus()) {

                        // FocusFinder returns null when no focusable view lies above the focused
                        // item inside the list, which means the focused item is in the top row.
                        View next = FocusFinder.getInstance().findNextFocus(recyclerView, recyclerView.findFocus(), View.FOCUS_UP);
                        if (next == null && defaultTab != null) {
                            rootView.scrollToTop();
                            if (defaultTab != null) {
                                defaultTab.requestFocus();
                                return true;
                            }
                        }
                    }
                    if (focusContainer != null && focusContainer.hasFocus()) {
                        rootView.scrollToTop();
                        // Focus moves to the tab 200 ms after the scroll to the top starts.
                        focusContainer.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                defaultTab.requestFocus();
                            }
                        }, 200);
                        return true;
                    }
                    if (point != null && point.getVisibility() == View.VISIBLE && point.hasFocus()) {

                        if (recyclerView != null && recyclerView.getVisibility() == View.VISIBLE) {
                            recyclerView.requestDefaultFocus();
                            rootView.scrollUp();
                            return true;
                        }
                    }

                    // When the point button is hidden, Up from the suggestion row goes to the
                    // price list if the price area is visible, scrolling up by the focused item's
                    // height. If the price area is hidden, it goes to the selected tab.
                    if (point != null && point.getVisibility() != View.VISIBLE) {
                        if (suggest != null && suggest.hasFocus()) {
                            if (rlCenter != null && rlCenter.getVisibility() == View.VISIBLE) {
                                if (recyclerView != null && recyclerView.getVisibility() == View.VISIBLE) {
                                    recyclerView.requestDefaultFocus();
                                    if (null != recyclerView.getFocusedChild()) {
                                        rootView.smoothScrollTo(0, -recyclerView.getFocusedChild().getHeight(), 300);
                                    }
                                    return true;
                                }
                            } else {
                                if (defaultTab != null) {
                                    defaultTab.requestFocus();
                                    return true;
                                }

                            }
                        }


                    }


                    if (point != null && point.getVisibility() == View.VISIBLE) {
                        if (suggest != null && suggest.hasFocus()) {
                            point.requestFocus();
                            return true;
                        }

                    }


                    break;
                // Left goes from the redeem button to login when login is visible, otherwise to
                // the tab. The agreement and the QR container send focus into the price list. At
                // the login button and the first tab the key is consumed, so focus stays where it
                // is.
                case KeyEvent.KEYCODE_DPAD_LEFT:

                    if (redeemCode != null && redeemCode.hasFocus()) {
                        if (login != null && login.getVisibility() == View.VISIBLE) {
                            login.requestFocus();
                            return true;

                        } else {
                            if (defaultTab != null) {
                                defaultTab.requestFocus();
                                return true;
                            }

                        }

                    }

                    if (agreement != null && agreement.hasFocus() && recyclerView != null) {
                        recyclerView.requestDefaultFocus();
                        return true;
                    }
                    if (login != null && login.hasFocus()) {
                        return true;
                    }
                    if (focusContainer != null && focusContainer.hasFocus()) {
                        if (recyclerView != null) {
                            recyclerView.requestDefaultFocus();
                            return true;
                        }
                    }
                    // getChildAt(0) is the first tab, because separators are only added between
                    // tabs.
                    if (container != null && container.getChildAt(0) != null && container.getChildAt(0).hasFocus()) {
                        return true;
                    }

                    break;
                // Right is swallowed at the QR container, at the agreement and at the last tab,
                // which ends the row. The last child is a tab for the same reason the first one
                // is.
                case KeyEvent.KEYCODE_DPAD_RIGHT:

                    if (focusContainer != null && focusContainer.hasFocus()) {
                        return true;
                    }
                    if (agreement != null && agreement.hasFocus()) {
                        return true;
                    }
                    if (container.getChildCount() > 0 && container.getChildAt(container.getChildCount() - 1).hasFocus()) {
                        return true;
                    }
                    break;
                // Down from any header button returns to the selected tab. From the bottom row of
                // the price list, the list scrolls first if it can; then focus goes to the point
                // button or the suggestion row. The key is consumed even when neither of those is
                // visible.
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (login != null && login.hasFocus() && defaultTab != null) {
                        defaultTab.requestFocus();
                        return true;
                    }
                    if (coupon != null && coupon.hasFocus() && defaultTab != null) {
                        defaultTab.requestFocus();
                        return true;
                    }
                    if (redeemCode != null && redeemCode.hasFocus() && defaultTab != null) {
                        defaultTab.requestFocus();
                        return true;
                    }
                    if (ticket != null && ticket.hasFocus() && defaultTab != null) {
                        defaultTab.requestFocus();
                        return true;
                    }
                    if (purchaseHistory != null && purchaseHistory.hasFocus() && defaultTab != null) {
                        defaultTab.requestFocus();
                        return true;
                    }
                    if (recyclerView != null && recyclerView.hasFocus()) {
                        View next = FocusFinder.getInstance().findNextFocus(recyclerView, recyclerView.findFocus(), View.FOCUS_DOWN);
                        if (next == null) {
                            if (recyclerView.canScrollVertically(1)) {
                                return super.dispatchKeyEvent(event);
                            }
                            if (point != null && point.getVisibility() == View.VISIBLE) {
                                point.requestFocus();
                                rootView.scrollDown();
                                return true;
                            }
                            if (suggest != null && suggest.getVisibility() == View.VISIBLE) {
                                suggest.requestFocus();

                                return true;
                            }
                            return true;

                        }
                    }
                    // From the tabs, Down enters the price list when the price area is shown, or
                    // the suggestion row when the price area is hidden.
                    if (container != null && container.hasFocus()) {
                        if (rlCenter.getVisibility() == View.VISIBLE) {
                            if (recyclerView != null) {
                                recyclerView.requestDefaultFocus();
                                return true;
                            }
                            break;
                        }
                        if (suggest != null && suggest.getVisibility() == View.VISIBLE) {
                            suggest.requestFocus();
                            return true;
                        }


                    }
                    break;
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }


    /**
     * The suggestion page loads only when no direct product id was chosen. The presenter that all
     * later network calls go through is created here, after the views.
     */
    private void initData() {
        if (TextUtils.isEmpty(newtvProductId)){
            initPage();
        }
        mQrcodeUtil = new QrcodeUtil();
        memberCenterPersenterK = new MemberCenterPersenterK(this);
    }

    /**
     * Sets the point button for a logged-out user. With vipFlag "1", it is shown unless newTvVip
     * is set. Otherwise payStatus "5" shows it when isNeedTencentPoint holds and isTencentVip does
     * not, payStatus "4" shows it, and any other payStatus hides it.
     */
    private void pointStatus() {
        if (bundle != null) {
            if (TextUtils.equals(vipFlag, "1")) {
                if (newTvVip) {
                    if (point != null && point.getVisibility() == View.VISIBLE) {
                        point.setVisibility(View.GONE);
                    }
                } else {
                    if (point != null && point.getVisibility() != View.VISIBLE) {
                        point.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (TextUtils.equals(payStatus, "5")) {
                    if (isNeedTencentPoint) {
                        if (isTencentVip) {
                            if (point != null && point.getVisibility() == View.VISIBLE) {
                                point.setVisibility(View.GONE);

                            }
                        } else {
                            if (point != null && point.getVisibility() != View.VISIBLE) {
                                point.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        if (point != null && point.getVisibility() == View.VISIBLE) {
                            point.setVisibility(View.GONE);
                        }
                    }
                } else if (TextUtils.equals(payStatus, "4")) {
                    if (point != null && point.getVisibility() != View.VISIBLE) {
                        point.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (point != null && point.getVisibility() == View.VISIBLE) {
                        point.setVisibility(View.GONE);
                    }
                }
            }
        }

    }

    /**
     * Requests the product list with the app key, channel, user id and prdIds. The app version is
     * sent only when no direct product id is set, and null otherwise. getProductSuccess receives
     * the result.
     */
    private void getProduct() {
        if (memberCenterPersenterK != null) {

            if (TextUtils.isEmpty(newtvProductId)) {
                memberCenterPersenterK.getProduct(Libs.get().getAppKey(), Libs.get().getChannelId(), SharePreferenceUtils.getUserId(this), SystemUtils.getVersionName(Host.getContext()), prdIds);
            } else {
                memberCenterPersenterK.getProduct(Libs.get().getAppKey(), Libs.get().getChannelId(), SharePreferenceUtils.getUserId(this), null, prdIds);
            }

        }
    }

    /**
     * Refreshes the header from the stored token. With a token it checks the linked login, clears
     * the login prompt, and starts user info loading and membership polling. Without a token it
     * shows the logged-out header and applies pointStatus. Both paths end with a product reload,
     * which leads to a new QR.
     */
    private void setUseInfo() {
        if (!TextUtils.isEmpty(UserCenterSPUtils.getToken())) {
            checkTencentLoginStatus();
            setUseHeadLogin();
            getUserInfo();
        } else {
            setUseHeadNotLogin();
            pointStatus();
        }

        getProduct();

    }

    /**
     * A stored token without the linked login flag sends the user to the user-center entry for
     * this class, with the same extras, and closes this screen.
     */
    private void checkTencentLoginStatus() {
        if (!SharePreferenceUtils.getTencentLoginStatus()) {
            UserCenter.jumpUserCenter(MemberCenterActivity.class.getName(), bundle);
            finish();
        }
    }


    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());

        super.onResume();
        // Clearing the cached expiry strings makes the next VIP responses count as a first read.
        // An active membership then reloads products, and no change dialog opens.
        newtvVipTimeLocal = "";
        tencentVipTimeLocal = "";

        setUseInfo();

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

    /**
     * Waits for the TvTencentSdk guid. While the guid is empty, the check is reposted on img every
     * 500 ms; any earlier posting is removed first, so only one retry chain runs. Once the guid is
     * set, getLoginUrl requests the login QR.
     */
    private void getLoginStatus() {
        if (!TextUtils.isEmpty(TvTencentSdk.getInstance().getGuid())) {
            getLoginUrl();
        } else {
            if (loginStatusRunnable != null) {
                img.removeCallbacks(loginStatusRunnable);
            }
            img.postDelayed(loginStatusRunnable = new Runnable() {
                @Override
                public void run() {
                    getLoginStatus();
                }
            }, 500);
        }
    }

    /**
     * Builds and sends a login QR request with the token, client, device details and a forward
     * value. The result arrives in getLoginQrSuccess.
     */
    private void getLoginUrl() {
        if (memberCenterPersenterK != null) {
            TokenRefreshUtil.getInstance().isTokenRefresh(Host.getContext());
            getLocalToken();
            String guid = TvTencentSdk.getInstance().getGuid();
            String qua = TvTencentSdk.getInstance().getPluginUpgradeQua();
            String information = UserCenterUtils.buildDeviceInfo();

            // Once a price is known, the forward targets it. For example, producId 12 and priceId
            // 34 give "/vipPay?vipPackageProductId=12&priceId=34&". This text is combined with the
            // extras by FowardUtil.getFoward, and a null result becomes "".
            if (producId > 0 && priceId > 0) {
                fow = "/vipPay?vipPackageProductId=" + producId + "&priceId=" + priceId + "&";
            }
            String foward = FowardUtil.getFoward(bundle, fow);
            if (TextUtils.isEmpty(foward)) {
                foward = "";
            }

            // A login QR is requested only when the forward differs from the last one sent. The
            // same non-empty forward is skipped; the timer refresh clears lastForward first. An
            // empty forward is never deduplicated.
            if (!TextUtils.isEmpty(lastForward) && !TextUtils.isEmpty(foward) && TextUtils.equals(lastForward, foward)) {
                return;
            } else {
                lastForward = foward;
                ULogger.info("MemberCenterActivity", "forward:" + foward);
            }


            memberCenterPersenterK.getLoginQr(token, Libs.get().getClientId(), Libs.get().getAppKey(), Libs.get().getChannelId(), guid, qua, foward, information);

        }
    }

    /**
     * Runs the token refresh check and reads the stored token, adding the "Bearer " prefix when a
     * token is present. With no token, the field becomes an empty string rather than null.
     */
    private void getLocalToken() {
        TokenRefreshUtil.getInstance().isTokenRefresh(Host.getContext());
        token = SharePreferenceUtils.getToken(Host.getContext());
        if (!TextUtils.isEmpty(token)) {
            token = "Bearer " + token;
        } else {
            token = "";
        }
    }

    /**
     * Resets the header to the logged-out state: prompt texts, cleared status lines and avatar,
     * hidden badges and a visible login button. Each write is skipped when the view already shows
     * that value.
     */
    public void setUseHeadNotLogin() {
        if (newtvVip != null && !newtvVip.getText().equals("登录后同步会员特权")) {
            newtvVip.setText("登录后同步会员特权");
        }
        if (userName != null && !userName.getText().equals("请登录")) {
            userName.setText("请登录");
        }
        if (tencentVip != null && !TextUtils.isEmpty(tencentVip.getText())) {
            tencentVip.setText("");
        }
        if (tencentVipDataStatus != null && !TextUtils.isEmpty(tencentVipDataStatus.getText())) {
            tencentVipDataStatus.setText("");
        }
        if (newtvVipDataStatus != null && !TextUtils.isEmpty(newtvVipDataStatus.getText())) {
            newtvVipDataStatus.setText("");
        }
        if (avatar != null) {
            avatar.setImageDrawable(null);
            avatar.setBackgroundResource(0);
        }
        if (weixinQQImg != null && weixinQQImg.getVisibility() == View.VISIBLE) {
            weixinQQImg.setVisibility(View.INVISIBLE);
        }
        if (newtvVipImg != null && newtvVipImg.getVisibility() == View.VISIBLE) {
            newtvVipImg.setVisibility(View.INVISIBLE);
        }
        if (login != null && login.getVisibility() != View.VISIBLE) {
            login.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());

        super.onRestart();

        NBSAppInstrumentation.activityRestartEndIns();
    }

    /**
     * Hides the login button and clears the name and membership line; user info and VIP details
     * fill them in later.
     */
    public void setUseHeadLogin() {
        if (login != null && login.getVisibility() == View.VISIBLE) {
            login.setVisibility(View.INVISIBLE);

        }
        if (newtvVip != null && newtvVip.getText().length() > 0) {
            newtvVip.setText("");
        }
        if (userName != null && userName.getText().length() > 0) {
            userName.setText("");
        }

    }

    /**
     * Requests the profile, then restarts the ten-second membership poll through getSplashUseInfo.
     */
    public void getUserInfo() {
        if (memberCenterPersenterK != null) {
            memberCenterPersenterK.getUserInfo(UserCenterSPUtils.getToken());
        }
        getSplashUseInfo();
    }

    /**
     * Requests getNewTvVipDetails with newtvProductId. getTencentUserInfo is called only when that
     * id is empty. Otherwise tcVipRes is preset, so one empty newtv response is enough to show the
     * open-VIP hint.
     */
    public void getVipInfo() {
        if (memberCenterPersenterK != null) {
            memberCenterPersenterK.getNewTvVipDetails(UserCenterSPUtils.getToken(), Libs.get().getAppKey(), newtvProductId);
            if (TextUtils.isEmpty(newtvProductId)) {
                memberCenterPersenterK.getTencentUserInfo(UserCenterSPUtils.getToken());

            } else {
                tcVipRes = true;
            }

        }

    }

    /**
     * Point rule that acts only on payStatus "5" and "4". "5" shows the button when
     * isNeedTencentPoint holds and isTencentVip does not, and "4" shows it. Any other status
     * leaves the button as it is, whereas pointStatus hides it.
     */
    public void isTencentMounthPoint() {
        if (bundle != null) {
            if (TextUtils.equals(payStatus, "5")) {
                if (isNeedTencentPoint) {
                    if (isTencentVip) {
                        if (point != null && point.getVisibility() == View.VISIBLE) {
                            point.setVisibility(View.GONE);
                        }
                    } else {
                        if (point != null && point.getVisibility() != View.VISIBLE) {
                            point.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (point != null && point.getVisibility() == View.VISIBLE) {
                        point.setVisibility(View.GONE);
                    }
                }

            } else {
                if (TextUtils.equals(payStatus, "4")) {
                    if (point != null && point.getVisibility() != View.VISIBLE) {
                        point.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Handles the JSON array returned for the second membership; only its first element is read.
     * When endDatetime differs from tencentVipTimeLocal, the texts and badge are updated, and
     * products may be reloaded or the result dialog opened, as described below.
     */
    @Override
    public void getTencentUserInfoSuccess(@NotNull String json) {
        // A response shorter than five characters, such as "[]", counts as no membership. The
        // cached expiry becomes "0", the rights check runs, and the open-VIP hint appears if the
        // other response was empty too. Parsing then continues below, and an empty array returns
        // at the length check.
        if (json.length() < 5) {
            tencentVipTimeLocal = "0";
            isTencentPointProgramRight();
            tcVipRes = true;
            if (ntVipRes) {
                hintToOpenVip.setVisibility(View.VISIBLE);
                tcVipRes = false;
                ntVipRes = false;
            }
        }

        try {
            JSONArray jsonArray = NBSJSONArrayInstrumentation.init(json);
            if (jsonArray.length() < 1) {
                return;
            }
            JSONObject jsonObject = jsonArray.getJSONObject(0);

            String productName = jsonObject.optString("productName");
            String endDatetime = jsonObject.optString("endDatetime");
            boolean vip = jsonObject.optBoolean("vip");
            isTencentVip = vip;

            hintToOpenVip.setVisibility(View.GONE);
            isTencentPointProgramRight();//版权验证
            // Entered when the expiry is empty or differs from the cached one. An unchanged
            // non-empty expiry skips all view updates.
            if (TextUtils.isEmpty(endDatetime) || !TextUtils.equals(endDatetime, tencentVipTimeLocal)) {
                // True when the new expiry is later than the cached one; it chooses the dialog's
                // first line.
                boolean isNeedToast = TimeUtil.getInstance().getSecondsFromDate(tencentVipTimeLocal) < TimeUtil.getInstance().getSecondsFromDate(endDatetime);
                // On the first read after onResume (empty cache), an active membership with a
                // positive expiry reloads products, and the reload leads to a new QR.
                if (vip && TextUtils.isEmpty(tencentVipTimeLocal) && TimeUtil.getInstance().getSecondsFromDate(endDatetime) > 0) {
                    getProduct();
                }
                // A later change while the membership is active opens the result dialog. A cache
                // of "0" left by an earlier empty response counts as non-empty, so an empty
                // response followed by an active one triggers the dialog.
                if (!TextUtils.isEmpty(endDatetime) && !TextUtils.isEmpty(tencentVipTimeLocal) && vip && !TextUtils.equals(endDatetime, tencentVipTimeLocal)) {
                    startDialog(isNeedToast, endDatetime);
                }
                tencentVipTimeLocal = endDatetime;
                tencentVip.setText(productName);

                // An inactive membership shows 已过期 instead of the date.
                if (!vip) {
                    endDatetime = "已过期";
                }
                tencentVipDataStatus.setText(endDatetime);
                Log.d(TAG, "tencent: " + productName + "; time=" + endDatetime);
                if (login != null && login.getVisibility() == View.VISIBLE) {
                    login.setVisibility(View.INVISIBLE);
                }
                if (vip) {
                    if (newtvVipImg != null) {
                        Log.d(TAG, "newtvVipImg.setVisibility(View.VISIBLE): ");
                        newtvVipImg.setImageResource(R.drawable.uc_head_member_mark_v4);
                        newtvVipImg.setVisibility(View.VISIBLE);
                    }

                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * When the extras give a content UUID and a source, the server is asked for program rights and
     * getProgramRightsSuccess decides the point button. Otherwise the local rule
     * isTencentMounthPoint applies.
     */
    private void isTencentPointProgramRight() {
        if (memberCenterPersenterK != null && bundle != null && !TextUtils.isEmpty(mContentUUID) && !TextUtils.isEmpty(source)) {
            //腾讯视频会员
            memberCenterPersenterK.getProgramRights(UserCenterSPUtils.getToken(), Libs.get().getAppKey(), Libs.get().getChannelId(), mContentUUID, "3.1", source);
        } else {
            isTencentMounthPoint();
        }
    }


    /**
     * Acts only for vipFlag "1": it shows the point button unless newTvVip is set. Other flags
     * leave the button as it is.
     */
    public void isNewTvPoint() {
        if (bundle != null) {
            if (TextUtils.equals(vipFlag, "1")) {
                if (newTvVip) {
                    if (point != null && point.getVisibility() == View.VISIBLE) {
                        point.setVisibility(View.GONE);
                    }
                } else {
                    if (point != null && point.getVisibility() != View.VISIBLE) {
                        point.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }


    /**
     * Handles the newtv details object, whose rights field is a JSON array string; only its first
     * entry is read. The flow mirrors getTencentUserInfoSuccess. It also records the product's
     * state through SharePreferenceUtils.setNewTvLittleVip and sets the product name before the
     * change check.
     */
    @Override
    public void getNewTvVipDetailsSuccess(@NotNull final String json) {
        // A short response hides the newtv block, caches "0" and pairs with tcVipRes for the hint,
        // as in the other callback. A longer response shows the block.
        if (json.length() < 5) {
            newtvVipTimeLocal = "0";
            isNewTvPointProgramRight();
            llNewtv.setVisibility(View.GONE);
            ntVipRes = true;
            if (tcVipRes) {
                hintToOpenVip.setVisibility(View.VISIBLE);
                ntVipRes = false;
                tcVipRes = false;
            }
        } else {
            llNewtv.setVisibility(View.VISIBLE);
        }
        try {
            JSONObject dataObject = NBSJSONObjectInstrumentation.init(json);
            //会员数据
            String rights = dataObject.optString("rights");

            JSONArray jsonArray = NBSJSONArrayInstrumentation.init(rights);
            JSONObject jsonObject = jsonArray.getJSONObject(0);

            String productName = jsonObject.optString("productName");
            String expireTime = jsonObject.optString("expireTime");
            String productId = jsonObject.optString("productId");
            // The membership flag comes from expireFlag; true is treated as active in the rules
            // below.
            boolean vip = jsonObject.optBoolean("expireFlag");
            newTvVip = vip;
            Log.d(TAG, "getNewTvVipDetailsSuccess: productId:" + productId);
            SharePreferenceUtils.setNewTvLittleVip(productId, vip);
            isNewTvPointProgramRight();
            newtvVip.setText(productName);
            hintToOpenVip.setVisibility(View.GONE);
            if (TextUtils.isEmpty(expireTime) || !TextUtils.equals(expireTime, newtvVipTimeLocal)) {
                boolean is = false;
                is = TimeUtil.getInstance().getSecondsFromDate(newtvVipTimeLocal) < TimeUtil.getInstance().getSecondsFromDate(expireTime);
                if (newTvVip && TextUtils.isEmpty(newtvVipTimeLocal) && TimeUtil.getInstance().getSecondsFromDate(expireTime) > 0) {
                    getProduct();
                }
                // Same dialog rule as in the other callback: a change from a non-empty cache,
                // including "0", to a different expiry while active opens the result dialog once.
                if (!TextUtils.isEmpty(expireTime) && !TextUtils.isEmpty(newtvVipTimeLocal) && vip && !TextUtils.equals(expireTime, newtvVipTimeLocal)) {

                    startDialog(is, expireTime);
                }
                newtvVipTimeLocal = expireTime;


                if (!vip) {
                    expireTime = "已过期";
                }

                newtvVipDataStatus.setText(expireTime);
                if (login != null && login.getVisibility() == View.VISIBLE) {
                    login.setVisibility(View.INVISIBLE);
                }

                if (vip) {
                    if (newtvVipImg != null) {
                        newtvVipImg.setImageResource(R.drawable.uc_head_member_mark_v4);
                        newtvVipImg.setVisibility(View.VISIBLE);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }


    private void isNewTvPointProgramRight() {
        if (memberCenterPersenterK != null && bundle != null && !TextUtils.isEmpty(mContentUUID) && !TextUtils.isEmpty(source)) {
            //新tv会员
            memberCenterPersenterK.getProgramRights(UserCenterSPUtils.getToken(), Libs.get().getAppKey(), Libs.get().getChannelId(), mContentUUID, "3.1", source);
        } else {
            isNewTvPoint();
        }
    }


    /**
     * An offline response shows a toast, hides both hints, shows the login prompt on the newtv
     * line and clears both expiry caches, so the next read after login counts as a first read.
     */
    @Override
    public void userOffline(@NotNull String json) {
        ToastUtil.showToast(this, "您的账户已掉线");
        hintToOpenVip.setVisibility(View.INVISIBLE);
        hint.setVisibility(View.INVISIBLE);
        if (llNewtv != null && newtvVip != null) {
            if (!newtvVip.getText().equals("登录后同步会员特权")) {
                newtvVip.setText("登录后同步会员特权");
            }
            llNewtv.setVisibility(View.VISIBLE);
            newtvVip.setVisibility(View.VISIBLE);

        }
        newtvVipTimeLocal = "";
        tencentVipTimeLocal = "";
    }


    /**
     * Fills in the avatar and nickname. Types 7 and 11 each pick a badge image. Any other type
     * shows the badge view with whatever image it already holds.
     */
    @Override
    public void getUserInfoSuccess(@NotNull String json) {
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
            String avatarUrl = jsonObject.optString("avatar");
            String nickName = jsonObject.optString("nick_name");
            int type = jsonObject.optInt("type");
            if (!TextUtils.isEmpty(avatarUrl)) {
                ImageLoader.loadImage(new IImageLoader.Builder<>(avatar, this, avatarUrl));
            }
            userName.setText(nickName);
            switch (type) {
                case 7:    //qq
                    weixinQQImg.setImageResource(R.drawable.uc_head_member_mark_qq_v4);
                    weixinQQImg.setVisibility(View.VISIBLE);
                    break;
                case 11:   //腾讯
                    weixinQQImg.setImageResource(R.drawable.uc_head_member_mark_tx_v4);
                    weixinQQImg.setVisibility(View.VISIBLE);
                    break;
                default:
                    weixinQQImg.setVisibility(View.VISIBLE);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void getMLoginQrSuccess(@NotNull String json) {

    }

    /**
     * Shows the login QR from verification_uri. It then polls for the login result every interval
     * seconds and requests a new login QR every expire_in seconds. Missing fields read as 0 or an
     * empty string through the opt getters.
     */
    @Override
    public void getLoginQrSuccess(@NotNull String json) {
        Log.d("dev_trace", "getLoginQrSuccess:" + json);
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
            String verificationUri = jsonObject.optString("verification_uri");
            String device_code = jsonObject.optString("device_code");
            int time = jsonObject.optInt("expire_in");
            int interval = jsonObject.optInt("interval");

            setQrCode(verificationUri);
            timerLoginResult(device_code, interval);
            timerSplash(time);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Replaces any earlier poll. The task first fires after delayed seconds and then repeats at
     * that period; 5 gives calls at 5 s, 10 s, 15 s and so on. It runs on the Timer thread and
     * rebuilds token before each call. getLoginResultSuccess and onDestroy cancel it.
     */
    public void timerLoginResult(final String device_code, int delayed) {

        if (timerLoginResult != null) {
            timerLoginResult.cancel();
            timerLoginResult = null;
        }
        timerLoginResult = new Timer();

        timerLoginResult.schedule(new TimerTask() {
            @Override
            public void run() {
                if (memberCenterPersenterK != null) {
                    getLocalToken();
                    memberCenterPersenterK.getLoginResult(token, device_code);
                }
            }
        }, delayed * 1000L, delayed * 1000L);

    }


    /**
     * Every interval seconds, clears lastForward so that getLoginUrl's repeat check lets the same
     * forward through, and requests a new login QR. Login success and onDestroy cancel it.
     */
    public void timerSplash(int interval) {
        if (timerSplash != null) {
            timerSplash.cancel();
            timerSplash = null;
        }
        timerSplash = new Timer();
        timerSplash.schedule(new TimerTask() {
            @Override
            public void run() {
                lastForward = "";
                getLoginStatus();
            }
        }, 1000L * interval, 1000L * interval);
    }


    /**
     * Shows a QR for a non-empty URL, or a placeholder for an empty one: the mounth image when
     * mIfContinued is set, the backgroundnull image when price is 0, otherwise the default QR
     * picture. Both the inline view and the full-screen popup image are updated.
     */
    public void setQrCode(String vl) {
        Log.d("dev_trace", "imgUrl:" + vl + ",mIfContinue:" + mIfContinued + ",price:" + price);

        if (TextUtils.isEmpty(vl)) {
            idMemberPrice.setText("");
            if (mIfContinued) {
                qrCodeImageView.setBackgroundResource(0);
                qrCodeImageView.setImageDrawable(null);
                qrBackGround.setBackground(getResources().getDrawable(R.drawable.mounth));
                mImgQrcodeFull.setImageDrawable(getResources().getDrawable(R.drawable.mounth));
            } else {
                if (price == 0) {
                    qrCodeImageView.setBackgroundResource(0);
                    qrCodeImageView.setImageDrawable(null);
                    qrBackGround.setBackground(getResources().getDrawable(R.drawable.backgroundnull));
                    mImgQrcodeFull.setImageDrawable(getResources().getDrawable(R.drawable.backgroundnull));
                } else {
                    qrBackGround.setBackgroundResource(R.drawable.shape_qr_code_bg);
                    qrCodeImageView.setBackgroundResource(R.drawable.default_member_center_qr_code_v2);
                    qrCodeImageView.setImageDrawable(null);
                    mImgQrcodeFull.setImageDrawable(getResources().getDrawable(R.drawable.default_member_center_qr_code_v2));
                }

            }
        } else {
            qrBackGround.setBackgroundResource(R.drawable.shape_qr_code_bg);
            // The bitmap is built off the main thread at the height_342px size and comes back
            // through onResult(Bitmap). The price text is set right away, and the old bitmap stays
            // visible until the new one arrives.
            new QrCodeTask(getResources().getDimensionPixelOffset(R.dimen.height_342px), this).execute(vl);
            qrCodeImageView.setBackgroundResource(0);
            if (!TextUtils.isEmpty(priceMsg2)) {
                idMemberPrice.setText(HtmlParser.buildSpannedText(priceMsg2, new CustomerTagHandler_1()));
            }

        }
    }


    /**
     * Uses only the first page. A haveBlockTitle of "0" clears the title. A block of type "8" with
     * isAI "1" gets its programs from the first program's dataUrl through requestSensorHotList;
     * other blocks show the page's own programs directly.
     */
    @Override
    public void onSuggestPageResult(@Nullable List<Page> data) {
        if (data == null || data.size() <= 0) {
            return;
        }
        Page page = data.get(0);

        if (page == null) {
            return;
        }
        if ("0".equals(page.getHaveBlockTitle())) {
            mVipNewProgramSuggest.setTitle("");
        } else {
            mVipNewProgramSuggest.setTitle(page.getBlockTitle());
        }

        if ("8".equals(page.getBlockType()) && "1".equals(page.isAI())) {
            List<Program> programs = page.getPrograms();
            if (programs == null || programs.size() <= 0) {
                return;
            }
            Program p = programs.get(0);
            if (p == null) {
                return;
            }
            requestSensorHotList(p.getDataUrl());
            return;
        }

        mVipNewProgramSuggest
                .setData(page.getPrograms())
                .notifyDataSetChanged();
    }

    private DefaultConstract.DefaultPresenter mPresenter;

    /**
     * The default presenter is created on first use. The url is passed both as the request address
     * and inside the parameter map, which comes back in onResult.
     */
    private void requestSensorHotList(String url) {
        if (mPresenter == null) {
            mPresenter = new DefaultConstract.DefaultPresenter(Host.getContext(), this);
        }
        HashMap<String, Object> param = new HashMap<>();
        param.put("url", url);
        mPresenter.request((String) param.get("url"), param);
    }

    /**
     * Parses the hot-list response into SubContent items, converts them to Program objects and
     * shows them in the suggestion row.
     */
    @Override
    public void onResult(@NotNull String jsonArray, @NotNull HashMap<?, ?> param) {
        ModelResult<ArrayList<SubContent>> data = GsonUtil.fromjson(jsonArray, new TypeToken<ModelResult<ArrayList<SubContent>>>() {
        }.getType());
        ArrayList<Program> programs = exchangePageDataToSubContent(data);
        mVipNewProgramSuggest
                .setData(programs)
                .notifyDataSetChanged();
    }

    /**
     * 将推荐接口返回的内容转换为节目列表，无数据或出错时返回 null
     */
    private ArrayList<Program> exchangePageDataToSubContent(ModelResult<ArrayList<SubContent>> d) {
        // Copies each item's display, identity and tracking fields one to one into a new Program;
        // the content UUID goes to setL_uuid.
        try {
            ArrayList<Program> programs = new ArrayList<>();
            if (d.getData() != null && d.getData().size() > 0) {
                List<SubContent> content = d.getData();
                Log.d(TAG, "exchangePageDataToSubContent: " + content.toString());
                for (int i = 0; i < content.size(); i++) {
                    SubContent subContent = content.get(i);
                    Program program = new Program();
                    program.setImg(subContent.getVImage());
                    program.setContentId(subContent.getContentID());
                    program.setContentType(subContent.getContentType());
                    program.setTitle(subContent.getTitle());
                    program.setSubTitle(subContent.getSubTitle());
                    program.setVipFlag(subContent.getVipFlag());
                    program.setLog_id(subContent.getLog_id());
                    program.setExp_id(subContent.getExp_id());
                    program.setStrategy_id(subContent.getStrategy_id());
                    program.setWeight(subContent.getWeight());
                    program.setRealExclusive(subContent.getRealExclusive());
                    program.setRetrieve_id(subContent.getRetrieve_id());
                    program.setRecentMsg(subContent.getRecentMsg());
                    program.setRecentNum(subContent.getRecentNum());
                    program.setGrade(subContent.getGrade());
                    program.setL_uuid(subContent.getContentUUID());
                    program.setMamId(subContent.getMamId());

                    programs.add(program);
                }
                return programs;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Receives the QR bitmap from QrCodeTask; the same bitmap goes to the inline view and the
     * full-screen popup.
     */
    @Override
    public void onResult(Bitmap bitmap) {
        if (qrCodeImageView != null) {
            qrCodeImageView.setImageBitmap(bitmap);
        }
        if (mImgQrcodeFull != null) {
            mImgQrcodeFull.setImageBitmap(bitmap);
        }
    }

    /**
     * Stops both login timers first, so no further polls or login QR refreshes run. It then saves
     * the tokens and calls setUseInfo, which reloads the header and products; now that a token
     * exists, this leads to a payment QR.
     */
    @Override
    public void getLoginResultSuccess(@NotNull String json) {
        if (timerSplash != null) {
            timerSplash.cancel();
            timerSplash = null;
        }
        if (timerLoginResult != null) {
            timerLoginResult.cancel();
            timerLoginResult = null;
        }
        try {
            UserCenterUtils.loginEveryDay();
            UserCenterUtils.getRecordList("2");
            // A failure while parsing or saving is caught and logged, and the login timers stay
            // cancelled.
            TencentAccessInfo info = GsonUtil.fromjson(json, TencentAccessInfo.class);
            saveUserToken(info);
            saveTencnentToken(info);
            setUseInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Restarts a poll that runs at once and then every 10 s. While TokenRefreshUtil reports true,
     * it re-reads membership. Otherwise the task cancels its own timer and reruns setUseInfo on
     * the UI thread.
     */
    private void getSplashUseInfo() {
        if (timerPayResult != null) {
            timerPayResult.cancel();
            timerPayResult = null;
        }
        // The local reference lets the task cancel itself, and clear timerPayResult only if no
        // newer timer has replaced it.
        final Timer timer = new Timer();
        timerPayResult = timer;
        timerPayResult.schedule(new TimerTask() {
            @Override
            public void run() {


                if (TokenRefreshUtil.getInstance().isTokenRefresh(getApplicationContext())) {
                    getVipInfo();
                } else {
                    timer.cancel();
                    MemberCenterActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (timerPayResult == timer) {
                                timerPayResult = null;
                            }
                            setUseInfo();
                        }
                    });
                }
            }
        }, 0, 10 * 1000L);
    }

    /**
     * Stores the owner token and marks the user as logged in. It stops early when the owner token
     * is missing, or when its access and refresh tokens are both empty.
     */
    private void saveUserToken(TencentAccessInfo info) {
        if (info == null || info.getOwner_token() == null) {
            return;
        }
        TencentAccessInfo.OwnerToken token = info.getOwner_token();
        if (TextUtils.isEmpty(token.getAccess_token()) && TextUtils.isEmpty(token.getRefresh_token())) {
            return;
        }

        UserCenterSPUtils.saveToken(token);
        SharePreferenceUtils.setTencentLoginStatus(true);
        UserCenterRecordManager.getInstance().synchronizationUserBehavior(Host.getContext());
        UserCenterUtils.setLogin(true);
    }

    /**
     * Passes the account to the TvTencentSdk charge object for type 0 ("qq") or type 1 ("wx").
     * Other types are ignored, and nothing is set when getVipChargeObj returns null.
     */
    private void saveTencnentToken(@Nullable TencentAccessInfo info) {
        if (info == null) {
            return;
        }
        if (info.getType() != 0 && info.getType() != 1) {
            return;
        }
        VipChargeInterface.AccountInfo accountInfo = new VipChargeInterface.AccountInfo();
        accountInfo.kt_login = info.getType() == 0 ? "qq" : "wx";
        accountInfo.open_id = info.getOpen_id();
        accountInfo.access_token = info.getAccess_token();
        accountInfo.vuserid = info.getVu_serid();
        accountInfo.vusession = info.getVu_session();
        VipChargeInterface accountCallback = TvTencentSdk.getInstance().getVipChargeObj();
        if (accountCallback != null) {
            accountCallback.setAccountInfo(accountInfo);
        }
    }

    /**
     * Drives a tab switch. The newly checked tab is recorded as defaultTab and sets
     * pruductPosition from its text. It then logs a view event, loads the tab image, shows or
     * hides the price area from configuration, sets the background, replaces the adapter and
     * requests a payment QR for the default price. The unchecked tab only has its styling updated.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView instanceof MemberRadioButton) {
            ((MemberRadioButton) buttonView).setSelectedTab(isChecked);
        }

        if (isChecked) {

            defaultTab = buttonView;

            if (buttonView.getText().toString().contains("腾讯")) {
                pruductPosition = 1;
            } else {
                pruductPosition = 0;
            }

            // The upgrade hint shows only on position 0, with a stored token, after setmIfUpgraded
            // has found an upgrade price.
            if (mIfUpgraded && pruductPosition == 0 && !TextUtils.isEmpty(UserCenterSPUtils.getToken())) {
                hint.setVisibility(View.VISIBLE);
            } else {
                hint.setVisibility(View.INVISIBLE);
            }

            uploadUserCenterLog(buttonView.getTag(tagKey).toString(), buttonView.getText().toString());

            // Configuration keys are "PRODUCTID_" plus the tab's product id tag; tag "12" reads
            // PRODUCTID_12. Its image1 value is the banner, and a value of "0" hides the price
            // area.
            setImg(BootGuide.getBaseUrl("PRODUCTID_" + buttonView.getTag(tagKey), "image1"));
            Log.d(TAG, "PRODUCTID_" + buttonView.getTag(tagKey) + ";" + BootGuide.getBaseUrl("PRODUCTID_" + buttonView.getTag(tagKey), "image1"));
            Log.d(TAG, "PRODUCTID_" + buttonView.getTag(tagKey) + ";" + BootGuide.getBaseUrl("PRODUCTID_" + buttonView.getTag(tagKey), "value"));
            if ("0".equals(BootGuide.getBaseUrl("PRODUCTID_" + buttonView.getTag(tagKey), "value"))) {
                if (rlCenter != null && rlCenter.getVisibility() == View.VISIBLE) {
                    rlCenter.setVisibility(View.GONE);
                }
            } else {
                if (rlCenter != null && rlCenter.getVisibility() != View.VISIBLE) {
                    rlCenter.setVisibility(View.VISIBLE);
                }

            }

            switch (pruductPosition) {
                case 0:
                    getWindow().getDecorView().setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.newtv_vip_bg));
                    break;

                case 1:
                    getWindow().getDecorView().setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.detail_bg));
                    break;
                default:
                    break;
            }
            // A new Adapter is built for each checked tab with the current pruductPosition;
            // setPricesBean then reads the new adapter's selected index.
            adapter = new Adapter(responseBeans, pruductPosition, this);

            recyclerView.setAdapter(adapter);
            setPricesBean();
            getPayQRCode();
        }
    }

    /**
     * Clears pricesBean, then takes the price at the adapter's selected index within the current
     * product. An out-of-range index or a missing list leaves it null, which makes getPayQRCode
     * return early.
     */
    private void setPricesBean() {
        pricesBean = null;
        if (responseBeans != null && responseBeans.size() > pruductPosition) {
            ProductPricesInfoV4.ResponseBean responseBean = responseBeans.get(pruductPosition);
            int selectedIndex = ((Adapter) recyclerView.getAdapter()).getSelectedIndex();
            if (responseBean != null) {
                if (responseBean.getPrices() != null && selectedIndex >= 0 && responseBean.getPrices().size() > selectedIndex) {
                    pricesBean = responseBean.getPrices().get(selectedIndex);
                }
            }
        }
    }

    /**
     * Loads the banner; the same focus_1680_128 drawable serves as both placeholder and error
     * image.
     */
    public void setImg(String imageUrl) {
        int placeAndError = R.drawable.focus_1680_128;
        ImageLoader.loadImage(new IImageLoader.Builder<>(img, MemberCenterActivity.this, imageUrl)
                .setPlaceHolder(placeAndError)
                .setErrorHolder(placeAndError));

    }

    /**
     * Stores the product list and builds the tabs once. Unless the current product's configuration
     * value is "0", it then refreshes the price list, sets the upgrade flag, picks the price and
     * requests the payment QR.
     */
    @Override
    public void getProductSuccess(@NotNull ProductPricesInfoV4 responses) {
        responseBeans = responses.getResponse();

        // Reset before setmIfUpgraded runs, so a reload without upgrade prices clears the flag.
        mIfUpgraded = false;

        setTabs(responseBeans);

        if ("0".equals(BootGuide.getBaseUrl("PRODUCTID_" + responseBeans.get(pruductPosition).getId(), "value"))) {
            if (rlCenter != null && rlCenter.getVisibility() == View.VISIBLE) {
                rlCenter.setVisibility(View.GONE);
            }
        } else {
            if (rlCenter != null && rlCenter.getVisibility() != View.VISIBLE) {
                rlCenter.setVisibility(View.VISIBLE);
            }
            if (adapter == null) {
                adapter = new Adapter(responseBeans, pruductPosition, this);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.setResponBeans(responseBeans);
            }
            if (((Adapter) recyclerView.getAdapter()) != null) {
                ((Adapter) recyclerView.getAdapter()).refreshData(pruductPosition).notifyDataSetChanged();
            }

            setmIfUpgraded(responseBeans);

            setPricesBean();

            getPayQRCode();
        }

    }

    /**
     * Builds tabs only on the first product response. newTv or isNewTvAd gives one tab from the
     * first product, and so does vipSource 0 when extras exist. Every other case makes tabs of the
     * first two products, which needs at least two products.
     */
    public void setTabs(List<ProductPricesInfoV4.ResponseBean> responses) {
        if (tabs != null) {
            if (tabs.isEmpty()) {
                if (!newTv && !isNewTvAd) {

                    if (bundle != null) {
                        if (vipSource == 0) {
                            tabs.add(responses.get(0));
                        } else {
                            tabs.add(responses.get(0));
                            tabs.add(responses.get(1));
                        }
                    } else {
                        tabs.add(responses.get(0));
                        tabs.add(responses.get(1));
                    }


                } else {
                    tabs.add(responses.get(0));
                }
                if (!tabs.isEmpty()) {
                    setTabList(tabs);
                }

            }
        }
    }

    /**
     * Scans the prices of the first product only, whichever tab is selected. Any price with
     * ifUpgraded sets mIfUpgraded and shows the hint for a logged-in user on position 0.
     */
    public void setmIfUpgraded(List<ProductPricesInfoV4.ResponseBean> responseBeans) {
        if (responseBeans != null && responseBeans.size() > 0) {
            ProductPricesInfoV4.ResponseBean responseBean = responseBeans.get(0);
            if (responseBean != null) {
                List<ProductPricesInfoV4.ResponseBean.PricesBean> prices = responseBean.getPrices();
                if (prices != null) {
                    for (int i = 0; i < prices.size(); i++) {
                        ProductPricesInfoV4.ResponseBean.PricesBean bean = prices.get(i);
                        if (bean != null && bean.isIfUpgraded()) {
                            mIfUpgraded = true;
                            if (pruductPosition == 0 && !TextUtils.isEmpty(UserCenterSPUtils.getToken())) {
                                hint.setVisibility(View.VISIBLE);
                            } else {
                                hint.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Turns the current pricesBean into the displayed price text and, for a logged-in user, an
     * order request whose result comes to submitOrderSuccess. Without a token it requests a login
     * QR instead, and that QR's forward carries the price ids set here.
     */
    private void getPayQRCode() {
        if (pricesBean == null) {
            return;
        }
        mIfContinued = pricesBean.isIfContinued();

        // The coupon amount is read through its string form and truncated to int, so "500.7"
        // becomes 500; a null amount counts as 0.
        int couponAmount = pricesBean.getCouponAmount() != null ? (int) Double.parseDouble(String.valueOf(pricesBean.getCouponAmount())) : 0;

        int priceDiscount = pricesBean.getPriceDiscount();
        priceId = pricesBean.getId();
        producId = pricesBean.getPrdId();

        // For example, priceDiscount 2500 with coupon 500 gives 2000, shown as 20 by tranPrices. A
        // coupon of 3000 gives 0, not a negative price.
        price = Math.max(priceDiscount - couponAmount, 0);
        // The font tag is parsed later in setQrCode by HtmlParser with CustomerTagHandler_1.
        String colorPrice = "<font color='#d0021b' size='24'>" + tranPrices(price) + "</font>";
        if (mIfContinued) {
            priceMsg2 = "请微信扫码支付  " + colorPrice + "  元";
        } else {
            priceMsg2 = "请扫码支付  " + colorPrice + "  元";
        }

        // Without a token, a login QR is requested and no order request is made.
        if (TextUtils.isEmpty(UserCenterSPUtils.getToken())) {
            getLoginStatus();
        }
        if (TextUtils.isEmpty(UserCenterSPUtils.getToken())) {
            return;
        }
        RequestBody requestBody = getRequestBody();

        // mIfContinued prices use preRenewScan and all others preUnifyScan. The returned value is
        // kept in systemTime to match the response.
        if (mIfContinued) {
            systemTime = memberCenterPersenterK.preRenewScan(UserCenterSPUtils.getToken(), requestBody);
        } else {
            systemTime = memberCenterPersenterK.preUnifyScan(UserCenterSPUtils.getToken(), requestBody);
        }

    }

    /**
     * Loads the suggestion page named by the PAGE_POPULAR_MEMBER_VIDEOS configuration value; an
     * empty value leaves the row unfilled. The result arrives in onSuggestPageResult.
     */
    private void initPage() {

        String popMember = BootGuide.getBaseUrl("PAGE_POPULAR_MEMBER_VIDEOS");
        Log.d("dev_trace", "initPage: " + popMember);

        if (TextUtils.isEmpty(popMember)) {
            return;
        }
        mContentPresenter = new PageContract.ContentPresenter(this, this);
        mContentPresenter.getSuggestPageContent(popMember);

    }

    /**
     * Builds the JSON order body: the product id plus voucher, content check, price, activity and
     * terminal objects. Each object is filled in its own try block, so a failure in one leaves the
     * others intact.
     */
    private RequestBody getRequestBody() {
        JSONObject contentCheckDTO = new JSONObject();
        try {
            contentCheckDTO.put("id", mContentUUID);
            // entryPoint becomes "activity" when the entryPoint extra is set, "detail" when a
            // title extra is set, and "cboxUser" otherwise.
            if (!TextUtils.isEmpty(entryPoint)) {
                contentCheckDTO.put("entryPoint", "activity");
            } else if (!TextUtils.isEmpty(mTitle)) {
                contentCheckDTO.put("entryPoint", "detail");
            } else {
                contentCheckDTO.put("entryPoint", "cboxUser");
            }

            // Android's JSONObject.put removes the key for a null value, so extras that are absent
            // are left out of contentCheckDTO.
            contentCheckDTO.put("name", mTitle);
            contentCheckDTO.put("contentId", mContentID);
            contentCheckDTO.put("contentType", mContentType);
            contentCheckDTO.put("source", mMAMID);
            contentCheckDTO.put("appKey", Libs.get().getAppKey());
            contentCheckDTO.put("channelId", Libs.get().getChannelId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject priceDTO = new JSONObject();
        try {
            priceDTO.put("id", pricesBean.getId());
            // The price sent is the after-coupon amount computed in getPayQRCode, not
            // priceDiscount.
            priceDTO.put("price", price);
            priceDTO.put("ifUpgraded", pricesBean.isIfUpgraded());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject activityDTO = new JSONObject();
        try {
            activityDTO.put("id", pricesBean.getActivityId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject terminalDTO = new JSONObject();
        try {
            terminalDTO.put("versionNo", DeviceUtil.getAppVersion(this));
            terminalDTO.put("mac", SystemUtils.getMac(this));
            terminalDTO.put("sourceFrom", "TV");
            terminalDTO.put("channelPage", Navigation.get().getCurrentNavTitle());
            terminalDTO.put("uuid", SPrefUtils.getValue(Constant.UUID_KEY, ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject voucherDTO = new JSONObject();
        try {
            voucherDTO.put("code", pricesBean.getCouponCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }


        JSONObject body = new JSONObject();
        try {
            body.put("id", responseBeans.get(pruductPosition).getId());
            body.put("voucherDTO", voucherDTO);
            body.put("contentCheckDTO", contentCheckDTO);
            body.put("priceDTO", priceDTO);
            body.put("activityDTO", activityDTO);
            body.put("terminalDTO", terminalDTO);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ULogger.info("MemberCenterActivity", "body.toString():" + (!(body instanceof JSONObject) ? body.toString() : NBSJSONObjectInstrumentation.toString((JSONObject) body)));
        // body is a non-null JSONObject, so the instanceof test is true and
        // NBSJSONObjectInstrumentation.toString produces both the log line and the request body.
        return RequestBody.create(MediaType.parse("application/json"), !(body instanceof JSONObject) ? body.toString() : NBSJSONObjectInstrumentation.toString((JSONObject) body));
    }


    /**
     * Exact division by 100 through BigDecimal: 1990 gives "19.9", 2000 gives "20" and 5 gives
     * "0.05".
     */
    private String tranPrices(int price) {
        return BigDecimal.valueOf(price).divide(new BigDecimal(100)).toString();
    }

    /**
     * Accepts only the response to the latest request. For example, if a second request has stored
     * t2 and the first request's response then arrives with t1, that response is logged and
     * dropped.
     */
    @Override
    public void submitOrderSuccess(@NotNull String json, long systemTime) {
        try {
            if (this.systemTime != systemTime) {
                Log.d(TAG, "submitOrderSuccess: wait:" + this.systemTime + " result:" + systemTime);
                return;
            }
            Log.d("dev_trace", "submitOrderSuccess: " + json);
            SubmitOrder subscribe = GsonUtil.fromjson(json, SubmitOrder.class);
            String url = "";
            code = "";
            // On success it takes the order code, QR URL and expiry minutes. Error codes 60011,
            // 62007 and 60014 reload products instead, restarting the flow through
            // getProductSuccess. Any other error falls through with an empty URL and shows a
            // placeholder.
            if (subscribe.getErrorCode() == 0) {
                if (subscribe.getResponse() != null) {
                    code = subscribe.getResponse().getCode();
                    url = subscribe.getResponse().getQrCodeUrl();
                    qrExpireTime = subscribe.getResponse().getQrExpireTime();
                }
            } else if (60011 == subscribe.getErrorCode()) {
                getProduct();
                return;
            } else if (62007 == subscribe.getErrorCode()) {
                getProduct();
                return;
            } else if (60014 == subscribe.getErrorCode()) {
                getProduct();
                return;
            }
            // A non-empty URL restarts the refresh timer, which reruns getPayQRCode every
            // qrExpireTime minutes on the Timer thread; 15 gives a period of 900,000 ms.
            if (!TextUtils.isEmpty(url)) {
                if (timerSplashQr != null) {
                    timerSplashQr.cancel();
                    timerSplashQr = null;
                }
                timerSplashQr = new Timer();
                timerSplashQr.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        getPayQRCode();
                    }
                }, qrExpireTime * 60 * 1000L, qrExpireTime * 60 * 1000L);
            }
            setQrCode(url);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void submitOrderError(@NotNull String code, @NotNull String msg) {
    }

    /**
     * Queries the payment state for the current order code; it needs both the code and a stored
     * token.
     */
    public void getPayResult() {
        if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(UserCenterSPUtils.getToken())) {
            memberCenterPersenterK.queryPayResult(UserCenterSPUtils.getToken(), code + "", mIfContinued);
        }
    }

    /**
     * Only a non-zero error code produces visible output here, as a toast of the error message.
     */
    @Override
    public void payResultSuccess(@NotNull String result) {
        try {
            QueryPayResult pay = GsonUtil.fromjson(result, QueryPayResult.class);
            if (pay.getErrorCode() != 0) {
                ToastUtil.showToast(this, pay.getErrorMessage());
            } else {
                QueryPayResult.ResponseBean response = pay.getResponse();
                if (response != null) {
                    response.getStatus();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Cancels all four timers and removes the guid retry runnable, so none of them runs after the
     * activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timerPayResult != null) {
            timerPayResult.cancel();
            timerPayResult = null;
        }
        if (timerLoginResult != null) {
            timerLoginResult.cancel();
            timerLoginResult = null;
        }
        if (timerSplashQr != null) {
            timerSplashQr.cancel();
            timerSplashQr = null;
        }
        if (timerSplash != null) {
            timerSplash.cancel();
            timerSplash = null;
        }
        if (img != null && loginStatusRunnable != null) {
            img.removeCallbacks(loginStatusRunnable);
            loginStatusRunnable = null;
        }
    }

    /**
     * Guards startDialog so the result dialog opens at most once for each activity instance.
     */
    private boolean isShow = true;

    /**
     * Opens a countdown dialog the first time it is called. It requests record list "4", stores
     * the current time under update_userinfo in the User preferences, and closes this screen when
     * the countdown ends or OK is pressed. is selects the pay-success first line; false shows
     * 您已取消权益.
     */
    private void startDialog(boolean is, String expireTime) {
        if (isShow) {
            QueryUserStatusUtil.getInstance().getRecordList("4");
            isShow = false;
            MainPageApplication.getContext().getSharedPreferences("User", Context.MODE_PRIVATE).edit()
                    .putLong("update_userinfo", System.currentTimeMillis()).apply();
            String firstLine = getResources().getString(R.string.usercenter_pay_success);

            if (!is) {
                firstLine = "您已取消权益";
            }
            ActionFinishCountDownView.Builder builder = new ActionFinishCountDownView.Builder()
                    .activity(this)
                    .countDownCallBack(new ActionFinishCountDownView.CountDownCallback() {
                        @Override
                        public void onFinish() {
                            MemberCenterActivity.this.finish();

                        }

                        @Override
                        public void onClickOK() {
                            MemberCenterActivity.this.finish();
                        }
                    })

                    .firstLineText(firstLine)
                    .secondLineText(getResources().getString(R.string.usercenter_pay_time, expireTime));

            builder.build();
        }
    }

    /**
     * Routes header and footer clicks. Each jump to another user-center screen except login first
     * sets isJumpInvoke in the shared extras bundle. The login and point buttons send no log
     * event.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int i = v.getId();
        // Creating an empty bundle here also makes later bundle != null checks pass, in the point
        // rules among others. Once set, isJumpInvoke stays in that bundle for later jumps.
        if (bundle == null) {
            bundle = new Bundle();
        }
        if (i == R.id.login) {
            UserCenter.jumpUserCenter(LoginActivity.class.getName(), bundle);
        } else if (i == R.id.coupon) {
            bundle.putBoolean("isJumpInvoke", true);
            UserCenter.jumpUserCenter(CouponActivity.class.getName(), bundle);
            uploadUserCenterLog("优惠券");
        } else if (i == R.id.ticket) {
            bundle.putBoolean("isJumpInvoke", true);
            UserCenter.jumpUserCenter(TicketActivity.class.getName(), bundle);
            uploadUserCenterLog("观影券");
        } else if (i == R.id.redeemCode) {
            bundle.putBoolean("isJumpInvoke", true);
            UserCenter.jumpUserCenter(RedeemCodeActivity.class.getName(), bundle);
            uploadUserCenterLog("兑换码");

        } else if (i == R.id.purchase_history) {

            bundle.putBoolean("isJumpInvoke", true);

            UserCenter.jumpUserCenter(MyOrderActivity.class.getName(), bundle);

            uploadUserCenterLog("消费记录");
        } else if (i == R.id.point) {
            bundle.putBoolean("isJumpInvoke", true);
            UserCenter.jumpUserCenter(PayOrderActivity.class.getName(), bundle);
        } else if (i == R.id.focus_container) {
            // Shows the full-screen QR popup at the window origin.
            mPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0 , 0);
        } else if (i == R.id.uc_member_tv_agreement) {
            Intent intent = new Intent();
            // Position 1 adds isTx; newtvProductId is passed as it stands and may be null.
            if (pruductPosition == 1) {
                intent.putExtra("isTx", true);
            }
            intent.putExtra("newtvProductId", newtvProductId);
            intent.setClass(this, MemberAgreementActivity.class);
            startActivity(intent);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Server rights answer. With rights the point button is hidden. Without rights both local
     * rules run in order, and for vipFlag "1" the second rule's choice is the one that remains.
     */
    @Override
    public void getProgramRightsSuccess(boolean vip) {
        if (!vip) {
            isTencentMounthPoint();
            isNewTvPoint();
        } else {
            if (point != null && point.getVisibility() == View.VISIBLE) {
                point.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onError(@NotNull Context context, @Nullable String imgUrl, @Nullable String exception) {

    }

    @Override
    public void getProductError(@NotNull String productId, @NotNull String message) {
    }

    @Override
    public void loadingComplete() {
    }

    @Override
    public void startLoading() {
    }

    @Override
    public void onFail(@NotNull String error, @NotNull String msg) {
    }

    /**
     * Receives the chosen price from the list. The new pricesBean is visible to other methods at
     * once, while the QR request waits.
     */
    @Override
    public void onItemClick(ProductPricesInfoV4.ResponseBean.PricesBean pricesBean, final int position) {
        this.pricesBean = pricesBean;
        if (refreshQrRunnable != null) {
            getWindow().getDecorView().removeCallbacks(refreshQrRunnable);
            refreshQrRunnable = null;
        }
        // 延迟刷新支付二维码，快速切换价格时只请求最后一次
        getWindow().getDecorView().postDelayed(refreshQrRunnable = new Runnable() {
            @Override
            public void run() {
                getPayQRCode();
            }
        }, 300);


    }

    @Override
    public void onFocusChange(ProductPricesInfoV4.ResponseBean.PricesBean bean, VHolder holder, boolean hasFocus, boolean other) {

    }

    /**
     * @param buttonName 点击按钮的名称
     */
    private void uploadUserCenterLog(String buttonName) {
        // Sends a click event with the page fields from LoggerMap and the product code and name
        // last stored by the view-event overload. Before any tab is checked those two fields are
        // null, so they are left out.
        try {
            JSONObject params = new JSONObject();
            params.put("rePageID", LoggerMap.get().get("rePageID"));
            params.put("rePageName", LoggerMap.get().get("rePageName"));
            params.put("pageType", LoggerMap.get().get("pageType"));
            params.put("buttonName", buttonName);
            params.put("productCode", productCode);
            params.put("productName", productName);
            LoggerManager.get().buyMemberTVClick(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Product of the last checked tab, saved by the two-argument uploadUserCenterLog for later
     * click events.
     */
    private String productCode;
    private String productName;

    /**
     * Sends a view event for the checked tab and remembers its product code and name for click
     * events.
     */
    private void uploadUserCenterLog(String productCode, String productName) {
        try {
            this.productCode = productCode;
            this.productName = productName;
            JSONObject params = new JSONObject();
            params.put("rePageID", LoggerMap.get().get("rePageID"));
            params.put("rePageName", LoggerMap.get().get("rePageName"));
            params.put("pageType", LoggerMap.get().get("pageType"));
            params.put("productCode", productCode);
            params.put("productName", productName);
            LoggerManager.get().buyMemberTVView(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the QR bitmap on the AsyncTask background thread and delivers it on the main thread.
     * The callback is held through a WeakReference, so a running task does not keep the activity
     * reachable. A null bitmap is not delivered.
     */
    public static class QrCodeTask extends AsyncTask<String, Void, Bitmap> {

        private WeakReference<QrCodeResult> mCallback;

        private int qrWidth = 0;

        QrCodeTask(int width, QrCodeResult callback) {
            qrWidth = width;
            mCallback = new WeakReference<>(callback);
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            // Width and height are both qrWidth, giving a square image; only the first string is
            // encoded.
            return QrcodeUtil.createQrCode(strings[0], qrWidth, qrWidth);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (bitmap != null) {
                if (mCallback != null && mCallback.get() != null) {
                    mCallback.get().onResult(bitmap);
                }
            }
            // The reference is dropped after delivery, so the finished task holds nothing.
            mCallback = null;
        }
    }

}
