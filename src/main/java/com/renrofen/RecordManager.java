/*
 * Serves as the fallback record manager, backed by a process-wide IRecordManager slot. Callers
 * fill the slot with setInstance, and getInstance fills it with this class when it is empty. This
 * class does no work itself: void methods return at once, string queries give empty strings, and
 * the version code is 0. Follow and subscribe status give 0L, and collection status gives null.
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

public class RecordManager implements IRecordManager {

    /**
     * Both accessors are synchronized on the class, so registration and lazy creation cannot
     * interleave.
     */
    private static IRecordManager mInstance;

    /**
     * 实例注册,无其他实例时使用默认实例
     */
    public static synchronized void setInstance(IRecordManager mInstance) {
        // Replaces whatever instance is held, including a default one already created; passing
        // null lets the next getInstance create a fresh default.
        RecordManager.mInstance = mInstance;
    }

    public static synchronized IRecordManager getInstance() {
        // Creates the default only when nothing is registered. An instance set afterwards replaces
        // it for later callers, while earlier callers keep the reference they already hold.
        if (mInstance == null) {
            mInstance = new RecordManager();
        }
        return mInstance;
    }

    @Override
    public void synchronizationUserBehavior(Context context) {
    }

    @Override
    public void getUserBehavior(Context context, String authorization, String appType) {
    }


    @Override
    public void getUserRecords(String recordType, DBCallback<String> callback) {
    }

    @Override
    public void queryLbCollectStatus(String contentId, DBCallback<String> callback) {

    }

    @Override
    public String setExtendJsonString(int msgType, UserCenterPageBean.Bean data) {
        return "";
    }

    @Override
    public int getAppVersionCode(Context context) {
        return 0;
    }

    @Override
    public void deleteRecord(USER_CENTER_RECORD_TYPE type, Context context, String contentId,
                             String programSid,
                             String programUUID, DBCallback<String> dbCallback) {
    }

    @Override
    public Long queryContentFollowStatus(Context context, String contentUUID,
                                         IFollowStatusCallback callback) {
        return 0L;
    }

    @Override
    public Long queryContentCollectionStatus(Context context, String contentUUID,
                                             ICollectionStatusCallback callback) {

        // Returns null, unlike the follow and subscribe queries, which return 0L.
        return null;
    }

    @Override
    public void queryContentHistoryStatus(Context context, String contentUUID, String programUUID, String episodeId, IHisoryStatusCallback callback) {

    }

    @Override
    public Long queryContentSubscribeStatus(Context context, String contentUUID, ISubscribeStatusCallback callback) {
        return 0L;
    }

    @Override
    public String getWatchProgress(String type, String programSId) {
        return "";
    }

    @Override
    public void removeCallback(Long id) {

    }

    @Override
    public void unSubscribe(Disposable disposable) {
    }

    @Override
    public void addRecord(USER_CENTER_RECORD_TYPE type, Context context, final Bundle bundle,
                          Content associatedContent, DBCallback<String>
                                  callback) {
    }
}
