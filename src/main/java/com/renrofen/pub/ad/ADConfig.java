/*
 * Process-wide state for ad requests, reached through a lazily created singleton. Screens write
 * fields as a programme starts, ad code reads them, and reset clears them all for the next
 * programme. Most fields are unchecked text. seriesID is gated by a flag, categoryIds records that
 * it was set, and duration can also be read as a number.
 */
package com.renrofen.pub.ad;

import android.text.TextUtils;

/**
 * What the ad requests describe about the programme playing now (set by the player and details
 * screens, read by AdProxy).
 */
public class ADConfig {

    /**
     * Created on the first call to get(). get is synchronized, so concurrent first calls cannot
     * create two instances.
     */
    private static ADConfig instance;

    private String carousel;
    private String programId;
    private String seriesID;
    private String categoryIds;
    /**
     * Tells "never set" apart from "set to null". setCategoryIds(null) still makes it true, and
     * only reset makes it false again.
     */
    private boolean hasCategoryIdsHasBeenSet;
    /**
     * Duration of the programme in milliseconds, as text.
     */
    private String duration;
    private String seriesUUID;
    private String vipFlag;
    private String columnId;
    private String secondColumnId;
    private String videoType;
    private String videoClass;
    private String source;
    private String tag;
    private String pName;
    private boolean living;

    public static synchronized ADConfig get() {
        if (instance == null) {
            instance = new ADConfig();
        }
        return instance;
    }

    public String getCarousel() {
        return carousel;
    }

    public void setCarousel(String carousel) {
        this.carousel = carousel;
    }

    public String getProgramId() {
        return programId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    /**
     * Keeps seriesID only when canUse; otherwise the series is cleared.
     */
    public void setSeriesID(String seriesID, boolean canUse) {
        // When canUse is false, the earlier value is cleared as well. A later getSeriesID then
        // returns null rather than a stale series.
        this.seriesID = canUse ? seriesID : null;
    }

    public String getSeriesID() {
        return seriesID;
    }

    public String getCategoryIds() {
        return categoryIds;
    }

    public void setCategoryIds(String categoryIds) {
        this.categoryIds = categoryIds;
        hasCategoryIdsHasBeenSet = true;
    }

    public boolean isHasCategoryIdsHasBeenSet() {
        return hasCategoryIdsHasBeenSet;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * The duration in whole seconds; 0 when unset or not a number.
     */
    public int getIntSecondDuration() {
        // Integer division truncates: "1999" ms gives 1 s and "999" gives 0.
        return getIntMillisDuration() / 1000;
    }

    public int getIntMillisDuration() {
        // TextUtils.isEmpty covers both null and "".
        if (TextUtils.isEmpty(duration)) {
            return 0;
        }
        try {
            // Surrounding spaces are trimmed first, so " 5000 " gives 5000. A decimal such as
            // "5000.5", or a value beyond the int range, fails to parse and gives 0.
            return Integer.parseInt(duration.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getSeriesUUID() {
        return seriesUUID;
    }

    public void setSeriesUUID(String seriesUUID) {
        this.seriesUUID = seriesUUID;
    }

    public String getVipFlag() {
        return vipFlag;
    }

    public void setVipFlag(String vipFlag) {
        this.vipFlag = vipFlag;
    }

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public String getSecondColumnId() {
        return secondColumnId;
    }

    public void setSecondColumnId(String secondColumnId) {
        this.secondColumnId = secondColumnId;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getVideoClass() {
        return videoClass;
    }

    public void setVideoClass(String videoClass) {
        this.videoClass = videoClass;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getpName() {
        return pName;
    }

    public void setpName(String pName) {
        this.pName = pName;
    }

    public boolean isLiving() {
        return living;
    }

    public void setLiving(boolean living) {
        this.living = living;
    }

    /**
     * Forgets everything about the last programme.
     */
    public void reset() {
        // reset has to name every field. Any field left out here would carry over into the next
        // programme's ad requests.
        carousel = null;
        programId = null;
        seriesID = null;
        categoryIds = null;
        hasCategoryIdsHasBeenSet = false;
        duration = null;
        seriesUUID = null;
        vipFlag = null;
        columnId = null;
        secondColumnId = null;
        videoType = null;
        videoClass = null;
        source = null;
        tag = null;
        pName = null;
        // living goes back to false, as on a freshly created instance.
        living = false;
    }
}
