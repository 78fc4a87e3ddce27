/*
 * Declares the tracking events the app can report, one void method per event, each taking a
 * JSONObject of event properties. The events cover app start and exit, playback (start, real
 * start, resume, heartbeat, pause, stop, seeking), personal record pages, search and filter, page
 * views and clicks, guide pages, activities, membership and redeem-code pages, and upgrades.
 * LoggerManager implements it and fans every call out to its registered loggers, which implement
 * it themselves to report the events.
 */
package com.renrofen.logger;

import org.json.JSONObject;

/**
 * LoggerManager is a concrete implementation, so any method added here needs a matching forwarding
 * override there or the build fails. Methods return nothing, so a logger cannot report failure
 * back to the caller. properties may arrive as null, since LoggerManager passes the caller's
 * object through unchanged; BaseLogger.checkParamIsNull is the shown way to replace it. upgrade,
 * upgradeStart and appUpgrade are three separate events with separate callbacks.
 */
public interface ILogger {

    /**
     * 应用启动打点
     */
    void appOrigin(JSONObject properties);

    /**
     * 应用退出打点
     */
    void appQuit(JSONObject properties);

    /**
     * app退出页点击
     */
    void appQuitPgClick(JSONObject properties);

    /**
     * 注册页/登录页pv
     */
    void registerPgView(JSONObject properties);

    /**
     * 播放打点
     */
    void play(JSONObject properties);

    /**
     * 点播播放真正开始
     */
    void playTure(JSONObject properties);

    /**
     * 点播续播打点
     */
    void playContinue(JSONObject properties);

    /**
     * 心跳打点
     */
    void playHeartBeat(JSONObject properties);

    /**
     * 暂停打点
     */
    void pause(JSONObject properties);

    /**
     * 终止播放打点
     */
    void stop(JSONObject properties);

    /**
     * 快进打点
     */
    void fastForWard(JSONObject properties);

    /**
     * 快退打点
     */
    void rewind(JSONObject properties);

    /**
     * 升级打点
     */
    void upgrade(JSONObject properties);


    /**
     * 收藏记录 - 进入页面
     */
    void myCollection(JSONObject properties);

    /**
     * 删除记录
     */
    void deleteRecord(JSONObject properties);


    /**
     * 我的关注 - 进入我的关注页面
     */
    void myFollowing(JSONObject properties);

    /**
     * 我的预约 - 进入我的预约页面
     */
    void mySubscription(JSONObject properties);


    /**
     * 检索定位
     */
    void searchResult(JSONObject properties);

    /**
     * 检索结果点击
     */
    void searchResultClick(JSONObject properties);

    /**
     * 筛选定位
     */
    void filter(JSONObject properties);

    /**
     * 筛选结果
     */
    void filterResult(JSONObject properties);

    /**
     * storey页pv
     */
    void storeypageView(JSONObject properties);

    /**
     * 页面pv
     */
    void pageView(JSONObject properties);

    /**
     * 内容点击
     */
    void contentClick(JSONObject properties);

    /**
     * 条目曝光
     */
    void itemShow(JSONObject properties);

    /**
     * 条目点击
     */
    void itemClick(JSONObject properties);

    /**
     * 详情页pv
     */
    void detailPageView(JSONObject properties);

    /**
     * 购买按钮点击
     */
    void buyButtonClick(JSONObject properties);


    /**
     * 我的-观看历史点击
     */
    void myHistoryClick(JSONObject properties);


    /**
     * 我的点击
     */
    void mineClick(JSONObject properties);

    /**
     * 按钮点击
     */
    void buttonClick(JSONObject properties);


    /**
     * 导视页点击
     */
    void epgListClick(JSONObject properties);

    /**
     * 导视页pv
     */
    void epgList(JSONObject properties);


    /**
     * 进入活动
     */
    void entryactivities(JSONObject properties);

    /**
     * 活动登录
     */
    void activitylogin(JSONObject properties);

    /**
     * 活动购买点击
     */
    void activitybuyClick(JSONObject properties);


    /**
     * 专题pv
     */
    void specialSubjectview(JSONObject properties);

    /**
     * 购买会员充值页pv
     */
    void buyMemberTVView(JSONObject properties);

    /**
     * 会员充值页点击
     */
    void buyMemberTVClick(JSONObject properties);

    /**
     * 兑换码页pv
     */
    void convertCodeView(JSONObject properties);


    /**
     * 兑换码页点击
     */
    void convertCodeClick(JSONObject properties);

    /**
     * 应用升级
     */
    void appUpgrade(JSONObject properties);


    /**
     * 升级开始打点
     */
    void upgradeStart(JSONObject properties);

    /**
     * 自升级页pv
     */
    void selfUpgradeView(JSONObject properties);


    /**
     * 自升级页点击
     */
    void selfUpgradeClick(JSONObject properties);


}
