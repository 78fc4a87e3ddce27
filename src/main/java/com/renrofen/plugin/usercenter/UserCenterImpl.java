/*
 * Implements IUserCenter as a thin pass-through: each method hands its arguments, in the same
 * order, to the static method of the same name on UserCenterUtils and returns that method's result
 * unchanged. jumpUserCenter is the one exception, handing off to LoginInterceptor's Kotlin
 * companion object instead. The class has no fields, so it adds no state and imposes no call order
 * of its own; any ordering, threading or callback timing is whatever UserCenterUtils and
 * LoginInterceptor do.
 */
package com.renrofen.plugin.usercenter;

import android.content.Context;
import android.os.Bundle;

import com.renrofen.IUserCenter;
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
import com.renrofen.plugin.usercenter.util.UserCenterUtils;

/**
 * Nothing is stored per instance, so any two instances behave the same and one can be created
 * wherever the interface is needed.
 */
public class UserCenterImpl implements IUserCenter {

    @Override
    public void startTicket(Context context, Content content, String source) {
        UserCenterUtils.startTicket(context, content, source);
    }

    @Override
    public void startVIP1(Context context, Content content, String source) {
        UserCenterUtils.startVIP1(context, content, source);
    }

    @Override
    public void startVIP3(Context context, Content content, String source) {
        UserCenterUtils.startVIP3(context, content, source);
    }

    @Override
    public void startVIP4(Context context, Content content, String source) {
        UserCenterUtils.startVIP4(context, content, source);
    }

    @Override
    public void startLoginActivity(Context context, Content content, String source, boolean noAccountTips) {
        UserCenterUtils.startLoginActivity(context, content, source, noAccountTips);
    }

    @Override
    public void startBindAccountActivity(Context context, Content content, String source) {
        UserCenterUtils.startBindAccountActivity(context, content, source);
    }

    /**
     * Returns UserCenterUtils' Long as is, null included; the callback is passed on and not
     * invoked in this class.
     */
    @Override
    public Long getCollectState(String id, ICollectionStatusCallback callback) {

        return UserCenterUtils.getCollectState(id, callback);
    }

    @Override
    public void deleteSomeCollect(Content content, String cid, DBCallback<String> callback) {
        UserCenterUtils.deleteSomeCollect(content, cid, callback);
    }

    @Override
    public void addCollect(Content content, int buttonFrom, DBCallback<String> callback) {
        UserCenterUtils.addCollect(content, buttonFrom, callback);
    }

    /**
     * Same pass-through as getCollectState, with the follow-status callback type.
     */
    @Override
    public Long getAttentionState(String id, IFollowStatusCallback callback) {
        return UserCenterUtils.getAttentionState(id, callback);
    }

    @Override
    public void deleteSomeAttention(Content content, String id, DBCallback callback) {
        UserCenterUtils.deleteSomeAttention(content, id, callback);
    }

    @Override
    public void addAttention(Content content, DBCallback callback) {
        UserCenterUtils.addAttention(content, callback);
    }

    @Override
    public void getHistoryState(String title_id, String content_id, String id, IHisoryStatusCallback callback) {
        UserCenterUtils.getHistoryState(title_id, content_id, id, callback);
    }

    @Override
    public void getMemberStatus(String contenID, String playUrl, INotifyMemberStatusCallback callback) {
        UserCenterUtils.getMemberStatus(contenID, playUrl, callback);
    }

    @Override
    public void getVipStatus(INotifyVipStatusCallback callback) {
        UserCenterUtils.getVipStatus(callback);
    }

    @Override
    public void getProgramRights(final String programId, final String playUrl, final INotifyMemberStatusCallback callback) {
        UserCenterUtils.getProgramRights(programId, playUrl, callback);
    }

    @Override
    public void getPointConfirm(final String programId, final String playUrl, INotifyPointConfirmCallback callback) {
        UserCenterUtils.getPointConfirm(programId, playUrl, callback);
    }

    /**
     * The two getTicketNum overloads differ only in callback type; Java picks one from the
     * argument's static type, so a bare null argument must be cast to choose between them.
     */
    @Override
    public void getTicketNum(INotifyTicketSumCallback callback) {
        UserCenterUtils.getTicketNum(callback);
    }

    @Override
    public void getTicketNum(IIntNumCallback modelCallback) {
        UserCenterUtils.getTicketNum(modelCallback);
    }

    @Override
    public void getUserInfo(IUserInfoCallback callback) {
        UserCenterUtils.getUserInfo(callback);
    }

    /**
     * Same pass-through as getCollectState, with the subscribe-status callback type; the method
     * name is kept exactly as the interface spells it.
     */
    @Override
    public Long getSuncribeState(String id, ISubscribeStatusCallback callback) {

        return UserCenterUtils.getSuncribeState(id, callback);
    }

    @Override
    public void deleteSomeSubcribet(Content content, String id, DBCallback callback) {
        UserCenterUtils.deleteSomeSubcribet(content, id, callback);
    }

    /**
     * directory is declared final but is only forwarded, so the modifier has no effect on the
     * call.
     */
    @Override
    public void addSubcribe(Content content, int dataType, final int directory, DBCallback<String> callback) {
        UserCenterUtils.addSubcribe(content, dataType, directory, callback);
    }


    /**
     * All four ints, the login flag and the callback go through in the same order, so swapping
     * position and duration here would swap them in UserCenterUtils too.
     */
    @Override
    public void addHistory(Content content, int index, int position, int duration, int playTime, boolean isLogin, DBCallback<String> callback) {
        UserCenterUtils.addHistory(content, index, position, duration, playTime, isLogin, callback);
    }


    @Override
    public void addLbRecord(Context context, Bundle bundle, Content content, DBCallback<String> callback) {
        UserCenterUtils.addLbRecord(context, bundle, content, callback);
    }

    @Override
    public void deleteLbCollect(Context context, String id, DBCallback<String> callback) {
        UserCenterUtils.deleteLbCollect(context, id,callback);
    }

    @Override
    public void getUserRecords(String videoId, DBCallback<String> callback) {
        UserCenterUtils.getUserRecords(videoId, callback);
    }

    @Override
    public void queryLbCollectStatus(String title_id, DBCallback<String> callback) {
        UserCenterUtils.queryLbCollectStatus(title_id, callback);
    }

    /**
     * The login flag is handed to UserCenterUtils; this class keeps no copy, so reading it back
     * means asking that class.
     */
    @Override
    public void setLogin(boolean isLogin) {
        UserCenterUtils.setLogin(isLogin);
    }

    @Override
    public void getCouponNum(IIntNumCallback callback) {
        UserCenterUtils.getCouponNum(callback);
    }

    @Override
    public void getTencentVipInfo(IStringCallback callback) {
        UserCenterUtils.getTencentVipInfo(callback);
    }

    @Override
    public void getNewTvVipInfo(IStringCallback callback) {
        UserCenterUtils.getNewTvVipInfo(callback);
    }


    /**
     * The data string is forwarded unchanged; getNewTvVipInfo goes to the same UserCenterUtils
     * class.
     */
    @Override
    public void setNewTvVipInfo(String data) {
        UserCenterUtils.setNewTvVipInfo(data);
    }

    /**
     * The only method not routed to UserCenterUtils; it calls interceptor on LoginInterceptor's
     * companion object with the same two arguments.
     */
    @Override
    public void jumpUserCenter(String plug_user_center, Bundle bundle) {
        LoginInterceptor.Companion.interceptor(plug_user_center, bundle);
    }
}
