/*
 * Holds the current playback details in static fields shared by the whole process, set and read
 * through plain static accessors; ScreeningService.connect reads the play type, uuid and title
 * from here. Fields start as null except len, which starts at "0", and reset and resetPart clear
 * them back to empty strings.
 */
package com.renrofen.plugin.player.screening.notice;

/**
 *  播放信息保存类
 */

public class CntvPlayInfo {
    //播放类型
    //点播：vod,直播：live
    private static String playType;
    //内容id
    private static String currentUuid;
    //比特率
    private static String bitrate;
    private static String hbss;
    private static String userId;
    //分片编码
    private static String cdnCode;
    private static String title;
    //拼接用的guid
    private static String guid;
    //当前播放地址
    private static String url;
    //长度
    private static String len = "0";

    private static String channelId;

    /**
     * 设置播放类型为直播
     */
    public static void setPlayTypeLive() {
        playType = "live";
    }


    /**
     * 设置播放类型为点播
     */
    public static void setPlayTypeVod() {
        playType = "vod";
    }

    /**
     * 获取当前播放类型
     *
     * @return
     */
    public static String getPlayType() {
        return playType;
    }

    /**
     * True only after setPlayTypeLive; with the literal on the left, a null or empty playType
     * gives false.
     */
    public static boolean isLive() {
        return "live".equals(playType);
    }

    /**
     * 获取播放内容的uuid
     *
     * @return
     */
    public static String getCurrentUuid() {
        return currentUuid;
    }

    /**
     * 重设置字段，进入直播/点播
     */
    public static void setCurrentUuid(String currentUuid) {
        CntvPlayInfo.currentUuid = currentUuid;
    }

    /**
     * 当前播放比特率值
     *
     * @return
     */
    public static String getBitrate() {
        return bitrate;
    }

    /**
     * 重设置字段，进过直播/点播
     */
    public static void setBitrate(String bitrate) {
        CntvPlayInfo.bitrate = bitrate;
    }

    public static String getHbss() {
        return hbss;
    }

    /**
     * 重设置字段，进过直播/点播
     */
    public static void setHbss(String hbss) {
        CntvPlayInfo.hbss = hbss;
    }

    /**
     * 获取当前用户id
     *
     * @return
     */
    public static String getUserId() {
        return userId;
    }

    /**
     * 设置字段，用户id
     */
    public static void setUserId(String userId) {
        CntvPlayInfo.userId = userId;
    }

    /**
     * 获取分片编码
     *
     * @return
     */
    public static String getCdnCode() {
        return cdnCode;
    }

    /**
     * 重设置字段，进过直播/点播
     */
    public static void setCdnCode(String cdnCode) {
        CntvPlayInfo.cdnCode = cdnCode;
    }


    /**
     * 返回内容名字
     *
     * @return
     */
    public static String getTitle() {
        return title;
    }

    /**
     * 设置播放内容的名字
     */
    public static void setTitle(String title) {
        CntvPlayInfo.title = title;
    }

    /**
     *  获取已拼接的guid值
     * @return
     */
    public static String getGuid() {
        return guid;
    }

    public static void setGuid(String guid) {
        CntvPlayInfo.guid = guid;
    }

    public static String getUrl() {
        return url;
    }

    public static void setUrl(String url) {
        CntvPlayInfo.url = url;
    }

    public static String getLen() {
        return len;
    }

    public static void setLen(String len) {
        CntvPlayInfo.len = len;
    }

    public static String getChannelId() {
        return channelId;
    }

    public static void setChannelId(String channelId) {
        CntvPlayInfo.channelId = channelId;
    }

    /**
     * After reset every getter returns an empty string instead of the initial null, len returns
     * "0", and isLive is false.
     */
    public static void reset() {
        playType = "";
        currentUuid = "";
        bitrate = "";
        hbss = "";
        userId = "";
        cdnCode = "";
        title = "";
        guid = "";
        url = "";
        len = "0";
        channelId = "";
    }

    /**
     * Clears only the content fields (type, uuid, bitrate, cdnCode, guid, url, len) and keeps
     * hbss, userId, title and channelId, so a connect after resetPart still reports the old title.
     */
    public static void resetPart() {
        playType = "";
        currentUuid = "";
        bitrate = "";
        cdnCode = "";
        guid = "";
        url = "";
        len = "0";
    }

}
