/*
 * A TV screen that binds an account by QR code: initData fetches user info and a login QR code,
 * and onLoginQRCodeSuccess draws the code and starts a Handler loop that polls the login result
 * and refreshes the code when it expires. Presenter callbacks drive the flow. A login failure with
 * a business error code only toasts, and polling goes on. A success stops the handler, shows a
 * countdown view, and re-reads user info for its reminder line. When the countdown ends or OK is
 * pressed, dispatchJumpPage uses the bundle from the caller's LoginCarrier to jump elsewhere or to
 * re-run the carrier, then closes.
 */
package com.renrofen.plugin.usercenter.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.renrofen.TencentManager;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.contract.PageContract;
import com.renrofen.libs.uc.IProgramRightCallback;
import com.renrofen.plugin.special.invoker.JumpScreenInvoker;
import com.renrofen.plugin.usercenter.BaseActivity;
import com.renrofen.plugin.usercenter.LoginCarrier;
import com.renrofen.plugin.usercenter.bean.UserInfoK;
import com.renrofen.plugin.usercenter.util.QrcodeUtil;
import com.renrofen.plugin.usercenter.util.UserCenterUtils;
import com.renrofen.plugin.usercenter.v2.model.LoginQRCodeBean;
import com.renrofen.plugin.usercenter.v2.model.TencentAccessInfo;
import com.renrofen.plugin.usercenter.v2.model.UserCenterModel;
import com.renrofen.plugin.usercenter.v2.presenter.UserCenterPresenterJ;
import com.renrofen.plugin.usercenter.v2.view.IUserCenterView;
import com.renrofen.plugin.usercenter.view.ActionFinishCountDownView;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.tencent.ktsdk.main.TvTencentSdk;

import java.lang.ref.WeakReference;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import tv.newtv.cboxtv.MainPageApplication;
import tv.newtv.plugin.mainpage.R;

@NBSInstrumented
public class BindAccountActivity extends BaseActivity implements IUserCenterView.IBindInterface, PageContract.View
{

	private final String TAG = "BindAccountActivity";
	private ImageView mNotifyImageView;
	private TextView mUserPhoneTextView;
	private ImageView mQRCodeImageView;
	/**
	 * Hint text under the QR code; initView colours part of it.
	 */
	private TextView mScanLoginTextView;

	/**
	 * Handler message ids: one fetches a fresh QR code when the current one expires, the other
	 * polls the login result for the current device code.
	 */
	private static final int REFRESH_QRCODE = 1000;
	private static final int GET_LOGIN_RESULT = 1001;

	private UserCenterPresenterJ mPresenter;
	private QrcodeUtil mQrcodeUtil;
	private Handler mMyHandler;
	/**
	 * Latest QR code response; the polling loop reads its interval and device code, so it must be
	 * set before GET_LOGIN_RESULT is first sent.
	 */
	private LoginQRCodeBean mLoginQRCodeBean;

	private ActionFinishCountDownView mActionFinishCountDownView;
	private ActionFinishCountDownView.CountDownCallback mCountDownCallback;
	/**
	 * Set on the first "authorization_ing" status so the scan-success toast shows only once.
	 */
	private boolean mScanSuccess;
	private boolean mProgramRights;
	private PageContract.ContentPresenter mContentPresenter;
	/**
	 * Starts as an empty Bundle and is replaced by the carrier's bundle when one is passed; it is
	 * sent with every QR code request and read by dispatchJumpPage.
	 */
	public Bundle bundle = new Bundle();

	@Override
	protected void onCreateComplete(@Nullable Bundle save) {
		super.onCreateComplete(save);
		setContentView(R.layout.activity_bind);
		initView();
		initData();
	}

	@Override
	public void startLoading() {

	}

	@Override
	public void loadingComplete() {

	}

	@Override
	public void onError(@NotNull Context context, @Nullable String errorType, @Nullable String errorMessage) {

	}

