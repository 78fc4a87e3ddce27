/*
 * Thin front for VideoPlayerAsyncOpt, which does the actual playback work. The constructor creates
 * that helper, hands it the proxy type and callback, and starts opening the URL at once from the
 * given position. After that, each control method forwards to the helper. When the helper field is
 * null, these methods log and return false or 0 instead. release() tears the helper down in the
 * order stop, release, exit.
 */
package tv.pelbevex.icntvplayersdk.mediaplayer;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import tv.pelbevex.icntvplayersdk.NewTVPlayerInterface;

public class VideoPlayer {

    private final String TAG = "VideoPlayer";
    private String playURL = "";
    /**
     * Public and assigned only in the constructor, so every null check below matters only if a
     * caller clears or replaces this field.
     */
    public VideoPlayerAsyncOpt mVideoPlayerAsyncOpt;
    private SurfaceHolder mSurfaceHolder;
    /**
     * Start offset handed to the helper when the stream is opened. Its unit is whatever
     * startPlayVideo expects.
     */
    private int historyPosition;



    public VideoPlayer(Context context, String url, NewTVPlayerInterface callback, SurfaceHolder surfaceHolder, int proxyType, boolean hasNewThread, int position) {
        Log.i(TAG, "proxyType=" + proxyType);
        // hasNewThread is passed through to the helper, which decides whether its work runs on a
        // separate thread.
        mVideoPlayerAsyncOpt = new VideoPlayerAsyncOpt("mVideoPlayerAsyncOpt.thread",hasNewThread);
        mVideoPlayerAsyncOpt.setProxyType(proxyType);
        mSurfaceHolder = surfaceHolder;
        mVideoPlayerAsyncOpt.setCallback(callback);
        // A null or empty URL skips opening entirely. playURL then stays "" and historyPosition
        // stays 0, although the helper has already been created and configured.
        if(url == null || url.equals("")){
            Log.d(TAG, "VideoPlayer:------------------->playInfo.getPlayUrl is null !");
        }else{
            playURL = url;
            this.historyPosition = position;

            // Must run after playURL and historyPosition are set, because openMediaPlayer reads
            // both fields rather than taking parameters.
            openMediaPlayer();
        }

    }
    /**
     * Reports false when there is no helper, so callers cannot tell a missing helper from one that
     * is still preparing.
     */
    public boolean isPrepared() {
        if (mVideoPlayerAsyncOpt != null) {
            return mVideoPlayerAsyncOpt.isPrepared();
        }
        return false;
    }

    /**
     * Same as the main constructor with hasNewThread fixed to true.
     */
    public VideoPlayer(Context context, String url, NewTVPlayerInterface callback, SurfaceHolder surfaceHolder, int proxyType, int position) {
        this(context, url, callback, surfaceHolder, proxyType, true, position ); //defult true
    }

    private void openMediaPlayer() {
        if (mVideoPlayerAsyncOpt != null) {
            mVideoPlayerAsyncOpt.startPlayVideo(playURL, mSurfaceHolder,historyPosition);
        }
    }

    public void start() {
        if (mVideoPlayerAsyncOpt != null) {
            mVideoPlayerAsyncOpt.startMP();
        } else {
            Log.i(TAG, "start----------------->else to 1");
        }
    }

    public void pause() {
        if (mVideoPlayerAsyncOpt != null) {
            mVideoPlayerAsyncOpt.pause();
        } else {
            Log.i(TAG, "pause----------------->else to 1");
        }
    }

    public void setDataSource(String source) {
        if (mVideoPlayerAsyncOpt != null) {
            mVideoPlayerAsyncOpt.setDataSource(source);
        } else {
            Log.i(TAG, "setDataSource----------------->else to 1");
        }
    }

    public boolean isPlaying() {
        if (mVideoPlayerAsyncOpt != null) {
            return mVideoPlayerAsyncOpt.isPlaying();
        }
        Log.i(TAG, "isPlaying----------------->else to 1");
        return false;
    }

    public void stop() {
        if (mVideoPlayerAsyncOpt != null) {
            mVideoPlayerAsyncOpt.stopMP();
        } else {
            Log.i(TAG, "stop----------------->else to 1");
        }
    }

    /**
     * Returns 0 without a helper, the same value the helper might give for an unprepared stream.
     */
    public int getDuration() {
        if (mVideoPlayerAsyncOpt != null) {
            return mVideoPlayerAsyncOpt.getDuration();
        }
        Log.i(TAG, "getDuration----------------->else to 1");
        return 0;
    }

    /**
     * Like getDuration, returns 0 when there is no helper.
     */
    public int getCurrentPosition() {
        if (mVideoPlayerAsyncOpt != null) {
            return mVideoPlayerAsyncOpt.getCurrentPosition();
        }
        Log.i(TAG, "getCurrentPosition----------------->else to 1");
        return 0;
    }



    public void seekTo(int progress) {
        Log.i(TAG, "seekTo--------->seekTo start:" + progress);
        if (mVideoPlayerAsyncOpt != null) {
            mVideoPlayerAsyncOpt.seekTo(progress);
        } else {
            Log.i(TAG, "seekTo----------------->else to 1");
        }
    }

    /**
     * Stops before releasing, then calls exit on the helper. Any exception is printed and
     * swallowed, so later steps in the try block are skipped. The field is not cleared afterward,
     * so later calls still go to the released helper.
     */
    public void release() {
        Log.i(TAG, "release--------->start");
        if (mVideoPlayerAsyncOpt != null) {
            try {

                Log.i(TAG, "release-------stop-->start");
                mVideoPlayerAsyncOpt.stopMP();
                Log.i(TAG, "release-------stop-->end");

                Log.i(TAG, "release-------release-->start");
                mVideoPlayerAsyncOpt.release();
                Log.i(TAG, "release-------release-->end");

                if (mVideoPlayerAsyncOpt != null) {
                    Log.i(TAG, "release: mVideoPlayerAsyncOpt != null");
                    mVideoPlayerAsyncOpt.exit();
                }

            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.i(TAG, "release--------->end");
    }




    /**
     * Unlike the other forwarders, this one has no null check on the helper.
     */
    public void setSurfaceView(SurfaceView authsurfaceView){
            mVideoPlayerAsyncOpt.setSurfaceView(authsurfaceView);
    }

    /**
     * true is passed as isMute. Without a helper, the call only logs.
     */
    public void setVideoSilent(boolean isMute) {
        Log.i(TAG, "setVideoSilent: " + isMute);
        if (mVideoPlayerAsyncOpt != null) {
            mVideoPlayerAsyncOpt.setVideoSilent(isMute);
        }
    }


}
