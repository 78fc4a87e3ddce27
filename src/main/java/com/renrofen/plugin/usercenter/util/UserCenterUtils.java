/*
 * Keeps one login flag, which is checked together with the stored token. That check picks the
 * table prefix and the row key, so a login or logout takes effect on the next record call without
 * moving any rows. Server methods send no request when logged out and answer their callback at
 * once instead; otherwise they go through call(), which reads the body off the main thread and
 * returns it on the main thread. The offline helpers spot an invalid token, clear it and send the
 * user to the login page. The page starters build explicit intents from class names and the
 * content's ids.
 */
package com.renrofen.plugin.usercenter.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.renrofen.cms.bean.Content;
import com.renrofen.libs.Libs;
import com.renrofen.libs.db.DBCallback;
import com.renrofen.libs.uc.ICollectionStatusCallback;
import com.renrofen.libs.uc.IFollowStatusCallback;
import com.renrofen.libs.uc.IHisoryStatusCallback;
import com.renrofen.libs.uc.IIntNumCallback;
import com.renrofen.libs.uc.INotifyMemberStatusCallback;
import com.renrofen.libs.uc.INotifyPointConfirmCallback;
import com.renrofen.libs.uc.INotifyTicketSumCallback;
import com.renrofen.libs.uc.INotifyVipStatusCallback;
import com.renrofen.libs.uc.IProgramRightCallback;
import com.renrofen.libs.uc.IStringCallback;
import com.renrofen.libs.uc.ISubscribeStatusCallback;
import com.renrofen.libs.uc.IUserInfoCallback;
import com.renrofen.libs.uc.UserStatus;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.libs.util.SharePreferenceUtils;
import com.renrofen.libs.util.SystemUtils;
import com.renrofen.libs.util.ToastUtil;
import com.renrofen.plugin.usercenter.db.DataSupport;
import com.renrofen.plugin.usercenter.net.NetClient;
import com.renrofen.plugin.usercenter.v2.TimeUtil;
import com.renrofen.plugin.usercenter.v2.data.point.PointsDetails;
import com.renrofen.plugin.usercenter.v2.data.point.PointsDetailsDataBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicLong;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import tv.newtv.cboxtv.MainPageApplication;

/**
 * The user centre behind IUserCenter (UserCenterImpl forwards here). Records (history,
 * collections, subscriptions, follows, carousel collections) live in the SQLite tables through
 * DBUtil: the remote_ tables for a logged-in user, keyed by the user id, else the local ones,
 * keyed by the device MAC. VIP, rights and user info come from the user-centre server.
 */
public class UserCenterUtils {

    private static final String TAG = "UserCenterUtils";
    /**
     * Shared preference file that holds "token" (read by getToken) and the cached vipConfirm
     * answer (written by setNewTvVipInfo).
     */
    private static final String SP_NAME_USER = "User";
    /**
     * Key under which setNewTvVipInfo stores the raw vipConfirm JSON, replacing any earlier value.
     */
    private static final String KEY_NEWTV_VIP_INFO = "newTvVipInfo";
    /** Status for INotifyMemberStatusCallback: logged in and entitled to the programme. */
    private static final String MEMBER_OPEN_GOOD = "member_open_good";
    /** Status for INotifyMemberStatusCallback: logged in, not entitled. */
    private static final String MEMBER_OPEN_BAD = "member_open_bad";
    /** Status for INotifyMemberStatusCallback: not logged in. */
    private static final String MEMBER_NOT_LOGIN = "not_login";
    /**
     * Version sent with every programRights request from getProgramRights.
     */
    private static final String RIGHTS_VERSION = "3.1";

    /**
     * Gives each collect, follow or subscribe state query its own id: the first query gets 1, the
     * next 2, and so on. The same id is returned to the caller and handed to the callback, so a
     * caller with several queries in flight can drop stale answers. Being atomic, concurrent
     * callers never get the same id.
     */
    private static final AtomicLong STATE_ID = new AtomicLong();
    /**
     * Volatile, so a change made by setLogin or checkUserOffline on one thread is seen by readers
     * on others. The flag alone does not mean logged in: isLogin also needs a stored token.
     */
    private static volatile boolean login;

    public static void init() {
        // Until this runs the flag is false, so every record goes to the local tables and every
        // server method answers as logged out.
        initLoginStatus();
    }

