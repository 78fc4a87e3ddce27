package com.renrofen.plugin.aitv.bean;

/**
 * One category of a channel; liveStatus marks the category whose program is on air now.
 */
public class AiCategory {

    private int id;
    private String title;
    private boolean liveStatus;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(boolean liveStatus) {
        this.liveStatus = liveStatus;
    }
}
