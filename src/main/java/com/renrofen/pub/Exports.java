/*
 * Holds 35 public static final String constants, all with distinct values, plus a private tag
 * string; with no methods, the class runs no logic and keeps no changing state. Each constant is a
 * compile-time constant, so Java copies its value into every class that reads it, and a changed
 * value only reaches those classes once they are recompiled.
 */
package com.renrofen.pub;

/**
 * Being final, the class cannot be subclassed, and its constants are read as Exports.NAME.
 */
public final class Exports {
    private static final String TAG = "Exports";

    /**
     * Values mix lowercase-first and capital-first spelling, and String comparison is
     * case-sensitive, so a new key must not repeat any existing value in exact spelling.
     */
    public static final String EXPORT_SERIES_VARIETY_DETAIL = "seriesAndVarietyDetail"; // 系列、综艺详情
    public static final String EXPORT_SINGLE_DETAIL = "singleDetail";        // 单片详情
    public static final String EXPORT_PERSON_DETAIL = "personDetail";        // 人物详情
    public static final String EXPORT_PROGRAM_COLLECTION_DETAIL = "programCollectionDetail";       // 专题详情
    public static final String EXPORT_COLUMN_PAGE_DETAIL = "columnPageDetail";             // 栏目分类
    public static final String EXPORT_COLLECTION_DETAIL = "collectionDetail";             // 合集详情
    public static final String EXPORT_ALTERNATE_DETAIL = "alternateDetail";             // 备选详情
    public static final String EXPORT_VIDEO_AD_ACTIVITY = "videoAdActiviy";               // 视频广告
    public static final String EXPORT_TENCENT_DETAIL = "tencentDetail";

    public static final String EXPORT_UC_USERCENTER = "usercenter";               // 个人中心首页
    public static final String EXPORT_UC_LOGIN_ACTIVITY = "ucLoginActivity";
    public static final String EXPORT_UC_FRAGMENT = "usercenterFragment";
    public static final String EXPORT_UC_PAY_CHANNEL_ACTIVITY = "ucPayChannelActivity";
    public static final String EXPORT_UC_BIND_ACTIVITY = "ucBindActivity";
    public static final String EXPORT_UC_UTILS = "ucUtils";
    public static final String EXPORT_UC_RECORD_MANAGER = "ucRecordManager";
    public static final String EXPORT_UC_PAY_ORDER_ACTIVITY = "ucPayOrderActivity";
    /**
     * This value lacks the lowercase uc prefix that most values in this group carry, so read the
     * literal rather than inferring a key from the constant's name.
     */
    public static final String EXPORT_UC_REDEEM_CODE_ACTIVITY = "RedeemCodeActivity";

    public static final String EXPORT_UC_HISTORY = "history";

    public static final String EXPORT_UC_MEMBER_CENTER_ACTIVITY = "MemberCenterActivity";     // 会员中心
    public static final String EXPORT_UC_TICKET_ACTIVITY= "TicketActivity";     // 会员中心<书券
    public static final String EXPORT_UC_TICKET_SUM_ACTIVITY= "TicketSumActivity";     // 会员中心<书券==》金额
    public static final String EXPORT_UC_COUPON_ACTIVITY = "CouponActivity";   //会员中心<优惠券
    public static final String EXPORT_UC_ADD_COUPON_ACTIVITY = "AddCouponActivity";   //会员中心<优惠券<添加优惠券

    public static final String EXPORT_SEARCH_ACTIVITY="searchActivity";             //搜索界面  Activity
    public static final String EXPORT_SEARCH_FRAGMENT="searchFragment";             //搜索界面  Fragment

    /**
     * Most values in this group start with a capital letter, but adPlayerView and playerActivity
     * do not, so casing cannot be guessed from the group.
     */
    public static final String EXPORT_VIDEO_PLAYER_VIEW = "VideoPlayerView";
    public static final String EXPORT_LIVE_PLAY_VIEW = "LivePlayView";
    public static final String EXPORT_AD_PLAYER_VIEW = "adPlayerView";
    public static final String EXPORT_PLAYER_ACTIVITY = "playerActivity";
    public static final String EXPORT_PLAYER_LIBRARY = "PlayerLibrary";

    public static final String EXPORT_AI_TV_FRAGMENT = "AiTvFragment";

    /**
     * These literals are interned, so == matches them against other literals, but equals is needed
     * for strings built at runtime.
     */
    public static final String EXPORT_SCREENING_ACTIVITY = "screeningActivity";   // 影视首页
    public static final String EXPORT_SPECIAL_ACTIVITY = "specialActivity";   // 专题专栏页
    public static final String EXPORT_FILTER_ACTIVITY= "filterActivity";   // 主题筛选分类页面
}
