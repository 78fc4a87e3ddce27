/*
 * Builds play data for a live stream in one of two ways. From a Content, its single play window
 * becomes the window list; from a block cell's title and Video, the cell takes the Video's own
 * window list. isLiveTime and getNextPlayTime both walk liveParamList and convert each window's
 * text with parseTime, where an empty or unparseable time turns into 0 and drops that window from
 * both checks. isFree and isPay read vipFlag, tencentSource reads liveUrls, and the remaining
 * state is set through setters after construction.
 */
package com.renrofen.cms.bean;

import android.text.TextUtils;

import com.renrofen.libs.ServerTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * What the player needs to play a live stream: the stream, its time windows (LiveParam, times as
 * "yyyy-MM-dd HH:mm:ss") and the content it belongs to. The windows are checked against
 * ServerTime, not the device clock.
 */
public class LiveInfo {
    /**
     * Parsed with SimpleDateFormat in the default locale and the device's default time zone, to
     * millisecond instants at whole-second precision.
     */
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Matched with equalsIgnoreCase, so "tencent" or "Tencent" in the source also counts.
     */
    private static final String SOURCE_TENCENT = "TENCENT";

    private String mTitle;
    private String contentType;
    private String contentUUID;
    private String checkUUID;
    private String channelID;
    private String definition;
    private String playId;
    private String specialId;
    private String specialName;
    private String substanceId;
    private String substanceName;
    private String vipFlag;
    private String vipProductId;
    /**
     * liveUrl is the plain stream address, while liveUrls is set only through its setter and is
     * read by tencentSource.
     */
    private String liveUrl;
    private LiveUrls liveUrls;
    /**
     * Null after the no-arg constructor, a null Content or a null Video, or when the Video has no
     * windows; isLiveTime then answers false and getNextPlayTime answers 0.
     */
    private List<LiveParam> liveParamList;
    private boolean showTitle;
    private boolean alwaysPlay;
    /**
     * Defaults to true, unlike the other flags, so ads may be requested unless a caller turns this
     * off.
     */
    private boolean canRequestAd = true;

    public LiveInfo() {
    }

    /**
     * A content's own play window (playStartTime..playEndTime) is its only live window.
     */
    public LiveInfo(Content content) {
        // With a null content every field stays null, so the instance reports no live window and
        // no next play time.
        if (content == null) {
            return;
        }
        mTitle = content.getTitle();
        contentType = content.getContentType();
        contentUUID = content.getContentUUID();
        channelID = content.getContentID();
        definition = content.getDefinition();
        vipFlag = content.getVipFlag();
        vipProductId = content.getVipProductId();
        liveUrl = content.getLiveUrl();
        liveParamList = new ArrayList<>();
        // Times are copied as text. If either is empty or malformed, parseTime yields 0 and this
        // only window never matches isLiveTime.
        liveParamList.add(new LiveParam("", content.getPlayStartTime(), content.getPlayEndTime()));
    }

    /**
     * A block cell's video: its stream and its windows.
     */
    public LiveInfo(String title, Video video) {
        mTitle = title;
        if (video != null) {
            liveUrl = video.getLiveUrl();
            // Assigns the Video's list reference itself, so both objects see the same windows and
            // later edits to one show in the other.
            liveParamList = video.getLiveParam();
        }
    }

    /**
     * True when the server time lies inside one of the live windows.
     */
    public boolean isLiveTime() {
        if (liveParamList == null) {
            return false;
        }
        // Read once, so every window is judged against the same instant.
        long now = ServerTime.currentTimeMillis();
        for (LiveParam param : liveParamList) {
            long start = parseTime(param.getStartTime());
            long end = parseTime(param.getEndTime());
            // Both ends are inclusive, and a window with an unparsed end is skipped. For example,
            // with 10:00:00–11:00:00, a server time of exactly 11:00:00.000 is live, but one
            // millisecond later it is not.
            if (start > 0 && end > 0 && now >= start && now <= end) {
                return true;
            }
        }
        return false;
    }

