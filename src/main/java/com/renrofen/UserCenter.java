/*
 * Static facade that forwards each user-account request to the one IUserCenter implementation
 * registered at runtime. Every method first checks that an implementation is present and otherwise
 * does nothing: void methods return without touching their callbacks, and the three state getters
 * return 0L. Arguments and callbacks pass through unchanged, so results reach callers only through
 * the implementation.
 */
package com.renrofen;

import android.content.Context;
import android.os.Bundle;

import com.renrofen.cms.bean.Content;
import com.renrofen.libs.db.DBCallback;
import com.renrofen.libs.uc.ICollectionStatusCallback;
import com.renrofen.libs.uc.IFollowStatusCallback;
import com.renrofen.libs.uc.IHisoryStatusCallback;
import com.renrofen.libs.uc.IIntNumCallback;
import com.renrofen.libs.uc.INotifyMemberStatusCallback;
import com.renrofen.libs.uc.INotifyPointConfirmCallback;
import com.renrofen.libs.uc.INotifyTicketSumCallback;
import com.renrofen.libs.uc.INotifyVipStatusCallback;
import com.renrofen.libs.uc.IStringCallback;
import com.renrofen.libs.uc.ISubscribeStatusCallback;
import com.renrofen.libs.uc.IUserInfoCallback;

public class UserCenter {

    /**
     * Null until registerInstance is called; while it is null, all forwarding is skipped.
     */
    private static IUserCenter mInstance;

    /**
     * A later call replaces the earlier implementation, and passing null turns every method back
     * into a no-op.
     */
    public static void registerInstance(IUserCenter instance) {
        mInstance = instance;
    }

    public static void getVipStatus(INotifyVipStatusCallback callback) {
        if (mInstance != null)
            mInstance.getVipStatus(callback);
    }

    public static void startLoginActivity(Context context, Content content, String ticketName, boolean needFinishActivity) {
        if (mInstance != null)
            mInstance.startLoginActivity(context, content, ticketName, needFinishActivity);
    }

    public static void startBindAccountActivity(Context context, Content content, String ticketName) {
        if (mInstance != null)
            mInstance.startBindAccountActivity(context, content, ticketName);
    }

    /**
     * With no implementation this returns 0L and never invokes the callback, so a caller that
     * waits only on the callback gets no answer.
     */
    public static Long getCollectState(String cid, ICollectionStatusCallback callback) {
        if (mInstance != null) {
            return mInstance.getCollectState(cid, callback);
        }
        return 0L;
    }

    public static void deleteSomeCollect(Content content, String caller, DBCallback<String> callback) {
        if (mInstance != null)
            mInstance.deleteSomeCollect(content, caller, callback);
    }

    public static void addCollect(Content content, int state, DBCallback<String> callback) {
        if (mInstance != null)
            mInstance.addCollect(content, state, callback);
    }


    /**
     * Same fallback as getCollectState: it returns 0L and calls no callback when nothing is
     * registered.
     */
    public static Long getAttentionState(String caller, IFollowStatusCallback callback) {
        if (mInstance != null)
            return mInstance.getAttentionState(caller, callback);
        return 0L;
    }

    public static void deleteSomeAttention(Content content, String caller, DBCallback callback) {
        if (mInstance != null)
            mInstance.deleteSomeAttention(content, caller, callback);
    }

    public static void addAttention(Content content, DBCallback callback) {
        if (mInstance != null)
            mInstance.addAttention(content, callback);
    }

    public static void getHistoryState(String pCid, String vid, String caller, IHisoryStatusCallback callback) {
        if (mInstance != null)
            mInstance.getHistoryState(pCid, vid, caller, callback);
    }

    public static void getMemberStatus(String pCid, String vid, INotifyMemberStatusCallback callback) {
        if (mInstance != null)
            mInstance.getMemberStatus(pCid, vid, callback);
    }

