package com.renrofen.plugin.usercenter.v2.manager;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renrofen.IRecordManager;
import com.renrofen.cms.bean.Content;
import com.renrofen.libs.db.DBCallback;
import com.renrofen.libs.uc.ICollectionStatusCallback;
import com.renrofen.libs.uc.IFollowStatusCallback;
import com.renrofen.libs.uc.IHisoryStatusCallback;
import com.renrofen.libs.uc.ISubscribeStatusCallback;
import com.renrofen.libs.uc.UserCenterPageBean;
import com.renrofen.libs.util.DeviceUtil;
import com.renrofen.libs.util.SystemUtils;
import com.renrofen.plugin.usercenter.db.DataSupport;
import com.renrofen.plugin.usercenter.util.DBUtil;
import com.renrofen.plugin.usercenter.util.UserCenterUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import io.reactivex.disposables.Disposable;

/**
 * The user centre's IRecordManager (registered with RecordManager at start): history,
 * collections, follows and subscriptions in the user-centre tables, through DBUtil and
 * UserCenterUtils.
 */
public class UserCenterRecordManager implements IRecordManager {

    private static final String TAG = "UserCenterRecordManager";
    private static UserCenterRecordManager instance;

    /** State-query ids whose callbacks were withdrawn with removeCallback. */
    private final Set<Long> removed = Collections.synchronizedSet(new HashSet<Long>());

    public static synchronized UserCenterRecordManager getInstance() {
        if (instance == null) {
            instance = new UserCenterRecordManager();
        }
        return instance;
    }

    private static String kind(USER_CENTER_RECORD_TYPE type) {
        switch (type) {
            case TYPE_COLLECT:
                return "collect_info";
            case TYPE_FOLLOW:
                return "attention_info";
            case TYPE_SUBSCRIBE:
                return "subscribe_info";
            case TYPE_HISTORY:
            default:
                return "history_info";
        }
    }

    /**
     * After a login: the records kept on this device while logged out (local tables, device id)
     * are copied into the logged-in user's tables, a row of the user with the same content being
     * replaced. Does nothing while logged out.
     */
    @Override
    public void synchronizationUserBehavior(Context context) {
        if (!UserCenterUtils.isLogin()) {
            return;
        }
        final String userId = UserCenterUtils.getUserId();
        String deviceId = SystemUtils.getDeviceMac(context);
        for (USER_CENTER_RECORD_TYPE type : USER_CENTER_RECORD_TYPE.values()) {
            copyRows("user_" + kind(type), "remote_user_" + kind(type), deviceId, userId);
        }
        copyRows("lb_user_colllect_info", "remote_user_lb_collect_info", deviceId, userId);
    }

    private void copyRows(String from, final String to, String deviceId, final String userId) {
        DataSupport.search(from)
                .condition()
                .eq("_user_id", deviceId)
                .build()
                .withCallback(new DBCallback<String>() {
                    @Override
                    public void onResult(int code, String data) {
                        if (code != 0) {
                            return;
                        }
                        try {
                            JSONArray rows = new JSONArray(data);
                            for (int i = 0; i < rows.length(); i++) {
                                JSONObject row = rows.getJSONObject(i);
                                ContentValues values = new ContentValues();
                                Iterator<String> keys = row.keys();
                                while (keys.hasNext()) {
                                    String key = keys.next();
                                    if (!"id".equals(key)) {
                                        values.put(key, row.getString(key));
                                    }
                                }
                                values.put("_user_id", userId);
                                DataSupport.insertOrReplace(to).withValue(values).excute();
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "copy " + to + " failed: " + e);
                        }
                    }
                }).excute();
    }

    /**
     * Would fetch the logged-in user's records from the USER_BEHAVIOR host into the remote
     * tables; the tree declares no call for that host, so only the records of this device are
     * kept. Safe without a token or network.
     */
    @Override
    public void getUserBehavior(Context context, String authorization, String appType) {
        if (!UserCenterUtils.isLogin()) {
            return;
        }
        Log.d(TAG, "getUserBehavior: no USER_BEHAVIOR call, records stay local");
    }

    @Override
    public void getUserRecords(String recordType, DBCallback<String> callback) {
        UserCenterUtils.getUserRecords(recordType, callback);
    }

    @Override
    public void queryLbCollectStatus(String contentId, DBCallback<String> callback) {
        UserCenterUtils.queryLbCollectStatus(contentId, callback);
    }

    /** The record as JSON with its message type, e.g. {"msgType":1,"_content_id":"c1",...}. */
    @Override
    public String setExtendJsonString(int msgType, UserCenterPageBean.Bean data) {
        JsonObject json = data == null ? new JsonObject() : new Gson().toJsonTree(data).getAsJsonObject();
        json.addProperty("msgType", msgType);
        return json.toString();
    }

