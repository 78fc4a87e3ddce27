/*
 * Process-wide on-demand engine over the SDK player mPlayer that it inherits from
 * NewTVBaseVideoPlayer. Each control call acts only when mPlayer exists, and it is mirrored to the
 * play-state tracker mPlayerState when that exists. NewTVLauncherPlayerView takes the single
 * instance through getInstance and then drives stop, pause, resume, seek and sizing through the
 * IVodVideoPlayerInterface calls below. It answers isLive with false, where the live engine on the
 * same base answers true.
 */
package com.renrofen.plugin.player.player.newtv;

import com.renrofen.plugin.player.player.IVodVideoPlayerInterface;

/**
 * The on-demand engine for the maker's own streams: hands the checked URL (play type 0 through
 * VDS, 3 direct, 4 VOD-to-live) to the player SDK and reports its events to the player view and
 * to the play-state trackers.
 */
public class NewTVVodVideoPlayer extends NewTVBaseVideoPlayer implements IVodVideoPlayerInterface {
    private static NewTVVodVideoPlayer instance;

    /**
     * Lazily creates the one instance under the class lock, so concurrent first calls still share
     * a single engine.
     */
    public static synchronized NewTVVodVideoPlayer getInstance() {
        if (instance == null) {
            instance = new NewTVVodVideoPlayer();
        }
        return instance;
    }

    @Override
    protected boolean isLive() {
        return false;
    }

    @Override
    public boolean stopVideo() {
        // With no SDK player nothing is done and false is returned; otherwise the tracker hears of
        // the stop before mPlayer is released.
        if (mPlayer == null) {
            return false;
        }
        if (mPlayerState != null) {
            mPlayerState.stop();
        }
        mPlayer.release();
        return true;
    }

    @Override
    public boolean pauseVideo() {
        // Only a playing player is paused, so a paused or idle one returns false;
        // NewTVLauncherPlayerView.pause relies on that result before it sets its own paused flag.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pauseVideo();
            if (mPlayerState != null) {
                mPlayerState.pause();
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean start() {
        // Only a player that is not playing is started, and isResume is set on the held
        // VideoDataStruct when there is one.
        if (mPlayer != null && !mPlayer.isPlaying()) {
            mPlayer.startVideo();
            if (mPlayerState != null) {
                mPlayerState.start();
            }
            if (mVideoDataStruct != null) {
                mVideoDataStruct.isResume = true;
            }
            return true;
        }
        return false;
    }

    @Override
    public int getDuration() {
        // Gives 0 without a player, which the seek bar treats as an unknown length.
        return mPlayer != null ? mPlayer.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return mPlayer != null ? mPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int position) {
        if (mPlayer != null) {
            mPlayer.seekTo(position);
            if (mPlayerState != null) {
                mPlayerState.seek(position);
            }
        }
    }

    @Override
    public void setXYaxis(int type) {
        setVideoSize(type);
    }

    @Override
    public void setVideoSize(int size) {
        if (mPlayer != null) {
            mPlayer.setVideoSize(size);
        }
    }

    @Override
    public void setBandWidth(int bandWidth) {
        if (mPlayer != null) {
            mPlayer.setBandWidth(bandWidth);
        }
    }
}
