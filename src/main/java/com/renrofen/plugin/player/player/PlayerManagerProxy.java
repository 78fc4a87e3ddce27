/*
 * Exposes the launcher player to the host through IPlayerManager as a lazily created singleton.
 * Screen, key, mute, default-config and position calls go to the NewTVLauncherPlayerViewManager
 * singleton. Channel and topic IDs are read and written through PlayerConfig, and config clearing
 * goes to PlayerLibrary. Channel names are not stored here.
 */
package com.renrofen.plugin.player.player;

import android.view.KeyEvent;
import android.view.View;

import com.renrofen.IPlayerManager;
import com.renrofen.libs.player.DefaultPlayerConfig;
import com.renrofen.plugin.player.menu.PlayerLibrary;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;

public class PlayerManagerProxy implements IPlayerManager {

    private static PlayerManagerProxy manager;
    private PlayerManagerProxy(){}
    /**
     * Returns the interface type, so callers depend only on IPlayerManager.
     */
    public static synchronized IPlayerManager get() {
        if (manager == null) {
            manager = new PlayerManagerProxy();
        }
        return manager;
    }

    @Override
    public boolean isFullScreen() {
        return NewTVLauncherPlayerViewManager.getInstance().isFullScreen();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The view manager's return value is passed back unchanged.
        return NewTVLauncherPlayerViewManager.getInstance().dispatchKeyEvent(event);
    }

    @Override
    public void setVideoSilent(boolean isSilent) {
        NewTVLauncherPlayerViewManager.getInstance().setVideoSilent(isSilent);
    }

    @Override
    public void clearDefaultConfig(View mPlayerView) {
        PlayerLibrary.clearConfig(mPlayerView);
    }

    @Override
    public String getFirstChannelId() {
        // The channel and topic accessors below all share one PlayerConfig instance, so a value
        // set here is visible to any other PlayerConfig user.
        return PlayerConfig.getInstance().getFirstChannelId();
    }

    @Override
    public void setFirstChannelId(String first_channel_id) {
       PlayerConfig.getInstance().setFirstChannelId(first_channel_id);
    }

    @Override
    public String getSecondChannelId() {
        return PlayerConfig.getInstance().getSecondChannelId();
    }

    @Override
    public void setSecondChannelId(String second_channel_id) {
        PlayerConfig.getInstance().setSecondChannelId(second_channel_id);
    }

    @Override
    public String getTopicId() {
        return PlayerConfig.getInstance().getTopicId();
    }

    @Override
    public void setTopicId(String topic_id) {
        PlayerConfig.getInstance().setTopicId(topic_id);
    }

    @Override
    public void cleanChannelId() {
        // Clearing is done entirely by PlayerConfig. This class keeps no copy of its own.
        PlayerConfig.getInstance().cleanChannelId();
    }

    @Override
    public DefaultPlayerConfig getPlayerDefaultConfig() {
        // Reads the config from the view manager, not from PlayerConfig.
        return NewTVLauncherPlayerViewManager.getInstance().getDefaultConfig();
    }

    @Override
    public int getCurrentPosition() {
        return NewTVLauncherPlayerViewManager.getInstance().getCurrentPosition();
    }

    @Override
    public String getFirstChannelName() {
        // Always returns null, and setFirstChannelName does not store its argument.
        return null;
    }

    @Override
    public String getSecondChannelName() {
        // Always returns null, and setSecondChannelName does not store its argument.
        return null;
    }

    @Override
    public void setFirstChannelName(String first_channel_name) {

    }

    @Override
    public void setSecondChannelName(String second_channel_name) {

    }
}
