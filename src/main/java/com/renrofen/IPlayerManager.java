/*
 * Contract for player state that pages share: first and second channel ids and names, each with a
 * setter and a getter, a topic id, full-screen and position queries, the default player config
 * with a way to clear it for a view, silent mode and a key-event hook.
 */
package com.renrofen;

import android.view.KeyEvent;
import android.view.View;

import com.renrofen.libs.player.DefaultPlayerConfig;

/**
 * Player state shared between pages: channel and topic ids, full screen, default config.
 */
public interface IPlayerManager {
    void setSecondChannelId(String id);

    String getFirstChannelId();

    void setFirstChannelId(String id);

    String getSecondChannelId();

    String getFirstChannelName();

    void setFirstChannelName(String name);

    String getSecondChannelName();

    boolean isFullScreen();

    int getCurrentPosition();

    void cleanChannelId();

    void setSecondChannelName(String name);

    String getTopicId();

    void setTopicId(String id);

    DefaultPlayerConfig getPlayerDefaultConfig();

    void setVideoSilent(boolean isSilent);

    void clearDefaultConfig(View view);

    boolean dispatchKeyEvent(KeyEvent event);
}
