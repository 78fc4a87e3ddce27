/*
 * Offers static user-center entry points whose bodies do nothing: every void method is empty, so
 * callbacks passed in are never called, and the three state getters return 0L without reading
 * their arguments. The class is final with only static members and keeps no state, so calls need
 * no order and leave nothing changed.
 */
package com.renrofen.plugin.usercenter;

import android.content.Context;
import android.os.Bundle;

import com.renrofen.libs.db.DBCallback;
import com.renrofen.libs.uc.ICollectionStatusCallback;
import com.renrofen.libs.uc.IFollowStatusCallback;
import com.renrofen.libs.uc.IHisoryStatusCallback;
import com.renrofen.libs.uc.INotifyMemberStatusCallback;
import com.renrofen.libs.uc.ISubscribeStatusCallback;

public final class UserCenterQuery {

    public static void addCollect(String id, int buttonFrom, DBCallback<String> callback) {
    }

    public static void deleteSomeCollect(String id, String cid, DBCallback<String> callback) {
    }

    /**
     * 0L comes back for any id, null included, and the callback is ignored; getAttentionState and
     * getSuncribeState behave the same way.
     */
    public static Long getCollectState(String id, ICollectionStatusCallback callback) {
        return 0L;
    }

    public static void startLoginActivity(Context context, String plug_user_center, String content, boolean noAccountTips) {
    }

    public static void deleteSomeAttention(String id, String cid, DBCallback callback) {
    }

    public static void addAttention(String id, DBCallback callback) {
    }


    public static Long getAttentionState(String id, IFollowStatusCallback callback) {
        return 0L;
    }

    public static void deleteSomeSubcribet(String id, String cid, DBCallback callback) {
    }

    public static Long getSuncribeState(String id, ISubscribeStatusCallback callback) {
        return 0L;
    }

    public static void addSubcribe(String id, int dataType, int directory, DBCallback<String> callback) {
    }

    /**
     * Takes an id and two positions rather than a Content, unlike UserCenterImpl.addHistory, and
     * does nothing with any of them.
     */
    public static void addHistory(String id, int nowPosition, int totalPosition, int contentType, DBCallback<String> callback) {
    }

    public static void getHistoryState(String title_id, String content_id, String id, IHisoryStatusCallback callback) {
    }

    public static void getMemberStatus(String contenID, String playUrl, INotifyMemberStatusCallback callback) {
    }

    public static void addLbRecord(Context context, Bundle bundle, String id, DBCallback<String> callback) {
    }

    public static void deleteLbCollect(Context context, String id, DBCallback<String> callback) {
    }

    public static void getUserRecords(String id, DBCallback<String> callback) {
    }

    public static void queryLbCollectStatus(String title_id, DBCallback<String> callback) {
    }

    /**
     * The three startVIP methods take ids as strings rather than a Content and start nothing.
     */
    public static void startVIP3(Context context, String id, String videoId) {
    }

    public static void startVIP1(Context context, String id, String videoId) {
    }

    public static void startVIP4(Context context, String id, String videoId) {
    }
}
