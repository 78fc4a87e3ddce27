/*
 * Keeps a single shared IPlayerManager for the app and supplies an empty implementation as the
 * default. The first get call with nothing registered stores a new PlayerManager, and later calls
 * return that same object. registerInstance can overwrite it at any time, even after the default
 * was handed out, so callers that cached the earlier result keep the stub.
 */
package com.renrofen.invoker;

import android.view.KeyEvent;
import android.view.View;

import com.renrofen.IPlayerManager;
import com.renrofen.libs.player.DefaultPlayerConfig;

/**
 * 播放器的控制
 */
public class PlayerManager implements IPlayerManager {
    private static IPlayerManager mManager;

    /**
     * Each interface method here is a stub. Setters discard their value and getters return null,
     * false or 0, so the default can be called without checking the manager for null.
     */
    @Override
    public void setSecondChannelId(String id) {

    }

    @Override
    public String getFirstChannelId() {
        return null;
    }

    @Override
    public void setFirstChannelId(String id) {

    }

    @Override
    public String getSecondChannelId() {
        return null;
    }

    @Override
    public String getFirstChannelName() {
        return null;
    }

    @Override
    public void setFirstChannelName(String name) {

    }

    @Override
    public String getSecondChannelName() {
        return null;
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public int getCurrentPosition() {
        return 0;
    }

    @Override
    public void cleanChannelId() {

    }

    @Override
    public void setSecondChannelName(String name) {

    }

    @Override
    public String getTopicId() {
        return null;
    }

    @Override
    public void setTopicId(String id) {

    }

    @Override
    public DefaultPlayerConfig getPlayerDefaultConfig() {
        return null;
    }

    @Override
    public void setVideoSilent(boolean isSilent) {

    }

    @Override
    public void clearDefaultConfig(View view) {

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    public static void registerInstance(IPlayerManager instance){
        mManager = instance;
    }

    public static synchronized IPlayerManager get() {
        if (mManager == null) {
            mManager = new PlayerManager();
        }
        return mManager;
    }
}
