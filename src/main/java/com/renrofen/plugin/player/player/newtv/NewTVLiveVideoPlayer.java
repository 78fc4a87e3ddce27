package com.renrofen.plugin.player.player.newtv;

import com.renrofen.plugin.player.player.ILiveVideoPlayerInterface;

/**
 * The live engine for the maker's own channels: hands the live URL (play type 1 through VDS,
 * 2 DRM, 3 direct) to the player SDK and reports its events to the player view and
 * to the play-state trackers.
 */
public class NewTVLiveVideoPlayer extends NewTVBaseVideoPlayer implements ILiveVideoPlayerInterface {
    private static NewTVLiveVideoPlayer instance;

    public static synchronized NewTVLiveVideoPlayer getInstance() {
        if (instance == null) {
            instance = new NewTVLiveVideoPlayer();
        }
        return instance;
    }

    @Override
    protected boolean isLive() {
        return true;
    }

    @Override
    public void setXYaxis(int type) {
        if (mPlayer != null) {
            mPlayer.setVideoSize(type);
        }
    }
}
