/*
 * Requests login QR codes, login results, program rights, user info, VIP details and member QR
 * codes from the user-center API held by NetClient, and hands each parsed result to the
 * UserCenterPresenterJ on the main thread. Most methods build an RxJava chain: on an io thread
 * they call TokenRefreshUtil, read the stored token, prefix it with "Bearer ", call one endpoint,
 * and parse the ResponseBody with GsonUtil, usually in a map step. Every subscription is added to
 * one shared CompositeDisposable in onSubscribe, so dispose() cancels all requests still in
 * flight. When a response body reports the user as offline, the presenter's dealwithUserOffline is
 * called, either posted from the io thread through MainLooper or from the observer on the main
 * thread.
 */
package com.renrofen.plugin.usercenter.v2.model;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.renrofen.host.utils.Host;
import com.renrofen.libs.Libs;
import com.renrofen.libs.MainLooper;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.libs.util.SharePreferenceUtils;
import com.renrofen.plugin.usercenter.bean.UserInfoK;
import com.renrofen.plugin.usercenter.net.NetClient;
import com.renrofen.plugin.usercenter.util.BaseObserver;
import com.renrofen.plugin.usercenter.util.UserCenterSPUtils;
import com.renrofen.plugin.usercenter.util.UserCenterUtils;
import com.renrofen.plugin.usercenter.v2.TokenRefreshUtil;
import com.renrofen.plugin.usercenter.v2.presenter.UserCenterPresenterJ;
import com.tencent.ktsdk.main.TvTencentSdk;

import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

/**
 * Holds only the presenter to call back and the disposable set, so one instance can serve many
 * requests; callbacks check the presenter for null before using it.
 */
public class UserCenterModel {
    private static final String TAG = "UserCenterModel";

    //登录业务错误码
    public static final int LOGIN_BUSINESS_ERROR_CODE = 944009;
    //登录相关的错误
    public static final String LOGIN_ERROR_CODE_SLOW_DOWN = "slow_down";
    public static final String LOGIN_ERROR_AUTHORIZATION_PENDING = "authorization_pending";
    public static final String LOGIN_ERROR_DEVICE_CODE_EXPIRE = "device_code_expire";
    public static final String LOGIN_ERROR_AUTHORIZATION_ING = "authorization_ing";
    //登录绑定关联的错误
    public static final String LOGIN_ERROR_ACCOUNT_DIFF = "login_account_not_match_bind";
    public static final String LOGIN_ERROR_ACCOUNT_EXIST_BIND = "login_account_exist_bind";
    public static final String LOGIN_ERROR_ACCOUNT_TYPE_DIFF = "login_account_type_not_match_bind";

    /**
     * Filled from each observer's onSubscribe and emptied only by dispose(); it is created in the
     * constructor, so it is non-null for the object's whole life.
     */
    private CompositeDisposable mCompositeDisposable;
    UserCenterPresenterJ mUserCenterPresenter;

    public UserCenterModel(UserCenterPresenterJ userCenterPresenter) {
        mUserCenterPresenter = userCenterPresenter;
        mCompositeDisposable = new CompositeDisposable();
    }