    /** The login state starts as "a token is stored". */
    public static void initLoginStatus() {
        // With a stored token "abc" the flag becomes true; with none (an empty string) it stays
        // false.
        login = !TextUtils.isEmpty(getToken());
    }

    public static void setLogin(boolean isLogin) {
        // setLogin(true) with no stored token still leaves isLogin false.
        login = isLogin;
    }

    // ---------------------------------------------------------------- records

    private static Context context() {
        // Preferences and device lookups go through the application context, so these static
        // helpers work without an Activity.
        return MainPageApplication.getContext();
    }

    public static boolean isLogin() {
        // Both conditions must hold: clearing the token logs the user out even while the flag is
        // still true, and setLogin(false) logs out even while a token is stored.
        return login && !TextUtils.isEmpty(getToken());
    }

    private static String getToken() {
        // Returns "" when no token is stored, which isLogin and initLoginStatus read as logged
        // out.
        return context().getSharedPreferences(SP_NAME_USER, Context.MODE_PRIVATE).getString("token", "");
    }

    /** The logged-in user's id, else the device MAC, so local rows belong to the device. */
    public static String getUserId() {
        // When logged in but no user id is stored, this falls through to the MAC, so such rows
        // land in the remote_ tables keyed by the device.
        if (isLogin()) {
            String userId = SharePreferenceUtils.getUserId(context());
            if (!TextUtils.isEmpty(userId)) {
                return userId;
            }
        }
        return SystemUtils.getDeviceMac(context());
    }

    /** e.g. "history_info" gives "remote_user_history_info" when logged in. */
    public static String table(String kind) {
        // Evaluated on every call, so a write made before login and a read made after it use
        // different tables.
        return (isLogin() ? "remote_user_" : "user_") + kind;
    }

    public static String lbTable() {
        // The carousel table follows its own naming and is not built by table().
        return isLogin() ? "remote_user_lb_collect_info" : "lb_user_colllect_info";
    }

    /**
     * index: episode index; position and duration: play position and length (ms); playTime:
     * seconds watched; isLogin goes into is_logined.
     */
    public static void addHistory(Content content, int index, int position, int duration, int playTime,
                                  boolean isLogin, DBCallback<String> callback) {
        // Everything goes into the row as strings; the underscore keys sit beside play_time and
        // is_logined.
        Bundle extras = new Bundle();
        extras.putString("_play_index", String.valueOf(index));
        extras.putString("_play_position", String.valueOf(position));
        extras.putString("_content_duration", String.valueOf(duration));
        // A zero or negative duration skips the progress value, which also avoids dividing by
        // zero.
        if (duration > 0) {
            // Multiplying in long keeps large positions from overflowing int. Example: position
            // 90000 and duration 3600000 give 9000000 / 3600000 = 2, because the fraction is cut
            // off.
            extras.putString("_play_progress", String.valueOf((int) (position * 100L / duration)));
        }
        extras.putString("play_time", String.valueOf(playTime));
        // Stores the caller's flag, not isLogin(), so the two can differ.
        extras.putString("is_logined", isLogin ? "1" : "0");
        // The user id and the table are both read now, so they always agree on logged in or not
        // for this row.
        DBUtil.addHistory(getUserId(), content, extras, callback, table("history_info"));
    }

    public static void addCollect(Content content, int buttonFrom, DBCallback<String> callback) {
        // Collections are stored with an empty extras Bundle, so only what DBUtil takes from the
        // Content is kept.
        DBUtil.putCollect(getUserId(), content, new Bundle(), callback, table("collect_info"));
    }

    public static void deleteSomeCollect(Content content, String cid, DBCallback<String> callback) {
        DBUtil.unCollect(getUserId(), cid, callback, table("collect_info"));
    }

    public static void addAttention(Content content, DBCallback callback) {
        DBUtil.addAttention(getUserId(), content, new Bundle(), callback, table("attention_info"));
    }

    public static void deleteSomeAttention(Content content, String id, DBCallback callback) {
        DBUtil.delAttention(getUserId(), id, callback, table("attention_info"));
    }

    public static void addSubcribe(Content content, int dataType, int directory, DBCallback<String> callback) {
        DBUtil.addSubcribe(getUserId(), content, new Bundle(), callback, table("subscribe_info"));
    }