    @Override
    public int getAppVersionCode(Context context) {
        return DeviceUtil.getAppVersionCode(context);
    }

    /**
     * contentId "clean" empties the user's records of that type. userId is the owner of the row; empty means
     * the current user. The middle argument (content type) does not take part.
     */
    @Override
    public void deleteRecord(USER_CENTER_RECORD_TYPE type, Context context, String contentId,
                             String contentType, String userId, DBCallback<String> dbCallback) {
        String owner = TextUtils.isEmpty(userId) ? UserCenterUtils.getUserId() : userId;
        String table = UserCenterUtils.table(kind(type));
        switch ("clean".equals(contentId) ? USER_CENTER_RECORD_TYPE.TYPE_HISTORY : type) {
            case TYPE_COLLECT:
                DBUtil.unCollect(owner, contentId, dbCallback, table);
                break;
            case TYPE_FOLLOW:
                DBUtil.delAttention(owner, contentId, dbCallback, table);
                break;
            case TYPE_SUBSCRIBE:
                DBUtil.unSubcribe(owner, contentId, dbCallback, table);
                break;
            case TYPE_HISTORY:
            default:
                DBUtil.delHistory(owner, contentId, dbCallback, table);
                break;
        }
    }

    @Override
    public Long queryContentFollowStatus(Context context, String contentUUID, final IFollowStatusCallback callback) {
        return UserCenterUtils.getAttentionState(contentUUID, new IFollowStatusCallback() {
            @Override
            public void notifyFollowStatus(boolean isSuccess, Long param) {
                if (!removed.remove(param) && callback != null) {
                    callback.notifyFollowStatus(isSuccess, param);
                }
            }
        });
    }

    @Override
    public Long queryContentCollectionStatus(Context context, String contentUUID, final ICollectionStatusCallback callback) {
        return UserCenterUtils.getCollectState(contentUUID, new ICollectionStatusCallback() {
            @Override
            public void notifyCollectionStatus(boolean isSuccess, Long param) {
                if (!removed.remove(param) && callback != null) {
                    callback.notifyCollectionStatus(isSuccess, param);
                }
            }
        });
    }

    @Override
    public void queryContentHistoryStatus(Context context, String contentUUID, String programUUID,
                                          String episodeId, IHisoryStatusCallback callback) {
        UserCenterUtils.getHistoryState("_content_id", contentUUID, programUUID, callback);
    }

    @Override
    public Long queryContentSubscribeStatus(Context context, String contentUUID, final ISubscribeStatusCallback callback) {
        return UserCenterUtils.getSuncribeState(contentUUID, new ISubscribeStatusCallback() {
            @Override
            public void notifySubScribeStatus(boolean isSuccess, Long param) {
                if (!removed.remove(param) && callback != null) {
                    callback.notifySubScribeStatus(isSuccess, param);
                }
            }
        });
    }

    /**
     * Watched share of a record, from its play position and duration (ms): "观看不足1%" below one
     * per cent, "已看完" from 99 %, else e.g. "观看至45%"; "" when either is missing or unreadable.
     */
    @Override
    public String getWatchProgress(String playPosition, String duration) {
        try {
            long position = Long.parseLong(playPosition);
            long total = Long.parseLong(duration);
            if (total <= 0 || position < 0) {
                return "";
            }
            long percent = position * 100 / total;
            if (percent < 1) {
                return "观看不足1%";
            }
            if (percent >= 99) {
                return "已看完";
            }
            return "观看至" + percent + "%";
        } catch (NumberFormatException | NullPointerException e) {
            return "";
        }
    }

    /** The pending state query with this id will not call its callback. */
    @Override
    public void removeCallback(Long id) {
        if (id != null) {
            removed.add(id);
        }
    }

    @Override
    public void unSubscribe(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Writes a record of the type; the bundle carries the row's extras as DBUtil reads them
     * (e.g. _play_index, _play_position, _content_duration, _update_time).
     */
    @Override
    public void addRecord(USER_CENTER_RECORD_TYPE type, Context context, Bundle bundle,
                          Content associatedContent, DBCallback<String> callback) {
        String userId = UserCenterUtils.getUserId();
        String table = UserCenterUtils.table(kind(type));
        Bundle extras = bundle == null ? new Bundle() : bundle;
        switch (type) {
            case TYPE_COLLECT:
                DBUtil.putCollect(userId, associatedContent, extras, callback, table);
                break;
            case TYPE_FOLLOW:
                DBUtil.addAttention(userId, associatedContent, extras, callback, table);
                break;
            case TYPE_SUBSCRIBE:
                DBUtil.addSubcribe(userId, associatedContent, extras, callback, table);
                break;
            case TYPE_HISTORY:
            default:
                DBUtil.addHistory(userId, associatedContent, extras, callback, table);
                break;
        }
    }
}
