/*
 * Contract for the user's records in four kinds (history, collection, follow, subscription), named
 * by USER_CENTER_RECORD_TYPE. Records are added and deleted by kind and listed by a record-type
 * string, with results delivered through DBCallback<String> callbacks. The per-content status
 * queries for follow, collection and subscription return a Long, the type that removeCallback
 * takes. unSubscribe takes an RxJava Disposable.
 */
package com.renrofen;

import android.content.Context;
import android.os.Bundle;

import com.renrofen.cms.bean.Content;
import com.renrofen.libs.db.DBCallback;
import com.renrofen.libs.uc.ICollectionStatusCallback;
import com.renrofen.libs.uc.IFollowStatusCallback;
import com.renrofen.libs.uc.IHisoryStatusCallback;
import com.renrofen.libs.uc.ISubscribeStatusCallback;
import com.renrofen.libs.uc.UserCenterPageBean;

import io.reactivex.disposables.Disposable;

/**
 * User records (history, collections, follows, subscriptions) kept by the user centre.
 */
public interface IRecordManager {

    /**
     * The kinds that addRecord and deleteRecord accept; getUserRecords takes its type as a plain
     * string instead.
     */
    enum USER_CENTER_RECORD_TYPE {
        TYPE_HISTORY,
        TYPE_COLLECT,
        TYPE_FOLLOW,
        TYPE_SUBSCRIBE
    }

    void synchronizationUserBehavior(Context context);

    void getUserBehavior(Context context, String authorization, String appType);

    void getUserRecords(String recordType, DBCallback<String> callback);

    void queryLbCollectStatus(String contentId, DBCallback<String> callback);

    String setExtendJsonString(int msgType, UserCenterPageBean.Bean data);

    int getAppVersionCode(Context context);

    /**
     * A record is named by content id together with a programme sid and UUID, so one content can
     * hold several entries.
     */
    void deleteRecord(USER_CENTER_RECORD_TYPE type, Context context, String contentId,
                      String programSid, String programUUID, DBCallback<String> dbCallback);

    Long queryContentFollowStatus(Context context, String contentUUID, IFollowStatusCallback callback);

    Long queryContentCollectionStatus(Context context, String contentUUID, ICollectionStatusCallback callback);

    void queryContentHistoryStatus(Context context, String contentUUID, String programUUID,
                                   String episodeId, IHisoryStatusCallback callback);

    Long queryContentSubscribeStatus(Context context, String contentUUID, ISubscribeStatusCallback callback);

    String getWatchProgress(String type, String programSId);

    void removeCallback(Long id);

    void unSubscribe(Disposable disposable);

    /**
     * The record's fields come in the Bundle, and the related Content travels beside it.
     */
    void addRecord(USER_CENTER_RECORD_TYPE type, Context context, Bundle bundle,
                   Content associatedContent, DBCallback<String> callback);
}
