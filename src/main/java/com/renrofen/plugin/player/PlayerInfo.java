/*
 * Holds the content id, focus id, content type and start position a player is launched with.
 * isReady requires both a non-empty id and a non-empty type.
 */
package com.renrofen.plugin.player;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

public class PlayerInfo {

    private String contentId;
    private String focusId;
    private String contentType;
    private int position = 0;

    public PlayerInfo(Intent intent) {
        // The "default_uuid" extra wins; "focusId" is read only when that extra is null or empty.
        focusId = intent.getStringExtra("default_uuid");
        if (TextUtils.isEmpty(focusId)) {
            focusId = intent.getStringExtra("focusId");
        }
        contentId = intent.getStringExtra("content_uuid");
        contentType = intent.getStringExtra("content_type");
        // Defaults to 0 when the extra is missing; the three-argument constructor leaves it at 0.
        position = intent.getIntExtra("position", 0);
        Log.d("PlayerInfo",toString());
    }

    public PlayerInfo(String contentId, String focusId, String contentType) {
        this.contentId = contentId;
        this.focusId = focusId;
        this.contentType = contentType;
        Log.d("PlayerInfo",toString());
    }

    @Override
    public String toString() {
        return "PlayerInfo{" +
                "contentId='" + contentId + '\'' +
                ", focusId='" + focusId + '\'' +
                ", contentType='" + contentType + '\'' +
                '}';
    }

    public boolean isTencent(){
        // Case-insensitive prefix test: "TX-PS" lowercases to "tx-ps" and matches, while "TV" does
        // not.
        return !TextUtils.isEmpty(contentType) && contentType.toLowerCase().startsWith("tx-");
    }

    public String getContentId() {
        return contentId;
    }

    public String getContentType() {
        return contentType;
    }

    public String getFocusId() {
        return focusId;
    }

    public int getPosition(){
        return position;
    }

    public boolean isReady() {
        return !TextUtils.isEmpty(contentId) && !TextUtils.isEmpty(contentType);
    }
}
