package com.renrofen.plugin.aitv.bean;

/**
 * One AI-TV channel; sid and pid name the stream the player opens for it.
 */
public class AiChannel {

    private int id;
    private String title;
    private String sid;
    private String pid;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSid() {
        return sid;
    }

    public String getPid() {
        return pid;
    }
}