	private void initView()
    {
        mNotifyImageView = findViewById(R.id.notify_imageview);
        mUserPhoneTextView = findViewById(R.id.user_phone_textview);
        mQRCodeImageView = findViewById(R.id.login_qrcode_imageview);
        mScanLoginTextView = findViewById(R.id.scan_login_remind);

        SpannableString mSpannableString = new SpannableString(this.getResources().getString(R.string.please_scan_to_bind));
        ForegroundColorSpan mSpan = new ForegroundColorSpan(Color.parseColor("#e6d38e"));
        // Colours the characters at indices 11 and 12 (end is exclusive), so the string resource
        // must be at least 13 characters long or setSpan throws.
        mSpannableString.setSpan(mSpan, 11, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mScanLoginTextView.setText(mSpannableString);
    }

    LoginCarrier invoker;
    private void initData()
    {
		Intent intent = getIntent();
		invoker = intent.getParcelableExtra("invoker");
		// The handler holds the activity only weakly, so a pending delayed message does not keep a
		// finished activity alive.
		mMyHandler = new MyHandler(new WeakReference<> (this));
        mQrcodeUtil = new QrcodeUtil();
		mPresenter = new UserCenterPresenterJ(this);

		// Both the timeout and the OK button lead to the same post-bind navigation.
		mCountDownCallback = new ActionFinishCountDownView.CountDownCallback() {
			@Override
			public void onFinish() {
				Log.i(TAG,"onFinish: ");
				dispatchJumpPage();

			}

			@Override
			public void onClickOK() {
				Log.i(TAG,"onClickOK: ");
				dispatchJumpPage();
			}
		};

		mPresenter.getUserInfo();
		if (null != invoker ){
			bundle = invoker.getMBundle();
		}

		// An empty SDK guid means the SDK has not been initialised yet. After a successful init
		// the QR request waits 3000 ms. After a failed init it is sent at once. If the guid is
		// already set, the request goes out immediately.
		if (TextUtils.isEmpty(TvTencentSdk.getInstance().getGuid())){
			TencentManager.getInstance().initTencent(MainPageApplication.getContext(), new TencentManager.TencentCallback() {
				@Override
				public void onLoadComplete() {
					Log.i(TAG,"onLoadComplete: ");
					mQRCodeImageView.postDelayed(new Runnable()
                    {
                        @Override
						public void run() {
                            mPresenter.getLoginQRCode(bundle);
                        }
					},3000);
				}

				@Override
				public void onLoadFailed() {
					Log.i(TAG,"onLoadFailed: ");
					mPresenter.getLoginQRCode(bundle);
				}
			});
		}else {
			mPresenter.getLoginQRCode(bundle);
		}

		// The background image comes from a CMS page whose id is configured under this key. With
		// no id, mNotifyImageView keeps its layout default.
		String id_page_bind_account = BootGuide.getBaseUrl("PAGE_BIND_ACCOUNT");

		if (!TextUtils.isEmpty(id_page_bind_account)) {
			mContentPresenter = new PageContract.ContentPresenter(getApplicationContext(), this);
			mContentPresenter.getPageContent(id_page_bind_account);
		}else {
			Log.d(TAG, "ID_PAGE_BIND_ACCOUNT is null");
		}
    }

	@Override
	public void onLoginQRCodeSuccess(LoginQRCodeBean loginQRCodeBean) {
		if (loginQRCodeBean == null){
			Log.i(TAG,"onLoginQRCodeSuccess: loginQRCodeBean == null");
			return;
		}
		Log.i(TAG,"onLoginQRCodeSuccess: " + loginQRCodeBean.toString());

		mLoginQRCodeBean = loginQRCodeBean;
		// The QR image is rendered from the verification URI at the 376px dimension size, with no
		// logo (null).
		mQrcodeUtil.createQRImage(loginQRCodeBean.getVerification_uri(),
				getResources().getDimensionPixelOffset(R.dimen.width_376px),
				getResources().getDimensionPixelOffset(R.dimen.height_376px),
				null,
				mQRCodeImageView);
		if (mMyHandler != null){
			mMyHandler.removeMessages(REFRESH_QRCODE);
			// The expiry value is multiplied by 1000 for the millisecond delay. For example, 300
			// schedules a refresh after 300000 ms. Removing first keeps only one refresh pending
			// when a new code arrives.
			mMyHandler.sendEmptyMessageDelayed(REFRESH_QRCODE,mLoginQRCodeBean.getExpire_in() * 1000L);
			mMyHandler.removeMessages(GET_LOGIN_RESULT);
			// The first poll starts 100 ms after a new code is shown; later polls are rescheduled
			// by MyHandler.
			mMyHandler.sendEmptyMessageDelayed(GET_LOGIN_RESULT,100);
		}
	}

	@Override
	public void onLoginQRCodeFailed(int errorCode, String errorMessage) {
		Log.i(TAG,"onLoginQRCodeFailed: " + errorCode + " " + errorMessage);
		Toast.makeText(this,getResources().getString(R.string.get_login_qrcode_failed),Toast.LENGTH_LONG).show();
		// Without a QR code the screen has nothing to show, so it closes.
		this.finish();
	}

	@Override
	public void onTencentLoginSuccess(TencentAccessInfo tencentAccessInfo) {
		Log.i(TAG,"onTencentLoginSuccess: ");
		if (tencentAccessInfo == null){
			Log.i(TAG,"onTencentLoginSuccess: tencentAccessInfo == null");
			return;
		}
		Log.i(TAG,"onTencentLoginSuccess: " + tencentAccessInfo.toString());
		if (mMyHandler != null){
			// Stops both the refresh and polling loops, so no further login-result requests go out
			// after the bind succeeds.
			mMyHandler.removeCallbacksAndMessages(null);
		}

		mActionFinishCountDownView = new ActionFinishCountDownView.Builder()
				.activity(this)
				.countDownCallBack(mCountDownCallback)
				.firstLineText(getResources().getString(R.string.bind_success))
				.build();

		// Rights are requested only when the bundle carries both a content id and a source; the
		// result is stored through returnProgramRights.
		if(bundle != null && !TextUtils.isEmpty(bundle.getString("contentUUID")) && !TextUtils.isEmpty(bundle.getString("source")))
			mPresenter.getProgramRights(bundle.getString("contentUUID"), "3.1",bundle.getString("source"));
		// Re-reads user info now that mActionFinishCountDownView exists, so onGetUserInfoSuccess
		// can add the account reminder line.
		mPresenter.getUserInfo();
	}

	@Override
	public void onTencentLoginFailed(int errorCode, String errorMessage) {
		Log.i(TAG,"onTencentLoginFailed: errorCode = " + errorCode + " errorMessage = " + errorMessage);
		// Business error codes are status reports while the poll loop keeps running.
		// "authorization_pending", "slow_down" and "device_code_expire" are ignored, and the
		// handler's own refresh replaces the expired code. Any other error code ends the screen.
		if (UserCenterModel.LOGIN_BUSINESS_ERROR_CODE == errorCode){
			if (errorMessage != null) {
				switch (errorMessage) {
					case "authorization_pending":
						break;
					case "authorization_ing":
//						需要判断如果已经扫码了  就不在提示
						if (!mScanSuccess) {
							Toast.makeText(this, getResources().getString(R.string.scan_success), Toast.LENGTH_LONG).show();
						}
						mScanSuccess = true;
						break;
					case "slow_down":
						break;
					case "login_account_type_not_match_bind":
						Toast.makeText(this, getResources().getString(R.string.login_account_type_diff), Toast.LENGTH_LONG).show();
						break;
					case "login_account_not_match_bind":
						Toast.makeText(this, getResources().getString(R.string.login_account_diff), Toast.LENGTH_LONG).show();
						break;
					case "login_account_exist_bind":
						Toast.makeText(this, getResources().getString(R.string.login_account_exist_bind), Toast.LENGTH_LONG).show();
						break;
					case "device_code_expire":
						break;
	                default:
	                    break;
				}
			}
		}else {
			Toast.makeText(this,getResources().getString(R.string.bind_failed_error_code) + errorCode,Toast.LENGTH_LONG).show();
			this.finish();
		}
	}

	/**
	 * 根据mType -- type  提示文本显示用户的手机号、QQ还是微信
	 * @param userInfo
	 */
	@Override
	public void onGetUserInfoSuccess(UserInfoK userInfo) {
		Log.i(TAG,"onGetUserInfoSuccess: ");
		if (userInfo == null){
			Log.i(TAG,"onGetUserInfoSuccess: userInfo == null");
			return;
		}
		Log.i(TAG,"onGetUserInfoSuccess: " + userInfo.toString());

		// The reminder is added only after a bind success has created the countdown view. Type "7"
		// and type "11" each fill the format with their own account label and nickname; other
		// types add nothing.
		if (mActionFinishCountDownView != null){
			String userType = userInfo.getType();
			if ("7".equals(userType)){
				//QQ
				mActionFinishCountDownView.addRemindText(String.format(getResources().getString(R.string.bind_success_account_remind),"QQ",userInfo.getNick_name()),2);
			}else if ("11".equals(userType)){
				//微信
				mActionFinishCountDownView.addRemindText(String.format(getResources().getString(R.string.bind_success_account_remind),"微信",userInfo.getNick_name()),2);
			}
		}

		// Only an 11-character mobile is shown. Characters 3 to 6 are masked: for example,
		// "12345678901" becomes "123XXXX8901".
		if (TextUtils.isEmpty(userInfo.getMobile()) || userInfo.getMobile().length() != 11){
			Log.i(TAG,"onGetUserInfoSuccess: userInfo == null || userInfo.getMobile() is null or error");
			return;
		}
		mUserPhoneTextView.setText(String.format(getResources().getString(R.string.bind_page_user_phone),new StringBuffer(userInfo.getMobile()).replace(3,7,"XXXX")));
	}

	/**
	 *  Receives the program rights result.
	 */
	@Override
	public void returnProgramRights(boolean returnProgramRights) {
		Log.i(TAG, "returnProgramRights: " + returnProgramRights);
		mProgramRights = returnProgramRights;
	}

	/**
	 *  Handles the user being offline by starting the login page.
	 */
	@Override
	public void dealwithUserOffline(String reason) {
		//User was offline.
		UserCenterUtils.userOfflineStartLoginActivity(this, reason);

	}

	@Override
	public void onPageResult(@Nullable List<Page> data) {
        Log.i(TAG,"onPageResult: ");

		// Uses the image of the first program on the first page; any missing level or an empty URL
		// leaves the image untouched.
		if (data == null || data.size() < 1 || data.get(0).getPrograms() == null || data.get(0).getPrograms().size() < 1 ||
				TextUtils.isEmpty(data.get(0).getPrograms().get(0).getImg())){
			Log.i(TAG,"onPageResult: no bg url");
			return;
		}
		String bgUrl = data.get(0).getPrograms().get(0).getImg();

		ImageLoader.loadImage(new IImageLoader.Builder<>(mNotifyImageView, this, bgUrl));
	}

	@Override
    protected void onDestroy() {
        Log.i(TAG,"onDestroy: ");
        super.onDestroy();
        // Disposing the presenter first and then dropping the handler means a late presenter
        // callback finds mMyHandler null and schedules nothing.
        if (mPresenter != null){
            mPresenter.dispose();
        }
        if (mMyHandler != null){
            mMyHandler.removeCallbacksAndMessages(null);
            mMyHandler = null;
        }
    }

    static class MyHandler extends Handler
    {
        WeakReference<Activity> mWeakReference;
        public MyHandler(WeakReference<Activity> mWeakReference){
            this.mWeakReference = mWeakReference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The activity may already be collected or destroyed by the time the message arrives.
            if (mWeakReference == null || mWeakReference.get() == null){
                return;
            }
            BindAccountActivity mBindAccountActivity = (BindAccountActivity) mWeakReference.get();
            if (msg.what == REFRESH_QRCODE){
                // A fresh code comes back through onLoginQRCodeSuccess, which reschedules both
                // messages.
                mBindAccountActivity.mPresenter.getLoginQRCode(mBindAccountActivity.bundle);
            }else if (msg.what == GET_LOGIN_RESULT){
                // poll the login result again after the server-given interval
                removeMessages(GET_LOGIN_RESULT);
                // Reschedules itself before sending the request. For example, an interval of 5
                // gives 5100 ms. The loop stops only when the handler's messages are cleared, on
                // login success or in onDestroy.
                sendEmptyMessageDelayed(GET_LOGIN_RESULT,mBindAccountActivity.mLoginQRCodeBean.getInterval() * 1000L + 100);
                mBindAccountActivity.mPresenter.getTencentLoginResult(mBindAccountActivity.mLoginQRCodeBean.getDevice_code());
            }
        }
    }

	/**
	 * Does nothing, and leaves the screen open, when no carrier was passed in. A
	 * "point_actionType" entry takes priority and is mapped to jump keys. Otherwise a content id
	 * plus source triggers a rights check, and the carrier is re-invoked only when the user still
	 * lacks rights. With neither, the carrier is re-invoked at once.
	 */
	private void dispatchJumpPage(){
		if (null != invoker){
			if (bundle != null && !TextUtils.isEmpty(bundle.getString("point_actionType"))) {
				Bundle jumpBundle = new Bundle();

				jumpBundle.putString("action_type", bundle.getString("point_actionType"));
				jumpBundle.putString("content_type", bundle.getString("point_contentType"));
				jumpBundle.putString("content_uuid", bundle.getString("point_contentId"));
				// The same "point_contentId" value fills both the content uuid and the page uuid
				// keys.
				jumpBundle.putString("page_uuid", bundle.getString("point_contentId"));
				jumpBundle.putString("action_uri", bundle.getString("point_actionUri"));
				jumpBundle.putString("content_child_uuid", bundle.getString("point_focusId"));
				jumpBundle.putString("apkParam", bundle.getString("point_apkParam"));
				jumpBundle.putBoolean("action_from", false);
				jumpBundle.putBoolean("action_ad_entry", false);
				JumpScreenInvoker.jump(jumpBundle);
				finish();
			} else if (bundle != null && !TextUtils.isEmpty(bundle.getString("contentUUID")) && !TextUtils.isEmpty(bundle.getString("source"))){
				UserCenterUtils.getProgramRights(bundle.getString("contentUUID"), bundle.getString("source"), new IProgramRightCallback() {
					@Override
					public void programRightCallback(boolean returnProgramRights) {
						if (!returnProgramRights){
							invoker.invoke();
						}
						// Closes whether or not rights were granted, after the callback returns.
						finish();
					}
				});
			}else {
				invoker.invoke();
				finish();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Tracing starts before super.onCreate so the agent's timing covers the whole creation.
		NBSTraceEngine.startTracing(this.getClass().getName());
		super.onCreate(savedInstanceState);
		NBSAppInstrumentation.activityCreateEndIns();
	}

	public NBSTraceUnit _nbs_trace;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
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
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
		super.onResume();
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
}
