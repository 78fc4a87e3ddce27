/*
 * Each startPlayVideo releases any previous MediaPlayer, builds a new one with its listeners and
 * prepares it asynchronously. The prepared listener seeks to the start position, starts playback
 * and then informs the callback. The prepared flag gates starting, pausing, stopping, seeking,
 * position, duration and isPlaying: before preparation, or after stop or release, these do nothing
 * or report 0 or false. Events go to whatever callback is set when they fire, so exit silences
 * them without stopping playback.
 */
package tv.pelbevex.icntvplayersdk.mediaplayer;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.LinkedHashMap;

import tv.pelbevex.icntvplayersdk.NewTVPlayerInterface;

/**
 * The SDK's wrapper of Android's MediaPlayer: opens the URL on the given surface from a start
 * position, starts once prepared and reports prepared, buffering, completion and errors to the
 * callback.
 */
public class VideoPlayerAsyncOpt {
    private static final String TAG = "VideoPlayerAsyncOpt";
    /**
     * Replaced on every startPlayVideo and cleared by release, so a reference taken from outside
     * goes stale after the next start or release.
     */
    public MediaPlayer mMediaPlayer;
    private NewTVPlayerInterface callback;
    /**
     * Set only by the prepared listener and cleared by stopMP and release. The checks on it keep
     * calls away from MediaPlayer in states where it would throw IllegalStateException.
     */
    private boolean prepared;
    private int proxyType;

    public VideoPlayerAsyncOpt(String name, boolean hasNewThread) {
    }

    public void setProxyType(int proxyType) {
        this.proxyType = proxyType;
    }

    public void setCallback(NewTVPlayerInterface callback) {
        this.callback = callback;
    }

    public void startPlayVideo(String url, SurfaceHolder holder, final int position) {
        // Releasing first frees the native player from any earlier call and resets prepared, so
        // each wrapper has one player at a time and the old player's listeners stop firing.
        release();
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(url);
            // With a null holder, the player has no display until setSurfaceView supplies one.
            if (holder != null) {
                mMediaPlayer.setDisplay(holder);
            }
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    prepared = true;
                    // Positions are in milliseconds, and 0 or less starts from the beginning.
                    // seekTo is asynchronous, and start follows it immediately.
                    if (position > 0) {
                        mp.seekTo(position);
                    }
                    mp.start();
                    if (callback != null) {
                        // The prepared report always carries an empty map.
                        callback.onPrepared(new LinkedHashMap<String, String>());
                    }
                }
            });
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (callback != null) {
                        callback.onCompletion(NewTVPlayerInterface.CONTENT_TYPE);
                    }
                }
            });
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (callback != null) {
                        callback.onError(what, extra, "MediaPlayer error");
                    }
                    // Returning true marks the error as handled, so MediaPlayer does not go on to
                    // call the completion listener.
                    return true;
                }
            });
            mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    if (callback == null) {
                        return false;
                    }
                    // Only buffering start and end (701 and 702) are forwarded; returning false
                    // leaves every info event unhandled by this wrapper.
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        callback.onBufferStart(NewTVPlayerInterface.ON_BUFFER_START_TYPE_701_STATUS);
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        callback.onBufferEnd(NewTVPlayerInterface.ON_BUFFER_END_TYPE_702_STATUS);
                    }
                    return false;
                }
            });
            // prepareAsync returns at once, and playback begins only in onPrepared; a bad URL or
            // I/O problem in setDataSource lands in the catch below instead.
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "startPlayVideo: " + e);
            if (callback != null) {
                // A setup failure is reported as what = 1, extra = 0 with the exception text; the
                // unprepared player stays in mMediaPlayer until the next release.
                callback.onError(1, 0, String.valueOf(e));
            }
        }
    }

    public void startMP() {
        if (mMediaPlayer != null && prepared) {
            mMediaPlayer.start();
        }
    }

    public void pause() {
        if (mMediaPlayer != null && prepared) {
            mMediaPlayer.pause();
        }
    }

    /**
     * prepared is cleared even when there is no player. A stopped MediaPlayer must be prepared
     * again, so startMP does nothing until a new startPlayVideo.
     */
    public void stopMP() {
        if (mMediaPlayer != null && prepared) {
            mMediaPlayer.stop();
        }
        prepared = false;
    }

    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        prepared = false;
    }

    /**
     * Only drops the callback; the player keeps running and still has to be released.
     */
    public void exit() {
        callback = null;
    }

    /**
     * Only logs the URL; playback takes its URL from startPlayVideo.
     */
    public void setDataSource(String url) {
        Log.i(TAG, "setDataSource: " + url);
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && prepared && mMediaPlayer.isPlaying();
    }

    public int getDuration() {
        // Before preparation this returns 0 without touching the player, and getCurrentPosition
        // does the same.
        return mMediaPlayer != null && prepared ? mMediaPlayer.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return mMediaPlayer != null && prepared ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public void seekTo(int position) {
        if (mMediaPlayer != null && prepared) {
            mMediaPlayer.seekTo(position);
        }
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        if (mMediaPlayer != null && surfaceView != null) {
            mMediaPlayer.setDisplay(surfaceView.getHolder());
        }
    }

    /**
     * Not gated by prepared, and the mute state is not stored, so the new player built by the next
     * startPlayVideo plays at full volume.
     */
    public void setVideoSilent(boolean mute) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(mute ? 0f : 1f, mute ? 0f : 1f);
        }
    }
}