    public static void deleteSomeSubcribet(Content content, String id, DBCallback callback) {
        DBUtil.unSubcribe(getUserId(), id, callback, table("subscribe_info"));
    }

    public static void addLbRecord(Context context, Bundle bundle, Content content, DBCallback<String> callback) {
        // The row comes from the caller's bundle; the Content is not passed on.
        DBUtil.addCarouselChannelRecord(getUserId(), lbTable(), bundle, callback);
    }

    public static void deleteLbCollect(Context context, String id, DBCallback<String> callback) {
        DBUtil.deleteCarouselChannelRecord(getUserId(), id, callback, lbTable());
    }

    /**
     * recordType "history", "collect", "subscribe" or "follow": this user's rows, newest first,
     * as a JSON array (code 0).
     */
    public static void getUserRecords(String recordType, DBCallback<String> callback) {
        String kind;
        // A null type is turned into "" first, because switching on a null String throws
        // NullPointerException; "" then falls to the default branch.
        switch (recordType == null ? "" : recordType) {
            case "history":
                kind = "history_info";
                break;
            case "collect":
                kind = "collect_info";
                break;
            case "subscribe":
                kind = "subscribe_info";
                break;
            case "follow":
                kind = "attention_info";
                break;
            default:
                // Unknown types answer -1 with a message and run no query; with a null callback
                // nothing is reported.
                if (callback != null) {
                    callback.onResult(-1, "unknown record type " + recordType);
                }
                return;
        }
        // Rows are filtered to this user (or device) and sorted newest first; the callback
        // receives the query's own code and data.
        DataSupport.search(table(kind))
                .condition()
                .eq("_user_id", getUserId())
                .OrderBy("_update_time desc")
                .build()
                .withCallback(callback)
                .excute();
    }

    public static void queryLbCollectStatus(String contentId, DBCallback<String> callback) {
        // Matches on content and user with no ordering, so the callback's data can be used as an
        // "is collected" check.
        DataSupport.search(lbTable())
                .condition()
                .eq("_content_id", contentId)
                .eq("_user_id", getUserId())
                .build()
                .withCallback(callback)
                .excute();
    }

    /**
     * Looks up the history row whose column (e.g. "_content_id") has the value and hands the
     * JSON array of matches to the callback; onError when the query fails.
     */
    public static void getHistoryState(String column, String value, String id, final IHisoryStatusCallback callback) {
        // The query runs even with a null callback; the result is then dropped inside onResult.
        DataSupport.search(table("history_info"))
                .condition()
                .eq(column, value)
                .eq("_user_id", getUserId())
                .OrderBy("_update_time desc")
                .build()
                .withCallback(new DBCallback<String>() {
                    @Override
                    public void onResult(int code, String data) {
                        if (callback == null) {
                            return;
                        }
                        // Only code 0 passes the data on; any other code goes to onError with no
                        // details.
                        if (code == 0) {
                            callback.getHistoryStatus(data);
                        } else {
                            callback.onError();
                        }
                    }
                }).excute();
    }

    /**
     * The returned id is the one the callback gets with its answer: true when this content is
     * collected.
     */
    public static Long getCollectState(String id, final ICollectionStatusCallback callback) {
        // The id is taken before the query starts, so it is the same whether the callback runs
        // before or after this method returns.
        final Long stateId = STATE_ID.incrementAndGet();
        DBUtil.checkCollect(getUserId(), id, new DBCallback<String>() {
            @Override
            public void onResult(int code, String data) {
                if (callback != null) {
                    // Any failed or empty query reads as "not collected", because hasRows folds
                    // errors into false.
                    callback.notifyCollectionStatus(hasRows(code, data), stateId);
                }
            }
        }, table("collect_info"));
        return stateId;
    }

    public static Long getAttentionState(String id, final IFollowStatusCallback callback) {
        final Long stateId = STATE_ID.incrementAndGet();
        DBUtil.checkCollect(getUserId(), id, new DBCallback<String>() {
            @Override
            public void onResult(int code, String data) {
                if (callback != null) {
                    callback.notifyFollowStatus(hasRows(code, data), stateId);
                }
            }
        }, table("attention_info"));
        return stateId;
    }

