package com.renrofen.plugin.details.conn.ad;

/**
 * The detail pages' view of the ad settings: one store with com.renrofen.pub.ad.ADConfig, so the
 * player's ad requests (AdProxy) see what the detail pages set.
 */
public class ADConfig {

    private static final ADConfig INSTANCE = new ADConfig();

    public static ADConfig getInstance() {
        return INSTANCE;
    }

    private com.renrofen.pub.ad.ADConfig store() {
        return com.renrofen.pub.ad.ADConfig.get();
    }

    public void setSeriesID(String seriesID) {
        store().setSeriesID(seriesID, true);
    }

    public String getSeriesID() {
        return store().getSeriesID();
    }

    public String getProgramId() {
        return store().getProgramId();
    }

    public void setSource(String source) {
        store().setSource(source);
    }

    public void setVideoType(String videoType) {
        store().setVideoType(videoType);
    }

    public void setVideoClass(String videoClass) {
        store().setVideoClass(videoClass);
    }

    public void setTag(String tag) {
        store().setTag(tag);
    }

    public void setCategoryIds(String categoryIds) {
        store().setCategoryIds(categoryIds);
    }
}