    /**
     * The bundle is turned into the forward parameter by buildForwardString; a null bundle sends a
     * null forward, and a bundle without a source sends an empty string.
     */
    public void getLoginQRCode(Bundle bundle) {

        Log.i(TAG, "getLoginQRCode: ");
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // Runs before the token is read from SharePreferenceUtils, and its return value is
                // not used; it runs on the io thread because of subscribeOn below.
                TokenRefreshUtil.getInstance().isTokenRefresh(Host.getContext());
                String token = SharePreferenceUtils.getToken(Host.getContext());
                // An empty token is sent as "" rather than "Bearer ", so the request still goes
                // out without a usable bearer value. The emitter emits once and never calls
                // onComplete, so the chain does not complete by itself and stays in
                // mCompositeDisposable until dispose().
                if(!TextUtils.isEmpty(token)) {
                    emitter.onNext("Bearer " + token);
                }else {
                    emitter.onNext("");
                }
            }
        }).flatMap(new Function<String, ObservableSource<ResponseBody>>() {//flatMap这里改成意味着改接口由上一个接口的token决定
            @Override
            public ObservableSource<ResponseBody> apply(String s) throws Exception {
                // guid and qua come from TvTencentSdk, channel, client id and app key from Libs,
                // and the device info from UserCenterUtils; all are read on the io thread at
                // request time.
                String guid = TvTencentSdk.getInstance().getGuid();
                String qua = TvTencentSdk.getInstance().getPluginUpgradeQua();
                Log.i(TAG, "getLoginQRCode: guid = " + guid+ " qua = " + qua);
                String forward = buildForwardString(bundle);
                Log.d(TAG, "apply: forward:" + forward);
                String channelId = Libs.get().getChannelId();
                String clientId = Libs.get().getClientId();
                String userCenterClientKey = Libs.get().getAppKey();
                String info = UserCenterUtils.buildDeviceInfo();
                return NetClient.INSTANCE.getUserCenterNewApi().tencentLoginGuide(s, clientId, userCenterClientKey, channelId,
                       guid,qua,forward,info);
            }
        }).map(new Function<ResponseBody, LoginQRCodeBean>() {
            @Override
            public LoginQRCodeBean apply(ResponseBody responseBody) {
                // Any exception while reading or parsing returns null; RxJava 2 does not accept
                // null from map, so the chain then ends in onError instead of onNext.
                try {
                    String s = responseBody.string();
                    Log.i(TAG, "getLoginQRCode apply: " + s);
                    // The offline notice is posted to the main thread because map runs on the io
                    // thread; parsing continues afterwards, so the QR code bean is still
                    // delivered.
                    if(UserCenterUtils.checkUserOffline(s)) {
                        if(mUserCenterPresenter != null) {
                            MainLooper.get().post(() -> mUserCenterPresenter.dealwithUserOffline(UserCenterUtils.getUserOfflineMessage(s)));
                        }
                    }
                    return GsonUtil.fromjson(s,LoginQRCodeBean.class);
                }catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LoginQRCodeBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.i(TAG, "getLoginQRCode onSubscribe: ");
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(LoginQRCodeBean loginQRCodeBean) {
                        // Logs the bean and forwards it to the presenter, which then shows or uses
                        // the QR code data.
                        Log.i(TAG, "getLoginQRCode onNext: " + loginQRCodeBean.toString());
                        if (mUserCenterPresenter != null) {
                            mUserCenterPresenter.onLoginQRCodeSuccess(loginQRCodeBean);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i(TAG, "getLoginQRCode onError: ");
                        // Only HTTP errors reach the presenter, with the status code and message
                        // of the Retrofit response; other errors go only to BaseObserver.onError.
                        if (e instanceof HttpException) {
                            if (mUserCenterPresenter != null) {
                                mUserCenterPresenter.onLoginQRCodeFailed(((HttpException) e).response().code(),
                                        ((HttpException) e).response().message());
                            }
                        }
                        super.onError(e);
                    }

                    // Left empty because the offline case for this request is already handled in
                    // the map step above.
                    @Override
                    public void dealwithUserOffline(String errorString) {
                        Log.i(TAG, "dealwithUserOffline: ");
                    }

                    @Override
                    public void onComplete() {
                        Log.i(TAG, "getLoginQRCode onComplete: ");
                    }
                });
    }

    /**
     * 根据参数构造forward参数
     * @param bundle 播放参数
     * @return forward跳转参数
     */
    private String buildForwardString(Bundle bundle) {

        // No bundle yields null; a bundle with an empty or missing source yields "" at the end of
        // the method.
        if (null == bundle) {
            return null;
        }
        String contentId = bundle.getString("contentId");
        String contentUUID = bundle.getString("contentUUID");
        String contentType = bundle.getString("contentType");
        String vipProductId = bundle.getString("vipProductId");
        String title = bundle.getString("title");
        String source = bundle.getString("source");
        String payStatus = bundle.getString("payStatus");
        String vipFlag = bundle.getString("vipFlag");



        if (!TextUtils.isEmpty(source)) {
            StringBuffer stringBuffer = null;
            // The path is chosen from source plus one flag: TX_CP or NEWTV with vipFlag "4", or
            // PURE_TX with payStatus "7", give "/vip?"; any other combination gives "/vipPay?".
            // For example, source "NEWTV" with vipFlag "1" gives "/vipPay?".
            if(source.equals("TX_CP") || source.equals("NEWTV")) {
                if(!TextUtils.isEmpty(vipFlag) && vipFlag.equals("4")) {
                    stringBuffer = new StringBuffer("/vip?");
                }else {
                    stringBuffer = new StringBuffer("/vipPay?");
                }
            }else if(source.equals("PURE_TX")) {
                if(!TextUtils.isEmpty(payStatus) && payStatus.equals("7")) {
                    stringBuffer = new StringBuffer("/vip?");
                }else {
                    stringBuffer = new StringBuffer("/vipPay?");
                }
            }else {
                stringBuffer = new StringBuffer("/vipPay?");
            }

            // Each present value is appended as key=value followed by '&', in a fixed order:
            // productId, contentId, contentUUID, contentType, contentName, vipFlag, payStatus,
            // then tvversion and source.
            if (!TextUtils.isEmpty(vipProductId)) {
                stringBuffer.append("productId=" + vipProductId + "&");
            }

            if (!TextUtils.isEmpty(contentId)) {
                stringBuffer.append("contentId=" + contentId + "&");
            }

            if (!TextUtils.isEmpty(contentUUID)) {
                stringBuffer.append("contentUUID=" + contentUUID + "&");
            }

            if (!TextUtils.isEmpty(contentType)) {
                stringBuffer.append("contentType=" + contentType + "&");
            }

            // title is sent under the key contentName and is URL encoded. The other values are
            // appended as they are.
            if (!TextUtils.isEmpty(title)) {
                // Example: title "a b" is appended as "contentName=a%20b&".
                stringBuffer.append("contentName=" + Uri.encode(title) + "&");
            }

            if (!TextUtils.isEmpty(vipFlag)) {
                stringBuffer.append("vipFlag=" + vipFlag + "&");
            }

            if (!TextUtils.isEmpty(payStatus)) {
                stringBuffer.append("payStatus=" + payStatus + "&");
            }

            // The host application's versionName is added as tvversion. Because source is known to
            // be non-empty inside this block, a '&' always follows the version when one is
            // present.
            PackageManager manager = Host.getApplication().getPackageManager();
            PackageInfo info = null;
            try {
                info = manager.getPackageInfo(Host.getApplication().getPackageName(), 0);
                String version = info.versionName;
                if(!TextUtils.isEmpty(version)) {
                    stringBuffer.append("tvversion=" + version);
                    if(!TextUtils.isEmpty(source)) {
                        stringBuffer.append("&");
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // Traced example: source "PURE_TX", payStatus "7", contentId "c1", title "a b", app
            // version "2.0" give
            // "/vip?contentId=c1&contentName=a%20b&payStatus=7&tvversion=2.0&source=PURE_TX".
            if (!TextUtils.isEmpty(source)) {
                stringBuffer.append("source=" + source);
            }

            // A buffer that holds only the path and '?' is returned as the bare path, without the
            // '?'.
            if(stringBuffer.toString().equals("/vip?")) {
                return "/vip";
            }else if(stringBuffer.toString().equals("/vipPay?")) {
                return "/vipPay";
            }else {
                return stringBuffer.toString();
            }
        }
        return "";
    }

    /**
     * 获取登录结果
     */
    public void getTencentLoginResult(String deviceCode) {

        Log.i(TAG, "getTencentLoginResult: ");
        //1:先获取SharePreference中的token信息
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                TokenRefreshUtil.getInstance().isTokenRefresh(Host.getContext());
                String token = SharePreferenceUtils.getToken(Host.getContext());
                if(!TextUtils.isEmpty(token)) {
                    emitter.onNext("Bearer " + token);
                }else {
                    emitter.onNext("");
                }
            }
        }).flatMap(new Function<String, ObservableSource<ResponseBody>>() { //2：再获取登录结果
            @Override
            public ObservableSource<ResponseBody> apply(String s) throws Exception {
                // The device code is sent together with the bearer value from the previous step,
                // or with "" when no token is stored.
                return NetClient.INSTANCE.getUserCenterNewApi().getTencentLoginResult(s, deviceCode);
            }
        }).map(new Function<ResponseBody, TencentAccessInfo>() {//3：转换请求到的数据
            @Override
            public TencentAccessInfo apply(ResponseBody responseBody) {

                Log.i(TAG, "getTencentLoginResult apply: ");
                try {
                    String s = responseBody.string();
                    // An empty body returns null, which RxJava 2 turns into an error. That error
                    // is not an HttpException, so onError below reports nothing to the presenter.
                    if (TextUtils.isEmpty(s)) {
                        return null;
                    }

                    if(UserCenterUtils.checkUserOffline(s)) {
                        if (mUserCenterPresenter != null) {
                            MainLooper.get().post(() -> mUserCenterPresenter.dealwithUserOffline(UserCenterUtils.getUserOfflineMessage(s)));
                        }
                    }

                    return GsonUtil.fromjson(s,TencentAccessInfo.class);

                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }

            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<TencentAccessInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.i(TAG, "getTencentLoginResult: onSubscribe");
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(TencentAccessInfo tencentAccessInfo) {
                        Log.i(TAG, "getTencentLoginResult: onNext");
                        // A null result is dropped here; a parsed result is routed only by its
                        // error_code.
                        if (mUserCenterPresenter != null && tencentAccessInfo != null) {
                            if(tencentAccessInfo.getError_code() == 0) {
                                mUserCenterPresenter.onTencentLoginSuccess(tencentAccessInfo);
                            }else {
                                mUserCenterPresenter.onTencentLoginFailed(tencentAccessInfo.getError_code(),tencentAccessInfo.getError());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i(TAG, "getTencentLoginResult: onError");
                        if(mUserCenterPresenter != null && e instanceof HttpException) {
                            try {
                                // HTTP failures carry the server's JSON in the error body, so that
                                // body is read first to recover the server's own error code and
                                // text.
                                String errorString = ((HttpException) e).response().errorBody().string();
                                Log.i(TAG, "getTencentLoginResult onError: " + errorString);
                                // When the observer's checkUserOffline reports an offline user,
                                // only dealwithUserOffline is called and no login failure is sent.
                                if(checkUserOffline(errorString)) {
                                    Log.i(TAG, "getTencentLoginResult onError: user offline");
                                    mUserCenterPresenter.dealwithUserOffline(UserCenterUtils.getUserOfflineMessage(errorString));
                                    return;
                                }
                                // If the error body parses to an object, its error_code and error
                                // are reported; otherwise the HTTP status code and message are
                                // used.
                                TencentAccessInfo tencentAccessInfo = GsonUtil.fromjson(errorString, TencentAccessInfo.class);
                                if(tencentAccessInfo != null) {
                                    mUserCenterPresenter.onTencentLoginFailed(tencentAccessInfo.getError_code(),
                                            tencentAccessInfo.getError());
                                }else {
                                    mUserCenterPresenter.onTencentLoginFailed(((HttpException) e).code(), ((HttpException) e).message());
                                }
                            } catch (Exception exception) {
                                exception.printStackTrace();
                                mUserCenterPresenter.onTencentLoginFailed(((HttpException) e).code(), ((HttpException) e).message());
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        Log.i(TAG, "getTencentLoginResult: onComplete");
                    }

                    // Left empty because onError above already sends the offline case to the
                    // presenter directly.
                    @Override
                    public void dealwithUserOffline(String errorString) {
                        //已经在处理好了其它地方不需要额外处理了
                    }
                });
    }

    /**
     * Asks whether the content with contentUUID is bought and passes the buyFlag boolean to
     * returnProgramRights. Unlike the other requests, the token is emitted raw and "Bearer " is
     * added when the request is built.
     */
    public void getProgramRights(String contentUUID, String version, String source) {
        Log.i(TAG, "getProgramRights: ");
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // Failures in the token refresh or read are caught, so they leave the token null
                // and never reach onError.
                String token = null;
                try {
                    TokenRefreshUtil.getInstance().isTokenRefresh(Host.getContext());
                    token = SharePreferenceUtils.getToken(Host.getContext());
                }catch (Exception e) {
                    e.printStackTrace();
                }
                // With no token nothing is emitted, so no request is made and the presenter gets
                // no callback at all.
                if(TextUtils.isEmpty(token)) {
                    Log.i(TAG, "subscribe: token\u4e0d\u80fd\u4e3a\u7a7a");
                }else {
                    emitter.onNext(token);
                }

            }
        }).subscribeOn(Schedulers.io())
                .flatMap(new Function<String, ObservableSource<ResponseBody>>() {
                    @Override
                    public ObservableSource<ResponseBody> apply(String s) throws Exception {
                        String userCenterClientKey = Libs.get().getAppKey();
                        // The app key is sent as ott_key and the channel id as partnerCode.
                        String ott_key = userCenterClientKey;
                        String partnerCode = Libs.get().getChannelId();
                        return NetClient.INSTANCE.getUserCenterNewApi().getProgramRights("Bearer " + s,
                                ott_key, partnerCode,contentUUID, version, source);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.i(TAG, "getProgramRights: onSubscribe");
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        Log.i(TAG, "getProgramRights: onNext");
                        try {
                            String s = responseBody.string();
                            // A body that is not valid JSON is caught below, and the presenter is
                            // not called.
                            JSONObject jsonObject = new JSONObject(s);
                            // optBoolean gives false when buyFlag is missing, so a response
                            // without the key reads as not bought.
                            boolean flag = jsonObject.optBoolean("buyFlag");
                            if(mUserCenterPresenter != null) {
                                mUserCenterPresenter.returnProgramRights(flag);
                            }
                            // Checked after the rights are delivered; an offline result reaches
                            // the presenter through dealwithUserOffline below.
                            checkUserOffline(s);
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i(TAG, "getProgramRights: onError");
                        super.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        Log.i(TAG, "getProgramRights: onComplete");
                    }

                    // Forwards the offline message to the presenter, because this chain has no map
                    // step that handles it.
                    @Override
                    public void dealwithUserOffline(String errorString) {
                        if(mUserCenterPresenter != null) {
                            mUserCenterPresenter.dealwithUserOffline(errorString);
                        }
                    }
                });

    }

    /**
     * Fetches the current user's info with the stored bearer token and passes a parsed, non-null
     * UserInfoK to onGetUserInfoSuccess.
     */
    public void getUserInfo() {

        Log.i(TAG, "getUserInfo: ");
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                TokenRefreshUtil.getInstance().isTokenRefresh(Host.getContext());
                String token = SharePreferenceUtils.getToken(Host.getContext());
                if(!TextUtils.isEmpty(token)) {
                    emitter.onNext("Bearer " + token);
                }else {
                    emitter.onNext("");
                }
            }
        }).flatMap(new Function<String, ObservableSource<ResponseBody>>() {
            @Override
            public ObservableSource<ResponseBody> apply(String s) throws Exception {
                return NetClient.INSTANCE.getUserCenterNewApi().getUserInfo(s);
            }
        }).map(new Function<ResponseBody, UserInfoK>() {
            @Override
            public UserInfoK apply(ResponseBody responseBody) {

                Log.i(TAG, "getUserInfo apply: ");
                try {
                    String s = responseBody.string();
                    // An empty body returns null, which RxJava 2 rejects in map, so the chain ends
                    // in onError rather than onNext.
                    if (TextUtils.isEmpty(s)) {
                        return null;
                    }
                    // The offline notice is posted to the main thread, and the body is still
                    // parsed and delivered afterwards.
                    if(UserCenterUtils.checkUserOffline(s)) {
                        if (mUserCenterPresenter != null) {
                            MainLooper.get().post(() -> mUserCenterPresenter.dealwithUserOffline(UserCenterUtils.getUserOfflineMessage(s)));
                        }
                    }
                    return GsonUtil.fromjson(s,UserInfoK.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UserInfoK>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.i(TAG, "getUserInfo: onSubscribe");
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(UserInfoK userInfoK) {
                        Log.i(TAG, "getUserInfo: onNext");
                        if (mUserCenterPresenter != null && userInfoK != null) {
                            mUserCenterPresenter.onGetUserInfoSuccess(userInfoK);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i(TAG, "getUserInfo: onError");
                        super.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        Log.i(TAG, "getUserInfo: onComplete");
                    }

                    // Empty because the map step above has already posted the offline notice.
                    @Override
                    public void dealwithUserOffline(String errorString) {
                        //已经处理了
                    }
                });
    }

    /**
     * Fetches the list of VIP details for the current token and passes it to
     * onGetTxVipDetailsSuccess.
     */
    public void getTxVipDetails() {
        Log.i(TAG, "getTxVipDetails: ");
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                TokenRefreshUtil.getInstance().isTokenRefresh(Host.getContext());
                String token = SharePreferenceUtils.getToken(Host.getContext());
                if(!TextUtils.isEmpty(token)) {
                    emitter.onNext("Bearer " + token);
                }else {
                    emitter.onNext("");
                }
            }
        }).flatMap(new Function<String, ObservableSource<ResponseBody>>() {
            @Override
            public ObservableSource<ResponseBody> apply(String s) throws Exception {
                return NetClient.INSTANCE.getUserCenterNewApi().getTxVipDetails(s);
            }
        }).map(new Function<ResponseBody, List<TencentVipDetails>>() {
            @Override
            public List<TencentVipDetails> apply(ResponseBody responseBody) {

                Log.i(TAG, "getTxVipDetails apply: ");
                try {
                    String s = responseBody.string();
                    if (TextUtils.isEmpty(s)) {
                        return null;
                    }
                    if(UserCenterUtils.checkUserOffline(s)) {
                        if(mUserCenterPresenter != null) {
                            MainLooper.get().post(() -> mUserCenterPresenter.dealwithUserOffline(UserCenterUtils.getUserOfflineMessage(s)));
                        }
                    }
                    // A TypeToken is needed because the element type of a generic List is erased
                    // at runtime; without it Gson could not build TencentVipDetails objects.
                    List<TencentVipDetails> tencentVipDetails = GsonUtil.fromjson(s, new TypeToken<List<TencentVipDetails>>() {}.getType());
                    return tencentVipDetails;
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<TencentVipDetails>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.i(TAG, "getTxVipDetails: onSubscribe");
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(List<TencentVipDetails> tencentVipDetails) {
                        Log.i(TAG, "getTxVipDetails: onNext");
                        if (mUserCenterPresenter != null) {
                            // Unlike getUserInfo, the list is passed without a null check.
                            mUserCenterPresenter.onGetTxVipDetailsSuccess(tencentVipDetails);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i(TAG, "getTxVipDetails: onError");
                        super.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        Log.i(TAG, "getTxVipDetails: onComplete");
                    }

                    // Empty because the map step above has already posted the offline notice.
                    @Override
                    public void dealwithUserOffline(String errorString) {

                    }
                });
    }

    /**
     * Cancels every request still in flight. After this call, RxJava's CompositeDisposable
     * disposes anything added to it at once, so later requests on this instance are cancelled as
     * they subscribe.
     */
    public void dispose() {
        if(mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
        }
    }

    /**
     * Requests a member QR code and reports it through the same presenter callbacks as the login
     * QR code. The token comes from UserCenterSPUtils without calling TokenRefreshUtil first, and
     * a missing token is sent as it is, without the "Bearer " prefix.
     */
    public void getMemberQRCode(String deviceInfo) {
        Log.i(TAG, "wqs:getMemberQRCode: ");

        String token = UserCenterSPUtils.getToken();
        if (!TextUtils.isEmpty(token)) {
            token = "Bearer " + token;
        }

        // The Retrofit call is built on the calling thread, but it is subscribed on the io thread
        // and its results are observed on the main thread; the second argument is always an empty
        // string.
        NetClient.INSTANCE.getUserCenterNewApi().tencentMemberQrCode(token, "")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.i(TAG, "wqs:getMemberQRCode onSubscribe: ");
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        String s = null;
                        LoginQRCodeBean loginQRCodeBean = null;
                        // A read or parse failure leaves the bean null, and the presenter still
                        // receives onLoginQRCodeSuccess, with null.
                        try {
                            s = responseBody.string();
                            loginQRCodeBean = GsonUtil.fromjson(s, LoginQRCodeBean.class);
                            Log.i(TAG, "wqs:getMemberQRCode onNext: "+loginQRCodeBean.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (mUserCenterPresenter != null) {
                            mUserCenterPresenter.onLoginQRCodeSuccess(loginQRCodeBean);
                        }
                        // The offline check runs after the presenter call and uses the raw body,
                        // which is null if reading it failed.
                        checkUserOffline(s);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i(TAG, "wqs:getMemberQRCode onError: ");

                        // Only HTTP errors reach onLoginQRCodeFailed; every error then goes to
                        // BaseObserver.onError.
                        if (e instanceof HttpException) {
                            if (mUserCenterPresenter != null) {
                                mUserCenterPresenter.onLoginQRCodeFailed(((HttpException) e).response().code(),
                                        ((HttpException) e).response().message());
                            }
                        }

                        super.onError(e);
                    }

                    // Forwards the offline message to the presenter, because this chain has no map
                    // step that handles it.
                    @Override
                    public void dealwithUserOffline(String msg) {
                        if(mUserCenterPresenter != null) {
                            mUserCenterPresenter.dealwithUserOffline(msg);
                        }
                    }

                    @Override
                    public void onComplete() {
                        Log.i(TAG, "wqs:getMemberQRCode onComplete: ");
                    }
                });
    }
}