    /**
     * Start of the next window after the server time, 0 when none is left.
     */
    public long getNextPlayTime() {
        if (liveParamList == null) {
            return 0;
        }
        long now = ServerTime.currentTimeMillis();
        long next = 0;
        for (LiveParam param : liveParamList) {
            long start = parseTime(param.getStartTime());
            // Keeps the smallest start strictly after now. For example, with starts at 09:00,
            // 14:00 and 20:00 and a server time of 12:00, the result is 14:00. A window already
            // running, or one whose start parsed to 0, is never picked.
            if (start > now && (next == 0 || start < next)) {
                next = start;
            }
        }
        // Stays 0 when the list is empty or every start is at or before now, so callers cannot
        // tell these cases apart by value.
        return next;
    }

    private static long parseTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        try {
            // A new formatter is made on each call, so no SimpleDateFormat instance is shared
            // between callers.
            Date date = new SimpleDateFormat(TIME_FORMAT, Locale.getDefault()).parse(time);
            return date != null ? date.getTime() : 0;
        } catch (ParseException e) {
            // Malformed text is treated like a missing time and returns 0, which both window
            // checks ignore.
            return 0;
        }
    }

    /**
     * Free unless the content carries a VIP flag other than "0" (paid live).
     */
    public boolean isFree() {
        // For example, null, "" and "0" are free, while "1" or any other text makes isPay true.
        return TextUtils.isEmpty(vipFlag) || "0".equals(vipFlag);
    }

    public boolean isPay() {
        return !isFree();
    }

    /**
     * The stream comes from Tencent when the live URL entry says so.
     */
    public boolean tencentSource() {
        // A null liveUrls gives false without reading source.
        return liveUrls != null && SOURCE_TENCENT.equalsIgnoreCase(liveUrls.source);
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * The setter name keeps the field's m prefix, but it pairs with getTitle.
     */
    public void setmTitle(String title) {
        this.mTitle = title;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public boolean isAlwaysPlay() {
        return alwaysPlay;
    }

    public void setAlwaysPlay(boolean alwaysPlay) {
        this.alwaysPlay = alwaysPlay;
    }

    public boolean isCanRequestAd() {
        return canRequestAd;
    }

    public void setCanRequestAd(boolean canRequestAd) {
        this.canRequestAd = canRequestAd;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentUUID() {
        return contentUUID;
    }

    public void setContentUUID(String contentUUID) {
        this.contentUUID = contentUUID;
    }

    public String getCheckUUID() {
        return checkUUID;
    }

    public void setCheckUUID(String checkUUID) {
        this.checkUUID = checkUUID;
    }

    public String getChannelID() {
        return channelID;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public String getDefinition() {
        return definition;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    public String getPlayId() {
        return playId;
    }

    public void setPlayId(String playId) {
        this.playId = playId;
    }

    public String getSpecialId() {
        return specialId;
    }

    public void setSpecialId(String specialId) {
        this.specialId = specialId;
    }

    public String getSpecialName() {
        return specialName;
    }

    public void setSpecialName(String specialName) {
        this.specialName = specialName;
    }

    public String getSubstanceId() {
        return substanceId;
    }

    public void setSubstanceId(String substanceId) {
        this.substanceId = substanceId;
    }

    public String getSubstanceName() {
        return substanceName;
    }

    public void setSubstanceName(String substanceName) {
        this.substanceName = substanceName;
    }

    public String getVipFlag() {
        return vipFlag;
    }

    public void setVipFlag(String vipFlag) {
        this.vipFlag = vipFlag;
    }

    public String getVipProductId() {
        return vipProductId;
    }

    public void setVipProductId(String vipProductId) {
        this.vipProductId = vipProductId;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public void setLiveUrl(String liveUrl) {
        this.liveUrl = liveUrl;
    }

    public LiveUrls getLiveUrls() {
        return liveUrls;
    }

    public void setLiveUrls(LiveUrls liveUrls) {
        this.liveUrls = liveUrls;
    }

    public List<LiveParam> getLiveParamList() {
        return liveParamList;
    }

    public void setLiveParamList(List<LiveParam> liveParamList) {
        this.liveParamList = liveParamList;
    }
}
