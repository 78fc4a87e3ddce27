/*
 * One shared instance holds three ids: a caller sets the first channel, second channel and topic,
 * others read them back through getInstance, and cleanChannelId sets all three to null.
 */
package com.renrofen.plugin.player.player;

/**
 * The channel and topic the current play came from, for the ad request's extend string.
 */
public class PlayerConfig {
    /**
     * Built when the class loads, so getInstance never returns null and every caller sees the same
     * fields.
     */
    private static final PlayerConfig INSTANCE = new PlayerConfig();

    private String firstChannelId;
    private String secondChannelId;
    private String topicId;

    public static PlayerConfig getInstance() {
        return INSTANCE;
    }

    public String getFirstChannelId() {
        return firstChannelId;
    }

    public void setFirstChannelId(String firstChannelId) {
        this.firstChannelId = firstChannelId;
    }

    public String getSecondChannelId() {
        return secondChannelId;
    }

    public void setSecondChannelId(String secondChannelId) {
        this.secondChannelId = secondChannelId;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    /**
     * Each setter changes one id only; this is the one call that resets all three.
     */
    public void cleanChannelId() {
        firstChannelId = null;
        secondChannelId = null;
        topicId = null;
    }
}
