package com.renrofen.plugin.special.Bean;

import com.google.gson.Gson;

/**
 * Duration of the video playing in an H5 topic, sent to the page's script as JSON
 * ({"contentId":…,"duration":…}; -1 when the player stopped reporting).
 */
public class VideoDurationBean {
    private String contentId;
    private long duration;

    public VideoDurationBean(String contentId, long duration) {
        this.contentId = contentId;
        this.duration = duration;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
