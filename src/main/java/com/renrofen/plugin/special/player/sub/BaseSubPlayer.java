/*
 * Shared base for sub players that owns a VideoPlayerView created inside the given parent and
 * registers itself for its life and player callbacks. play, pause and stop record a mode before
 * acting, and setReady(true) replays a pending play or pause, so a caller may call play before the
 * content has loaded. Host lifecycle events map onto these calls: onPause pauses, onStop stops,
 * onDestroy releases, while onStart and onResume do nothing.
 */
package com.renrofen.plugin.special.player.sub;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.renrofen.IVideoPlayer;
import com.renrofen.VideoPlayerView;
import com.renrofen.cms.bean.Program;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.invoker.VideoPlayer;
import com.renrofen.libs.callback.LifeCallback;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.callback.ScreenListener;
import com.renrofen.plugin.special.player.ISubPlayer;
import com.renrofen.plugin.special.player.SubPlayerFactory;

public class BaseSubPlayer implements ISubPlayer, LifeCallback, PlayerCallback {
    protected VideoPlayerView mVideoPlayerView;
    protected String mContentType;
    protected String mContentId;
    protected String mFocusId;
    protected String mActionType;
    protected Program mProgram;
    /**
     * Last requested mode, one of the MODE_ constants; read by setReady to replay the request.
     */
    private int currentMode;
    private static final int MODE_IDLE = 0;
    private static final int MODE_PLAY = 1;
    private static final int MODE_PAUSE = 2;
    private static final int MODE_RELEASE = 3;
    private ScreenListener mScreenListener;

    /**
     * Copies the fields out of data and builds the player view with the parent's context, so
     * parent must be non-null.
     */
    BaseSubPlayer(SubPlayerFactory.Data data, ViewGroup parent) {
        currentMode = MODE_IDLE;
        this.mContentType = data.contentType;
        this.mContentId = data.contentId;
        this.mFocusId = data.focusId;
        this.mActionType = data.actionType;
        this.mProgram = data.program;
        mVideoPlayerView = VideoPlayer.createVideoPlayer(parent, parent.getContext());
        mVideoPlayerView.setLifeCallback(this);
        mVideoPlayerView.setPlayerCallback(this);
        if (mScreenListener != null) {
            mVideoPlayerView.registerScreenListener(mScreenListener);
        }
    }

    private void setCurrentMode(int currentMode) {
        this.currentMode = currentMode;
        Log.d("BaseSubPlayer", "set currentMode = " + currentMode);
    }


    @Override
    public boolean ready() {
        return false;
    }

    /**
     * Tracks whether content is loaded; subclasses set it through setReady.
     */
    public boolean isReady() {
        return mReady;
    }

    private boolean mReady = false;

    @Override
    public void addScreenListener(ScreenListener screenListener) {
        // Replaces the stored listener and registers it on the current view; after release the
        // view is null, so the listener is only stored.
        this.mScreenListener = screenListener;
        if (mVideoPlayerView != null) {
            mVideoPlayerView.registerScreenListener(mScreenListener);
        }
    }

    /**
     * Example: play() called before data arrives leaves the mode at MODE_PLAY; a later
     * setReady(true) calls play() again, which in a subclass now passes its readiness check.
     * setReady(false) only clears the flag.
     */
    protected void setReady(boolean ready) {
        mReady = ready;
        if (ready) {
            if (currentMode == MODE_PLAY) {
                this.play();
            } else if (currentMode == MODE_PAUSE) {
                this.pause();
            }
        }
    }

    @Override
    public void play() {
        // Only records the mode; subclasses start the actual playback.
        setCurrentMode(MODE_PLAY);
    }

    @Override
    public void pause() {
        setCurrentMode(MODE_PAUSE);
        if (mVideoPlayerView != null) {
            mVideoPlayerView.pause();
        }
    }

    @Override
    public void stop() {
        setCurrentMode(MODE_IDLE);
        if (mVideoPlayerView != null) {
            mVideoPlayerView.stopPlay();
        }
    }

    @Override
    public void release() {
        // The mode is set first, then the view is torn down, detached from its parent and dropped,
        // so each later call skips the view.
        setCurrentMode(MODE_RELEASE);
        if (mVideoPlayerView != null) {
            Log.d("BaseSubPlayer", "release player()");
            mVideoPlayerView.unregisterScreenListener(mScreenListener);
            mVideoPlayerView.release();
            mVideoPlayerView.destroy();
            ViewGroup parent = (ViewGroup) mVideoPlayerView.getParent();
            if (parent != null) {
                Log.d("BaseSubPlayer", "remove player from parent = " + parent);
                parent.removeView(mVideoPlayerView);
            } else {
                Log.d("BaseSubPlayer", "remove player parent is null");
            }
            mVideoPlayerView = null;
        }
    }

    @Override
    public View getPlayerView() {
        return mVideoPlayerView;
    }

    @Override
    public String getContentType() {
        return mContentType;
    }

    @Override
    public void onPause() {
        pause();
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {
        stop();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onDestroy() {
        release();
    }


    //播放器相关回调
    @Override
    public void onLifeError(String errorCode, String errorMessage) {

    }

    @Override
    public void onPlayerRelease() {

    }

    @Override
    public void programChange() {

    }

    @Override
    public void onEpisodeChange(int previous, int current) {

    }

    @Override
    public void onPlayerClick(IVideoPlayer player) {
        // A click on the player makes it full screen on the current activity.
        player.enterFullScreen(ActivityStacks.get().getCurrentActivity());
    }

    @Override
    public void allPlayComplete(boolean terminatePlay, String errorCode, IVideoPlayer playerInterface) {

    }


}
