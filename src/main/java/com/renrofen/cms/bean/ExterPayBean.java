/*
 * Carries payment context between screens: which content is being bought, its pay codes, where the
 * request came from and which page to open. It is Serializable, so every field type, including the
 * nested enums, must stay serializable. The predicates classify content from two string codes.
 * vipFlag is checked first, and payStatus is consulted only when vipFlag is empty or "0".
 */
package com.renrofen.cms.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class ExterPayBean implements Serializable {
    public String childId;
    public String childName;
    private String vipProductId;
    /**
     * 支付场景（登录,支付,订单,券列表,添加券,兑换码,特权券）
     */
    private String action;
    /**
     * 内容ID
     */
    private String contentUUID;
    /**
     * 内容ID
     */
    private String contentId;
    /**
     * 子集唯一ID
     */
    private String MAMID;
    /**
     * 内容标题
     */
    private String Title;
    /**
     * 新TV影片等级信息（VIP、付费等）
     */
    private String vipFlag;
    /**
     * 内容付费标识
     */
    private String payStatus;
    private String contentType;//合集，子集，直播，回看
    /**
     * 内容来源(腾讯视频、腾讯cp视频、等newtv内容）
     */
    private Source source;
    /**
     * 跳转指定页面
     */
    private AppointPage appointPage;
    /**
     * 跳转来源位置
     */
    private From from;
    /**
     * A plain flag set only through setNull; nothing here derives it from the other fields.
     */
    private boolean isNull;
    /**
     *免费先享后付费标识
     */
    private boolean trySeeEnd;

    public boolean isTrySeeEnd() {
        return trySeeEnd;
    }

    public void setTrySeeEnd(boolean trySeeEnd) {
        this.trySeeEnd = trySeeEnd;
    }

    public boolean isNull() {
        return isNull;
    }

    public void setNull(boolean aNull) {
        isNull = aNull;
    }

    public String getVipProductId() {
        return vipProductId;
    }

    public void setVipProductId(String vipProductId) {
        this.vipProductId = vipProductId;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getContentUUID() {
        return contentUUID;
    }

    public void setContentUUID(String contentUUID) {
        this.contentUUID = contentUUID;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getMAMID() {
        return MAMID;
    }

    public void setMAMID(String MAMID) {
        this.MAMID = MAMID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getVipFlag() {
        return vipFlag;
    }

    public void setVipFlag(String vipFlag) {
        this.vipFlag = vipFlag;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public Source getSource() {
        return source;
    }

    public void setSource(Source source) {
        this.source = source;
    }

    public AppointPage getAppointPage() {
        return appointPage;
    }

    public void setAppointPage(AppointPage appointPage) {
        this.appointPage = appointPage;
    }

    public From getFrom() {
        return from;
    }

    public void setFrom(From from) {
        this.from = from;
    }

    public enum AppointPage {
        PAY_CHANNEL, ORDER_PAGE, COUPON_PAGE, ADD_COUPON_PAGE, REDEEMCODE, TICKET_PAGE
    }

    public enum Source {
        /**
         * Each constant's value string equals its name.
         */
        PURE_TX("PURE_TX"),
        /**
         * 内容央视与腾讯共创，或横向来源节目中过腾讯内容对应合辑
         */
        TX_CP("TX_CP"),
        /**
         * 纯央视内容
         */
        NEWTV("NEWTV");

        private final String value;

        Source(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum From {
        /**
         * 个人中心首页
         */
        USERCENTER_MAIN,
        /**
         * 会员中心
         */
        MEMBER_CENTER,
        /**
         * 支付通道来源是登录
         */
        PAY_CHANNEL_LOGIN,
        /**
         * 支付通道来源是支付
         */
        PAY_CHANNEL_PAY,
        /**
         * 详情页
         */
        DETAIL_PAGE,
        /**
         * 播放器
         */
        PLAYER,
        /**
         * 订单
         */
        PAYORDER
    }

    @Override
    public String toString() {
        // childId, childName, isNull and trySeeEnd are left out of this text.
        return "ExterPayBean{" +
                "vipProductId='" + vipProductId + '\'' +
                ", action='" + action + '\'' +
                ", contentUUID='" + contentUUID + '\'' +
                ", contentId='" + contentId + '\'' +
                ", MAMID='" + MAMID + '\'' +
                ", Title='" + Title + '\'' +
                ", vipFlag='" + vipFlag + '\'' +
                ", payStatus='" + payStatus + '\'' +
                ", contentType='" + contentType + '\'' +
                ", source=" + source +
                ", appointPage=" + appointPage +
                ", from=" + from +
                '}';
    }

    /**
     * 是否新TV会员
     */
    public boolean isNewTvVip() {
        // True for any non-empty vipFlag other than "0", unknown codes included. For example, "9"
        // counts as new-TV content yet matches none of the specific code checks below.
        return !TextUtils.isEmpty(vipFlag) && !TextUtils.equals(vipFlag, "0");
    }

    /**
     * 是否腾讯视频会员
     */
    public boolean isTencentVip() {
        // vipFlag takes precedence: with vipFlag "1" and payStatus "5" this is false. Otherwise
        // any non-empty payStatus other than "8" qualifies, so an empty vipFlag with payStatus "8"
        // is neither kind.
        return !isNewTvVip() && !TextUtils.isEmpty(payStatus) && !TextUtils.equals(payStatus, "8");
    }

    /**
     * 是否为点播类型:会员(包月VIP、会员专享只能影片)
     */
    public boolean isVipAndOnly() {
        // Equals isNewTVVipAndOnly or isTencentVipAndOnly. For example, vipFlag "0" with payStatus
        // "5" gives true, while vipFlag "2" with payStatus "5" gives false because the Tencent
        // branch is blocked.
        return (isNewTvVip() && TextUtils.equals(vipFlag, "1")) || (isTencentVip() && TextUtils.equals(payStatus, "5"));
    }

    /**
     * 是否为央视新vip会员并且为会员专享节目
     */
    public boolean isNewTVVipAndOnly() {
        // Only the new-TV half of isVipAndOnly; vipFlag "1" already implies isNewTvVip.
        return isNewTvVip() && TextUtils.equals(vipFlag, "1");
    }

    /**
     * 是否腾讯视频会员专享节目
     */
    public boolean isTencentVipAndOnly() {
        // payStatus "5" counts only when vipFlag is empty or "0".
        return isTencentVip() && TextUtils.equals(payStatus, "5");
    }


    /**
     * 是否为vip
     */
    public boolean isVip() {
        // vipFlag "3", or payStatus "6" when vipFlag is empty or "0".
        return (isNewTvVip() && TextUtils.equals(vipFlag, "3")) || (isTencentVip() && TextUtils.equals(payStatus, "6"));
    }

    /**
     * 是否为唯一（单片/剧集 点券购买）
     */
    public boolean isOnly() {
        // vipFlag "4", or payStatus "4" or "7" under Tencent precedence; the Tencent half is
        // exactly isTencentPoint.
        return (isNewTvVip() && TextUtils.equals(vipFlag, "4")) || (isTencentVip() && (TextUtils.equals(payStatus, "4") || TextUtils.equals(payStatus, "7")));
    }

    public boolean isTencentPoint() {
        // payStatus "4" or "7", and only when vipFlag is empty or "0".
        return isTencentVip() && (TextUtils.equals(payStatus, "4") || TextUtils.equals(payStatus, "7"));
    }

    /**
     * 点券
     */
    public boolean isVipTicket() {
        // Narrower than isTencentPoint: it matches only "4", not "7".
        return isTencentVip() && TextUtils.equals(payStatus, "4");
    }

    public boolean isNoVipTicket() {
        // The same test as isTencentVipAndOnly: payStatus "5" under Tencent precedence.
        return isTencentVip() && TextUtils.equals(payStatus, "5");
    }
}
