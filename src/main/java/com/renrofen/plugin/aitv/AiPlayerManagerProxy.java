/*
 * A lazily created singleton that adapts an AiPlayerView to the IPlayerManager interface. Only
 * dispatchKeyEvent and isFullScreen forward to the view; the setters do nothing, the other getters
 * return null, and getCurrentPosition returns 0. Both forwarded calls return false until a view is
 * set through setAiTvPlayerView. Because get() is typed as the interface, callers must cast its
 * result to reach that setter.
 */
package com.renrofen.plugin.aitv;

import android.view.KeyEvent;
import android.view.View;

import com.renrofen.IPlayerManager;
import com.renrofen.libs.player.DefaultPlayerConfig;
import com.renrofen.plugin.aitv.view.AiPlayerView;

public class AiPlayerManagerProxy implements IPlayerManager {

    private AiPlayerView mAiTvPlayerView;
    private static AiPlayerManagerProxy manager;

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public static synchronized IPlayerManager get() {
        if (manager == null) {
            manager = new AiPlayerManagerProxy();
        }
        return manager;
    }

    /**
     * Keeps the view until it is replaced; passing null returns the forwarded calls to their false
     * results.
     */
    public void setAiTvPlayerView(AiPlayerView aiTvPlayerView) {
        this.mAiTvPlayerView = aiTvPlayerView;
    }

    @Override
    public DefaultPlayerConfig getPlayerDefaultConfig() {
        return null;
    }

    @Override
    public void clearDefaultConfig(View view) {

    }

    @Override
    public void setFirstChannelName(String firstChannelName) {

    }

    @Override
    public String getFirstChannelName() {
        return null;
    }

    @Override
    public void setSecondChannelName(String secondChannelName) {

    }

    @Override
    public String getSecondChannelName() {
        return null;
    }

    @Override
    public void setFirstChannelId(String firstChannelId) {

    }

    @Override
    public String getFirstChannelId() {
        return null;
    }

    @Override
    public void setSecondChannelId(String secondChannelId) {

    }

    @Override
    public String getSecondChannelId() {
        return null;
    }

    @Override
    public void cleanChannelId() {

    }

    @Override
    public void setVideoSilent(boolean silent) {

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        if (mAiTvPlayerView == null) {
            return false;
        }
        return mAiTvPlayerView.dispatchKeyEvent(keyEvent);
    }

    @Override
    public boolean isFullScreen() {
        if (mAiTvPlayerView == null) {
            return false;
        }
        // Reads the isFullScreen flag from the view's current player config.
        return mAiTvPlayerView.getPlayerViewConfig().isFullScreen;
    }

    @Override
    public String getTopicId() {
        return null;
    }

    @Override
    public void setTopicId(String topicId) {

    }

    @Override
    public int getCurrentPosition() {
        return 0;
    }
}
