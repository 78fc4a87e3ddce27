/*
 * Holds four strings behind getters only; nothing in this class sets them, so each getter returns
 * null until the fields are filled from outside.
 */
package com.renrofen.plugin.player.menu.model;

/**
 * One programme in a player menu list.
 */
public class Program {
    private String contentUUID;
    private String contentID;
    private String title;
    private String contentType;

    public String getContentUUID() {
        return contentUUID;
    }

    public String getContentID() {
        return contentID;
    }

    public String getTitle() {
        return title;
    }

    public String getContentType() {
        return contentType;
    }
}
