/*
 * Plain mutable holder: each setter stores its argument as given, with no range check or copy, and
 * each field's getter returns it, so whoever holds the instance sees later changes. isAlternate
 * and isVip derive flags from stored strings, and toString prints a subset of fields for logs.
 */
package com.renrofen.plugin.player.player.model;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.RaceContent;
import com.renrofen.cms.bean.RaceSubContent;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentSubContent;

/**
 * What one play request carries from the checks to an engine: the play type (0 VOD via VDS,
 * 1 live via VDS, 2 CCTV DRM live, 3 direct URL, 4 VOD-to-live), the data source (0 NEWTV,
 * 1 Tencent, 4 CCTV), the URL or Tencent ids, the start position in ms, intro and outro in
 * seconds, the VIP flag and the try-see state, and the content it belongs to.
 */
public class VideoDataStruct {
    /**
     * Public field with no accessor, read and written directly; it is false until set, and
     * toString leaves it out.
     */
    public boolean isResume;

    /**
     * Stored without a range check, so a code outside those listed is kept as is.
     */
    private int playType;
    private int dataSource;
    private String playUrl;
    /**
     * In milliseconds, while duration, headTime and tailTime are in seconds, so convert before
     * comparing: 90 s is 90000 here.
     */
    private int historyPosition;
    private int bitrate;
    /**
     * VodPresenter stores the requested contentId here, not the id the answer returns.
     */
    private String programId;
    private String title;
    private String playId;
    /**
     * Set by TencentVodPresenter to the requested contentId, with tencentCid set to the seriesId.
     */
    private String tencentVid;
    private String tencentCid;
    /**
     * These beans and content are held by reference, so changes made to them after setting show
     * through here.
     */
    private TencentContent tencentContent;
    private TencentSubContent tencentSubContent;
    private RaceContent raceContent;
    private RaceSubContent raceSubContent;
    /**
     * VodPresenter copies headTime and tailTime straight from the check answer.
     */
    private int headTime;
    private int tailTime;
    private String specialSubjectID;
    private String specialSubjectName;
    private Content content;
    /**
     * The series id when one was given, else the programme id, as VodPresenter sets it.
     */
    private String contentUUID;
    private String alternateId;
    private String alternateTitle;
    private String substanceId;
    private String substanceName;
    /**
     * Kept as the raw string; isVip reads it, and VodPresenter fills it from the answer's vipFlag.
     */
    private String vipFlag;
    /**
     * After a try-see check this holds the free length, not the full one; read trySee to tell
     * which.
     */
    private int duration;
    private int currentIndex;
    private String curDefinition;
    private boolean trySee;

    public int getPlayType() {
        return playType;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public int getDataSource() {
        return dataSource;
    }

    /**
     * TencentVodPresenter calls this after VodPresenter has set the NEWTV value, so the last set
     * wins.
     */
    public void setDataSource(int dataSource) {
        this.dataSource = dataSource;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public int getHistoryPosition() {
        return historyPosition;
    }

    public void setHistoryPosition(int historyPosition) {
        this.historyPosition = historyPosition;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public String getProgramId() {
        return programId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPlayId() {
        return playId;
    }

    public void setPlayId(String playId) {
        this.playId = playId;
    }

    public String getTencentVid() {
        return tencentVid;
    }

    public void setTencentVid(String tencentVid) {
        this.tencentVid = tencentVid;
    }

    public String getTencentCid() {
        return tencentCid;
    }

    public void setTencentCid(String tencentCid) {
        this.tencentCid = tencentCid;
    }

    public TencentContent getTencentContent() {
        return tencentContent;
    }

    public void setTencentContent(TencentContent tencentContent) {
        this.tencentContent = tencentContent;
    }

    public TencentSubContent getTencentSubContent() {
        return tencentSubContent;
    }

    public void setTencentSubContent(TencentSubContent tencentSubContent) {
        this.tencentSubContent = tencentSubContent;
    }

    public RaceContent getRaceContent() {
        return raceContent;
    }

    public void setRaceContent(RaceContent raceContent) {
        this.raceContent = raceContent;
    }

    public RaceSubContent getRaceSubContent() {
        return raceSubContent;
    }

    public void setRaceSubContent(RaceSubContent raceSubContent) {
        this.raceSubContent = raceSubContent;
    }

    public int getHeadTime() {
        return headTime;
    }

    public void setHeadTime(int headTime) {
        this.headTime = headTime;
    }

    public int getTailTime() {
        return tailTime;
    }

    public void setTailTime(int tailTime) {
        this.tailTime = tailTime;
    }

    public String getSpecialSubjectID() {
        return specialSubjectID;
    }

    public void setSpecialSubjectID(String specialSubjectID) {
        this.specialSubjectID = specialSubjectID;
    }

    public String getSpecialSubjectName() {
        return specialSubjectName;
    }

    public void setSpecialSubjectName(String specialSubjectName) {
        this.specialSubjectName = specialSubjectName;
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public String getContentUUID() {
        return contentUUID;
    }

    public void setContentUUID(String contentUUID) {
        this.contentUUID = contentUUID;
    }

    public String getAlternateId() {
        return alternateId;
    }

    public void setAlternateId(String alternateId) {
        this.alternateId = alternateId;
    }

    public String getAlternateTitle() {
        return alternateTitle;
    }

    public void setAlternateTitle(String alternateTitle) {
        this.alternateTitle = alternateTitle;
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

    /**
     * Duration in seconds, as the content lists give it.
     */
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public String getCurDefinition() {
        return curDefinition;
    }

    public void setCurDefinition(String curDefinition) {
        this.curDefinition = curDefinition;
    }

    /**
     * A carousel (alternate) item carries its alternate id.
     */
    public boolean isAlternate() {
        // Null or zero length gives false; any other id, even a single space, gives true.
        return alternateId != null && alternateId.length() > 0;
    }

    public boolean isVip() {
        // Only the exact strings "1", "3" and "4" count: null, "0", "2" or " 1" give false, and
        // calling equals on the literal never throws for null.
        return "1".equals(vipFlag) || "3".equals(vipFlag) || "4".equals(vipFlag);
    }

    public boolean isTrySee() {
        return trySee;
    }

    public void setTrySee(boolean trySee) {
        this.trySee = trySee;
    }

    // the cast channel (screening): id and name the cast's play reports carry
    private String channelId;
    private String channelName;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    @Override
    public String toString() {
        // Leaves out bitrate, playId, the content beans, times, subject, substance, index,
        // definition, channel and isResume, so a log line does not show them.
        return "VideoDataStruct{playType=" + playType + ", dataSource=" + dataSource + ", playUrl='" + playUrl
                + "', historyPosition=" + historyPosition + ", programId='" + programId + "', title='" + title
                + "', tencentVid='" + tencentVid + "', tencentCid='" + tencentCid + "', contentUUID='" + contentUUID
                + "', alternateId='" + alternateId + "', vipFlag='" + vipFlag + "', duration=" + duration
                + ", trySee=" + trySee + "}";
    }
}
