/*
 * Drives a player view from activity lifecycle callbacks and leaves content loading to subclasses
 * through prepareData. onCreate and onResume build a VideoPlayerView in the container when no live
 * one exists. onPause mutes it, onStop tears it down and onDestroy clears the container. The
 * playback index and position live in protected fields that subclasses pass to the player manager.
 * They start from the PlayerInfo and are refreshed from the view in onPlayerRelease. Lifecycle
 * errors, episode changes and completion are forwarded to the CenterListener when one is set.
 */
package com.renrofen.plugin.player.content;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.ViewGroup;

import com.renrofen.IVideoPlayer;
import com.renrofen.libs.callback.LifeCallback;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.plugin.player.CenterListener;
import com.renrofen.plugin.player.IContentFactory;
import com.renrofen.plugin.player.PlayerInfo;
import com.renrofen.plugin.player.menu.PlayerLibrary;
import com.renrofen.plugin.player.player.videoview.VideoPlayerView;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;

/**
 * 播放器相关,生命周期实现,
 * 每个生命周期对应功能，创建创建播放器，释放播放器
 */
public  abstract class BaseContentFactory implements IContentFactory, LifeCallback, PlayerCallback {
    private static final String TAG = "BaseContentFactory";
    private Context mContext;
    private ViewGroup mParent;
    private PlayerInfo mPlayerInfo;
    private Intent mIntent;
    private CenterListener mListener;
    private NewTVLauncherPlayerView.PlayerViewConfig mPlayerConfig;
    private VideoPlayerView mPlayer;

    protected int playIndex = 0;
    protected int playPosition = 0;
    /**
     * Holds the last marker written by onPause or onStop; onResume reads it to decide whether
     * content must be prepared again.
     */
    private int lifeCycle = 0;
    private boolean mIsReleased = false;

    protected boolean isReleased() {
        return mIsReleased;
    }

    /**
     * playerInfo is dereferenced here, so a null argument throws; its position seeds playPosition
     * before any playback happens.
     */
    BaseContentFactory(Context context, Intent intent, PlayerInfo playerInfo, ViewGroup container) {
        mContext = context;
        mPlayerInfo = playerInfo;
        mIntent = intent;
        this.mParent = container;
        this.playPosition = playerInfo.getPosition();
    }

    public Context getContext() {
        return mContext;
    }

    @Nullable
    protected Intent getIntent() {
        return mIntent;
    }

    /**
     * The view is released before it is detached from whatever parent it has. The reference is
     * then dropped, so prepareMediaPlayer builds a fresh view next time.
     */
    private void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            ViewGroup parent = (ViewGroup) mPlayer.getParent();
            if (parent != null) {
                parent.removeView(mPlayer);
            }
            mPlayer = null;
        }
    }

    /**
     * Does nothing without a container or while the current view is still unreleased, so repeated
     * onCreate and onResume calls reuse one player.
     */
    private void prepareMediaPlayer() {
        if (mParent == null) {
            return;
        }

        if (mPlayer != null && !mPlayer.isReleased()) {
            return;
        }
        releasePlayer();
        mPlayer = new VideoPlayerView(mParent, mContext);
        // Both callbacks point back at this factory. That is how errors, episode changes and
        // releases reach the listener and update the saved index and position.
        mPlayer.setLifeCallback(this);
        mPlayer.setFromFullScreen();
        mPlayer.setPlayerCallback(this);

        // A new view that is not yet attached is added so that it fills the container.
        if (mPlayer.getParent() == null) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mPlayer.setLayoutParams(layoutParams);
            mParent.addView(mPlayer, layoutParams);
        }
    }

    /**
     * These getters return an empty string once release has cleared mPlayerInfo.
     */
    public String getContentId() {
        return mPlayerInfo != null ? mPlayerInfo.getContentId() : "";
    }

    public String getFocusId() {
        return mPlayerInfo != null ? mPlayerInfo.getFocusId() : "";
    }

    public String getContentType() {
        return mPlayerInfo != null ? mPlayerInfo.getContentType() : "";
    }

    public ViewGroup getParent() {
        return mParent;
    }

    @Override
    public void setContainer(ViewGroup container) {
        mParent = container;
    }

    @Override
    public void release() {
        Log.d(TAG, "release()");
        // After this, the content getters return empty strings, and prepareMediaPlayer returns
        // early because the container reference is gone.
        mIsReleased = true;
        mPlayerInfo = null;

        if (mParent != null) {
            PlayerLibrary.clearConfig(mParent);
            mParent.removeAllViews();
            mParent = null;
        }
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate()");
        prepareMediaPlayer();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume()");
        // Rebuilds the player if onStop released it, then unmutes it.
        prepareMediaPlayer();
        if (mPlayer != null) {
            mPlayer.setVideoSilent(false);
        }
        // A resume straight after onPause (marker 4) keeps the current playback. On the first
        // resume, or after onStop (marker 5), prepareData loads or replays content.
        if (lifeCycle != 4) {
            prepareData();
        }
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart()");
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause()");
        if (mPlayer != null) {
            mPlayer.setVideoSilent(true);
        }
        lifeCycle = 4;
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop()");
        // Because the view is released here, the next onResume creates a new one, and prepareData
        // restarts playback from the saved playIndex and playPosition.
        releasePlayer();
        lifeCycle = 5;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()");
        release();
    }

    @Override
    public void setListener(CenterListener centerListener) {
        mListener = centerListener;
    }

    @Override
    public void programChange() {

    }

    @Override
    public void onPlayerRelease() {
        if (mListener != null) {
            mListener.onPlayerRelease();
        }

        // Saves where playback stood so the next prepareData in a subclass resumes at this episode
        // and position. playIndex stays unchanged when the view has no default config.
        mPlayerConfig = mPlayer.getDefaultConfig();
        if (mPlayerConfig != null) {
            playIndex = mPlayerConfig.playIndex;
        }
        playPosition = mPlayer.getCurrentPosition();
    }

    @Override
    public void onPlayerClick(IVideoPlayer player) {

    }

    /**
     * Only the code reaches the listener; the description is only logged.
     */
    protected void callbackError(String code, String errorDesc) {
        Log.e(TAG, "onError code=" + code + " desc=" + errorDesc);
        if (mListener != null) {
            mListener.onCenterError(code);
        }
    }

    @Override
    public void onLifeError(String code, String errorDesc) {
        callbackError(code, errorDesc);
    }

    /**
     * callback when one program change
     */
    @Override
    public void onEpisodeChange(int nowNum, int lastNum) {
        Log.e(TAG, "onEpisodeChange: " + nowNum +"," + lastNum );
        if (mListener != null) {
            mListener.onEpisodeChange(nowNum,lastNum);
        }
    }


    @Override
    public void allPlayComplete(boolean hasNext, String errorDesc, IVideoPlayer player) {
        // The listener is notified whatever hasNext is.
        Log.e(TAG, "onError b=" + hasNext + " desc=" + errorDesc);
        if (mListener != null) {
            mListener.onAllPlayComplete();
        }
    }
}
