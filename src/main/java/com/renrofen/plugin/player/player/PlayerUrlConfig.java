package com.renrofen.plugin.player.player;

/**
 * The content and URL now playing, and whether the full-screen player was entered from an
 * embedded (details page) player.
 */
public class PlayerUrlConfig {
    private static final PlayerUrlConfig INSTANCE = new PlayerUrlConfig();

    private String playingContentId;
    private String playUrl;
    private boolean fromDetailPage;

    public static PlayerUrlConfig getInstance() {
        return INSTANCE;
    }

    public boolean isFromDetailPage() {
        return fromDetailPage;
    }

    public void setFromDetailPage(boolean fromDetailPage) {
        this.fromDetailPage = fromDetailPage;
    }

    public String getPlayingContentId() {
        return playingContentId;
    }

    public void setPlayingContentId(String playingContentId) {
        this.playingContentId = playingContentId;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }
}