    public static void getPointConfirm(String cid, String vid, INotifyPointConfirmCallback callback) {
        if (mInstance != null)
            mInstance.getPointConfirm(cid, vid, callback);
    }

    /**
     * Overloaded with getTicketNum(IIntNumCallback). Java picks the overload by the argument's
     * static type, so a bare null argument would be ambiguous and would not compile.
     */
    public static void getTicketNum(INotifyTicketSumCallback callback) {
        if (mInstance != null)
            mInstance.getTicketNum(callback);
    }

    public static void getUserInfo(IUserInfoCallback callback) {
        if (mInstance != null)
            mInstance.getUserInfo(callback);
    }

    public static void getTicketNum(IIntNumCallback callback) {
        if (mInstance != null)
            mInstance.getTicketNum(callback);
    }

    public static void getCouponNum(IIntNumCallback callback) {
        if (mInstance != null)
            mInstance.getCouponNum(callback);
    }

    public static void getProgramRights(String pCid, String cid, INotifyMemberStatusCallback callback) {
        if (mInstance != null)
            mInstance.getProgramRights(pCid, cid, callback);
    }

    /**
     * Returns 0L with no callback when nothing is registered, like the other state getters.
     */
    public static Long getSuncribeState(String pCid, ISubscribeStatusCallback callback) {
        if (mInstance != null)
            return mInstance.getSuncribeState(pCid, callback);
        return 0L;
    }

    public static void deleteSomeSubcribet(Content content, String caller, DBCallback callback) {
        if (mInstance != null)
            mInstance.deleteSomeSubcribet(content, caller, callback);
    }

    /**
     * start and end pass through unchecked; any range rule belongs to the implementation.
     */
    public static void addSubcribe(Content content, int start, int end, DBCallback<String> callback) {
        if (mInstance != null)
            mInstance.addSubcribe(content, start, end, callback);
    }



    /**
     * Index, position, duration and play time are forwarded as given, with no range checks here.
     */
    public static void addHistory(Content program, int index, int position, int duration, int playTime, boolean isLogin, DBCallback<String> callback) {
        if (mInstance != null)
            mInstance.addHistory(program, index, position, duration, playTime, isLogin, callback);
    }


    public static void addLbRecord(Context context, Bundle bundle, Content data, DBCallback<String> callback){
        if (mInstance != null)
            mInstance.addLbRecord(context, bundle, data, callback);
    }
    public static void deleteLbCollect(Context context, String id, DBCallback<String> callback){
        if (mInstance != null)
            mInstance.deleteLbCollect(context, id, callback);
    }

    public static void getUserRecords(String key, DBCallback<String> callback){
        if (mInstance != null)
            mInstance.getUserRecords(key, callback);
    }
    public static void queryLbCollectStatus(String cid, DBCallback<String> callback){
        if (mInstance != null)
            mInstance.queryLbCollectStatus(cid, callback);
    }

    /**
     * Called by TencentManager when the SDK reports an invalid login. With nothing registered,
     * that reset does not happen here.
     */
    public static void setLogin(boolean isLogin) {
        if (mInstance != null)
            mInstance.setLogin(isLogin);
    }

    /**
     * Only forwards the request; any answer arrives through the callback.
     */
    public static void getTencentVipInfo(IStringCallback callback) {
        if (mInstance != null)
            mInstance.getTencentVipInfo(callback);
    }

    public static void getNewTvVipInfo(IStringCallback callback) {
        if (mInstance != null)
            mInstance.getNewTvVipInfo(callback);
    }

    /**
     * Dropped without notice when no implementation is registered.
     */
    public static void setNewTvVipInfo(String info) {
        if (mInstance != null)
            mInstance.setNewTvVipInfo(info);
    }

    /**
     * The tab and bundle pass through unchanged; the implementation decides which screen opens.
     */
    public static void jumpUserCenter(String tab, Bundle bundle) {
        if (mInstance != null)
            mInstance.jumpUserCenter(tab, bundle);
    }
}
