/*
 * Declares the user-center operations the app calls: adding and deleting history, subscription,
 * collection and attention records, querying their status, reading ticket, coupon, member and VIP
 * information, and opening login, purchase, binding and user-center screens. Record writes and
 * record reads answer through DBCallback. Status and account queries answer through their own
 * callback interfaces. The screen-opening methods take a Context, the related Content and a source
 * string.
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

/**
 * @decs: 用户中心接口
 */
public interface IUserCenter {

    /**
     * Records history for the given Content with its index, position, duration and playTime values
     * and the caller's login state; the outcome arrives in the DBCallback.
     */
    void addHistory(Content content, int index, int position, int duration, int playTime, boolean isLogin, DBCallback<String> callback);

    void addSubcribe(Content content, int cid, int rank, DBCallback<String> callback);

    void addCollect(Content content, int cid, DBCallback<String> callback);

    void addAttention(Content content, DBCallback callback);

    void addLbRecord(final Context context, final Bundle extras, Content content, DBCallback<String> callback);

    void deleteSomeSubcribet(Content content, String id, DBCallback callback);

    void deleteSomeAttention(Content content, String id, DBCallback callback);

    void deleteSomeCollect(Content content, String id, DBCallback<String> callback);

    void deleteLbCollect(Context mContext, String id, DBCallback<String> callback);

    void getUserRecords(String recordType, DBCallback<String> callback);

    void queryLbCollectStatus(String contentId, DBCallback<String> callback);

    /**
     * These three status queries return a Long as well as reporting through their callback; what
     * the value means is left to the implementation.
     */
    Long getSuncribeState(String contentId, ISubscribeStatusCallback callback);

    Long getAttentionState(String contentId, IFollowStatusCallback callback);

    Long getCollectState(String contentId, ICollectionStatusCallback callback);

    /**
     * Unlike the three queries above, history status returns nothing and reports only through its
     * callback, keyed by content id, program id and type.
     */
    void getHistoryState(String contentId, String programId, String type, IHisoryStatusCallback callback);


    /**
     * The two overloads both read the ticket count and differ only in the callback type that
     * receives the result.
     */
    void getTicketNum(INotifyTicketSumCallback sumCallback);

    void getTicketNum(IIntNumCallback callback);

    void startTicket(Context context, Content content, String source);

    void getMemberStatus(String productId, String userId, INotifyMemberStatusCallback notifyPayStatusCallback);

    void getVipStatus(INotifyVipStatusCallback vipStatusCallback);

    void startVIP1(Context context, Content content, String source);

    void startLoginActivity(Context context, Content content, String source, boolean isCheckSportChangeLogin);

    void getUserInfo(IUserInfoCallback userInfoCallback);

    void startVIP3(Context context, Content content, String source);

    void startVIP4(Context context, Content content, String source);

    void startBindAccountActivity(Context context, Content content, String source);

    void getPointConfirm(String productId, String jsonEnc, INotifyPointConfirmCallback sumCallback);

    public void getProgramRights(String productId, String jsonEnc, INotifyMemberStatusCallback callback);

    void setNewTvVipInfo(String vipInfo);

    void getTencentVipInfo(IStringCallback stringCallback);

    void getNewTvVipInfo(IStringCallback stringCallback);

    void jumpUserCenter(String target, Bundle bundle);

    void getCouponNum(IIntNumCallback callback);

    /**
     * Lets the host push the current login state into the implementation.
     */
    void setLogin(boolean isLogin);
}