    public static Long getSuncribeState(String id, final ISubscribeStatusCallback callback) {
        final Long stateId = STATE_ID.incrementAndGet();
        DBUtil.checkSubscrip(getUserId(), id, new DBCallback<String>() {
            @Override
            public void onResult(int code, String data) {
                if (callback != null) {
                    callback.notifySubScribeStatus(hasRows(code, data), stateId);
                }
            }
        }, table("subscribe_info"));
        return stateId;
    }

    /**
     * Turns a query answer into yes or no. Example: code 0 with "[{...}]" gives true; code 0 with
     * "[]", a non-zero code, an empty string or text that is not a JSON array all give false.
     */
    private static boolean hasRows(int code, String data) {
        if (code != 0 || TextUtils.isEmpty(data)) {
            return false;
        }
        try {
            return new JSONArray(data).length() > 0;
        } catch (Exception e) {
            return false;
        }
    }

    // ---------------------------------------------------------------- server

    private static String bearer() {
        // Every caller checks isLogin first, so the token here is non-empty when the request is
        // built.
        return "Bearer " + getToken();
    }

    private static Observable<String> call(Observable<ResponseBody> request) {
        // string() reads the whole body and blocks, so it runs on the io scheduler; subscribeOn
        // moves the request and the read there. observeOn delivers to the main thread, so
        // subscribers can show toasts or touch views.
        return request.map(new io.reactivex.functions.Function<ResponseBody, String>() {
            @Override
            public String apply(ResponseBody body) throws Exception {
                return body.string();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private static Consumer<Throwable> logError(final String what) {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // Requests that use this handler only log a failure; their callers are never told.
                Log.w(TAG, what + " failed: " + throwable);
            }
        };
    }

    // ---------------------------------------------------------------- offline

    /** OAuth2's error for a token that is no longer valid: the account was signed in elsewhere. */
    private static final String USER_OFFLINE_ERROR = "invalid_token";
    /**
     * Used when the server gives no error_description and when the reason passed to
     * userOfflineStartLoginActivity is empty.
     */
    private static final String USER_OFFLINE_MESSAGE = "您的账户已掉线";

    /** A 401 answer means the token is no longer valid. */
    public static boolean isUserOffline(Throwable e) {
        // Any 401 counts, whatever the body says; other exceptions and status codes give false.
        return e instanceof HttpException && ((HttpException) e).code() == 401;
    }

    /** An answer whose "error" is invalid_token. */
    public static boolean isUserOffline(String rep) {
        try {
            // optString gives "" when "error" is missing, and text that is not JSON throws and
            // gives false, so only an explicit invalid_token matches.
            return USER_OFFLINE_ERROR.equals(new JSONObject(rep).optString("error"));
        } catch (Exception e) {
            return false;
        }
    }

    public static String getUserOfflineMessage(Throwable e) {
        return USER_OFFLINE_MESSAGE;
    }

    public static String getUserOfflineMessage(String rep) {
        try {
            // The server's own description is preferred; a missing or empty one, or an unparsable
            // answer, falls back to the fixed message.
            String message = new JSONObject(rep).optString("error_description");
            if (!TextUtils.isEmpty(message)) {
                return message;
            }
        } catch (Exception e) {
            Log.w(TAG, "getUserOfflineMessage: " + e);
        }
        return USER_OFFLINE_MESSAGE;
    }

    /** Logs out locally when rep says the user is offline; true then. */
    public static boolean checkUserOffline(String rep) {
        // Any other answer leaves the login state untouched.
        if (!isUserOffline(rep)) {
            return false;
        }
        // Clearing the token alone already makes isLogin false; resetting the flag also keeps a
        // later token from counting until login sets it again.
        SharePreferenceUtils.clearToken(context());
        setLogin(false);
        return true;
    }

    /** Tells the user why, then opens the login page in place of the page that needed the login. */
    public static void userOfflineStartLoginActivity(Activity activity, String reason) {
        // An empty reason shows the fixed offline message.
        ToastUtil.showToast(activity, TextUtils.isEmpty(reason) ? USER_OFFLINE_MESSAGE : reason);
        Intent intent = new Intent();
        // Started by class name inside this package, from the given Activity, so no NEW_TASK flag
        // is needed here.
        intent.setClassName(activity, LOGIN_ACTIVITY);
        activity.startActivity(intent);
        // Finishing the current page means Back from the login page does not return to the page
        // that needed the login.
        activity.finish();
    }

    /** The device described for the login QR code: MAC, model and system version as JSON. */
    public static String buildDeviceInfo() {
        // If a put fails, the failure is logged and the fields put so far are still returned, so
        // the caller always gets a JSON object.
        JSONObject info = new JSONObject();
        try {
            info.put("mac", SystemUtils.getDeviceMac(context()));
            info.put("model", Build.MODEL);
            info.put("os", Build.VERSION.RELEASE);
        } catch (Exception e) {
            Log.w(TAG, "buildDeviceInfo: " + e);
        }
        return info.toString();
    }

    // ---------------------------------------------------------------- points

    /** Reports the day's login to the points server (/clockIn/login). */
    public static void loginEveryDay() {
        // Logged out sends nothing; the answer is only logged and failures go to logError.
        if (!isLogin()) {
            return;
        }
        call(NetClient.getUserCenterNewApi().loginEveryDay(bearer(), Libs.get().getChannelId(),
                SystemUtils.getMac(context())))
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        Log.d(TAG, "loginEveryDay: " + s);
                    }
                }, logError("loginEveryDay"));
    }

    /**
     * Announces the points that a change of kind changeType (e.g. "1" first login, "2" login)
     * earned: the newest record of that kind is shown as a toast.
     */
    public static void getRecordList(String changeType) {
        if (!isLogin()) {
            return;
        }
        // Only the first entry of the answer's list is used; logged out, nothing is requested.
        call(NetClient.getUserCenterNewApi().recordList(bearer(), null, 1, null, changeType))
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        PointsDetails details = GsonUtil.fromjson(s, PointsDetails.class);
                        // The answer must parse, have error "0" and a non-empty list; otherwise
                        // nothing is shown.
                        if (details == null || !"0".equals(details.getError()) || details.getData() == null
                                || details.getData().getData() == null || details.getData().getData().isEmpty()) {
                            return;
                        }
                        PointsDetailsDataBean record = details.getData().getData().get(0);
                        // Example: a record titled "登录" with a change of 5 shows "登录 +5".
                        ToastUtil.showToast(context(), record.getTitle() + " +" + record.getIntegralChange());
                    }
                }, logError("getRecordList"));
    }

    /** The /user answer as JSON text; logged out gives "" with isLogin false. */
    public static void getUserInfo(final IUserInfoCallback callback) {
        if (!isLogin()) {
            // Unlike the record callbacks, this callback must not be null; logged out it is
            // answered at once.
            callback.userInfo("", false);
            return;
        }
        call(NetClient.getUserCenterNewApi().getUserInfo(bearer())).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) {
                callback.userInfo(s, true);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                callback.onError(e);
            }
        });
    }

    /** The vipConfirm answer (rights with their expiry) as JSON text. */
    public static void getNewTvVipInfo(final IStringCallback callback) {
        if (!isLogin()) {
            callback.info("");
            return;
        }
        call(NetClient.getUserCenterNewApi().getNewTvVipDetails(bearer(), Libs.get().getAppKey(), ""))
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        // Cached before the callback runs, so anything the callback reads from the
                        // preference is already the new answer.
                        setNewTvVipInfo(s);
                        callback.info(s);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        callback.onError(e);
                    }
                });
    }

    public static void setNewTvVipInfo(String data) {
        // apply() writes in the background, and each call replaces the earlier value.
        context().getSharedPreferences(SP_NAME_USER, Context.MODE_PRIVATE).edit()
                .putString(KEY_NEWTV_VIP_INFO, data).apply();
    }

    /** The Tencent VIP details (tx/getVipDetails) as JSON text. */
    public static void getTencentVipInfo(final IStringCallback callback) {
        if (!isLogin()) {
            callback.info("");
            return;
        }
        call(NetClient.getUserCenterNewApi().getTxVipDetails(bearer())).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) {
                callback.info(s);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                callback.onError(e);
            }
        });
    }

    /**
     * VIP when a right of vipConfirm has not expired yet ("expireTime" "yyyy-MM-dd HH:mm:ss").
     */
    public static void getVipStatus(final INotifyVipStatusCallback callback) {
        if (!isLogin()) {
            callback.notifyVipStatusCallback(false);
            return;
        }
        call(NetClient.getUserCenterNewApi().getNewTvVipDetails(bearer(), Libs.get().getAppKey(), ""))
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        // Logged in but with no rights array, an unreadable answer or only expired
                        // rights, the result is false.
                        boolean vip = false;
                        try {
                            JSONArray rights = new JSONObject(s).optJSONArray("rights");
                            long now = TimeUtil.getInstance().getCurrentTimeInMillis();
                            // The loop does not stop at the first match; one unexpired right is
                            // enough. Example: one right that expired earlier and one that expires
                            // later give true.
                            for (int i = 0; rights != null && i < rights.length(); i++) {
                                String expire = rights.getJSONObject(i).optString("expireTime");
                                if (TimeUtil.getInstance().getSecondsFromDate(expire) > now) {
                                    vip = true;
                                }
                            }
                        } catch (Exception e) {
                            Log.w(TAG, "getVipStatus: unreadable answer " + e);
                        }
                        callback.notifyVipStatusCallback(vip);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        // A failed request reads as not VIP, so callers cannot tell a network
                        // error from an expired membership.
                        callback.notifyVipStatusCallback(false);
                    }
                });
    }

    /**
     * programRights (version 3.1) for the content: "buyFlag" true gives MEMBER_OPEN_GOOD, false
     * MEMBER_OPEN_BAD; logged out gives NOT_LOGIN without a request.
     */
    public static void getProgramRights(String contentUUID, String source, final INotifyMemberStatusCallback callback) {
        if (!isLogin()) {
            callback.notifyLoginStatusCallback(MEMBER_NOT_LOGIN, null);
            return;
        }
        call(NetClient.getUserCenterNewApi().getProgramRights(bearer(), Libs.get().getAppKey(),
                Libs.get().getChannelId(), contentUUID, RIGHTS_VERSION, source))
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        // A missing or unreadable buyFlag stays false, which reports
                        // MEMBER_OPEN_BAD.
                        boolean buy = false;
                        try {
                            buy = new JSONObject(s).optBoolean("buyFlag", false);
                        } catch (Exception e) {
                            Log.w(TAG, "getProgramRights: unreadable answer " + e);
                        }
                        Bundle bundle = new Bundle();
                        // The raw answer goes to the callback under "rights", so callers can read
                        // fields beyond buyFlag.
                        bundle.putString("rights", s);
                        callback.notifyLoginStatusCallback(buy ? MEMBER_OPEN_GOOD : MEMBER_OPEN_BAD, bundle);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        // A failed request also reports MEMBER_OPEN_BAD, but with a null bundle.
                        callback.notifyLoginStatusCallback(MEMBER_OPEN_BAD, null);
                    }
                });
    }

    /** The same programRights request, answered as "can play": buyFlag true. */
    public static void getProgramRights(String contentUUID, String source, final IProgramRightCallback callback) {
        getProgramRights(contentUUID, source, new INotifyMemberStatusCallback() {
            @Override
            public void notifyLoginStatusCallback(String status, Bundle bundle) {
                // MEMBER_NOT_LOGIN and MEMBER_OPEN_BAD both become false, so logged out, not
                // entitled and a failed request look the same.
                callback.programRightCallback(MEMBER_OPEN_GOOD.equals(status));
            }
        });
    }

    public static void getMemberStatus(String contentUUID, String source, INotifyMemberStatusCallback callback) {
        // The same request and answer as getProgramRights with a member status callback.
        getProgramRights(contentUUID, source, callback);
    }

    /** pointConfirm for the programme set: errorCode "0" is success, with its message. */
    public static void getPointConfirm(String programSetId, String pointCode, final INotifyPointConfirmCallback callback) {
        if (!isLogin()) {
            callback.notifyPointConfirmCallback(false, "not login");
            return;
        }
        call(NetClient.getUserCenterNewApi().getPointConfirm(bearer(), Libs.get().getAppKey(), programSetId, pointCode))
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        // A parse failure keeps ok false and passes the exception's text as the
                        // message.
                        boolean ok = false;
                        String message = "";
                        try {
                            JSONObject json = new JSONObject(s);
                            ok = "0".equals(json.optString("errorCode"));
                            message = json.optString("errorMessage");
                        } catch (Exception e) {
                            message = e.toString();
                        }
                        callback.notifyPointConfirmCallback(ok, message);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        // A failed request reports false with the throwable's text, never an empty
                        // message.
                        callback.notifyPointConfirmCallback(false, e.toString());
                    }
                });
    }

    /** Number of unused vouchers (getUnusedVouchers: response.unusedVouchers). */
    public static void getCouponNum(final IIntNumCallback callback) {
        if (!isLogin()) {
            callback.num(0, false);
            return;
        }
        call(NetClient.getUserCenterNewApi().getUnusedVouchers(bearer(), Libs.get().getAppKey(), Libs.get().getChannelId()))
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        // A missing "response" object or "unusedVouchers" array counts as 0 and is
                        // still reported as success; only a failed request goes to onError.
                        int num = 0;
                        try {
                            JSONObject response = new JSONObject(s).optJSONObject("response");
                            JSONArray unused = response == null ? null : response.optJSONArray("unusedVouchers");
                            num = unused == null ? 0 : unused.length();
                        } catch (Exception e) {
                            Log.w(TAG, "getCouponNum: unreadable answer " + e);
                        }
                        callback.num(num, true);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        callback.onError(e);
                    }
                });
    }

    /**
     * Tencent tickets (getUsableCoupons) are asked for with the Tencent account's vusession and
     * access token (VipChargeInterface.getAccountInfo), which the SDK stand-in does not offer
     * yet: the count answers "not successful".
     */
    public static void getTicketNum(INotifyTicketSumCallback callback) {
        callback.notifyTicketSumCallback(false, false);
    }

    public static void getTicketNum(IIntNumCallback callback) {
        // Every call ends in onError; no request is made.
        callback.onError(new UnsupportedOperationException("no usable-coupons call"));
    }

    // ---------------------------------------------------------------- pages

    private static final String LOGIN_ACTIVITY = "com.renrofen.plugin.usercenter.v2.LoginActivity";
    /**
     * Each page is named by its full class name, which start() passes to setClassName.
     */
    private static final String BIND_ACTIVITY = "com.renrofen.plugin.usercenter.v2.BindAccountActivity";
    private static final String TICKET_ACTIVITY = "com.renrofen.plugin.usercenter.v2.TicketActivity";
    private static final String MEMBER_CENTER_ACTIVITY = "com.renrofen.plugin.usercenter.v2.member.MemberCenterActivity";
    private static final String PAY_ORDER_ACTIVITY = "com.renrofen.plugin.usercenter.v2.Pay.PayOrderActivity";

    /**
     * Opens a user-centre page by class name with the content's ids and the source, from any
     * context (NEW_TASK).
     */
    private static void start(Context context, String className, Content content, String source, Bundle extra) {
        Intent intent = new Intent();
        intent.setClassName(context, className);
        // NEW_TASK is needed because the context may be the application rather than an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With a null Content, only the source and any extras are sent.
        if (content != null) {
            intent.putExtra("contentId", content.getContentID());
            intent.putExtra("contentUUID", content.getContentUUID());
            intent.putExtra("contentType", content.getContentType());
            intent.putExtra("vipProductId", content.getVipProductId());
            intent.putExtra("title", content.getTitle());
            intent.putExtra("vipFlag", content.getVipFlag());
        }
        intent.putExtra("source", source);
        // The extras are added last, so a key they share with the content fields replaces that
        // field.
        if (extra != null) {
            intent.putExtras(extra);
        }
        context.startActivity(intent);
    }

    public static void startTicket(Context context, Content content, String source) {
        start(context, TICKET_ACTIVITY, content, source, null);
    }

    /**
     * startVIP1 and startVIP3 open the same member centre page with the same extras.
     */
    public static void startVIP1(Context context, Content content, String source) {
        start(context, MEMBER_CENTER_ACTIVITY, content, source, null);
    }

    public static void startVIP3(Context context, Content content, String source) {
        start(context, MEMBER_CENTER_ACTIVITY, content, source, null);
    }

    public static void startVIP4(Context context, Content content, String source) {
        start(context, PAY_ORDER_ACTIVITY, content, source, null);
    }

    public static void startLoginActivity(Context context, Content content, String source, boolean noAccountTips) {
        // noAccountTips is passed to the login page as a boolean extra; the content's ids and the
        // source go with it.
        Bundle extra = new Bundle();
        extra.putBoolean("noAccountTips", noAccountTips);
        start(context, LOGIN_ACTIVITY, content, source, extra);
    }

    public static void startBindAccountActivity(Context context, Content content, String source) {
        start(context, BIND_ACTIVITY, content, source, null);
    }
}
