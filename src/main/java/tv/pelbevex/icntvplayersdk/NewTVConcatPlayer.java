/*
 * Lets a caller play entries from a list one at a time in a single view. Each entry is played by a
 * player obtained from the shared wrapper singleton. Switching entries releases that player and
 * builds a new one. Both the constructor and resetPlayer build the player from the same info
 * object, and resetPlayer first rewrites that object with the entry's URL, duration and start
 * position. Player events reach the caller through an inner listener that forwards them to the
 * caller's callback. Every control and query method checks the current player for null, so when no
 * player exists they do nothing or return 0 or false.
 */
package tv.pelbevex.icntvplayersdk;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.util.Log;

import java.util.LinkedHashMap;
import java.util.List;

import tv.pelbevex.icntvplayersdk.wrapper.NewTvPlayerWrapper;

public class NewTVConcatPlayer {
    private static final String TAG = "NewTVConcatPlayer";
    private Context mContext;
    private FrameLayout mFrameLayout;
    private BasePlayer mPlayer;
    private NewTVPlayerInfo newTVPlayerInfo;
    private NewTVPlayerInterface mCallback;

    /**
     * One list entry with times in milliseconds. resetPlayer accepts it only with a non-empty URL,
     * a duration above zero and a history position of zero or more.
     */
    public static class ProgramItem {
        public int historyPositionMs;
        public int durationMs;
        public String programUrl;

        public ProgramItem(String programUrl, int historyPositionMs, int durationMs) {
            this.programUrl = programUrl;
            this.historyPositionMs = historyPositionMs;
            this.durationMs = durationMs;
        }

        public int getDurationMs() {
            return durationMs;
        }

        public void setDurationMs(int durationMs) {
            this.durationMs = durationMs;
        }

        public String getProgramUrl() {
            return programUrl;
        }

        public void setProgramUrl(String programUrl) {
            this.programUrl = programUrl;
        }

        public int getHistoryPositionMs() {
            return historyPositionMs;
        }

        public void setHistoryPositionMs(int historyPositionMs) {
            this.historyPositionMs = historyPositionMs;
        }

        @Override
        public String toString() {
            return "ProgramItem{" +
                    "programUrl='" + programUrl + '\'' +
                    ", historyPositionMs=" + historyPositionMs +
                    ", durationMs=" + durationMs +
                    '}';
        }
    }

    public NewTVConcatPlayer(Context mContext, FrameLayout mFrameLayout, NewTVPlayerInfo newTVPlayerInfo, NewTVPlayerInterface mCallback) {
        this.mContext = mContext;
        this.mFrameLayout = mFrameLayout;
        this.mCallback = mCallback;
        this.newTVPlayerInfo = newTVPlayerInfo;
        // mListener is assigned by a field initializer, which runs before the constructor body, so
        // the player receives a non-null listener here.
        mPlayer = NewTvPlayerWrapper.getInstance().getPlayer(mContext, mFrameLayout, newTVPlayerInfo, mListener);
    }

    public void release(){
        if(mPlayer!=null) mPlayer.release();
    }

    public void seekTo(long position){
        if(mPlayer!=null) mPlayer.seekTo(position);
    }

    /**
     * Returns 0 when there is no player, for example after resetPlayer rejected an entry.
     */
    public int getCurrentPosition(){
        if(mPlayer!=null) return mPlayer.getCurrentPosition();
        return 0;
    }

    public boolean isPlaying(){
        if(mPlayer!=null) return mPlayer.isPlaying();
        return false;
    }

    public boolean isPlayingAd(){
        if(mPlayer == null) return false;
        return mPlayer.isADPlaying();
    }

    /**
     * Like the other queries, this falls back to 0 when there is no player.
     */
    public int getDuration(){
        if(mPlayer!=null) return mPlayer.getDuration();
        return 0;
    }

    public void setVideoSilent(boolean silent){
        if(mPlayer!=null) mPlayer.setVideoSilent(silent);
    }

    public void pauseVideo(){
        if(mPlayer !=null) mPlayer.pauseVideo();
    }

    public void startVideo(){
        if(mPlayer !=null) mPlayer.startVideo();
    }

    /**
     * 更换列表中的影片播放
     */
    public void resetPlayer(ProgramItem programItem){
        // The old player is released before any validation. A rejected entry therefore leaves no
        // player at all, not the previous one still playing.
        if(mPlayer!=null) {
            mPlayer.release();
            mPlayer = null;
        }
        // A failed check returns before the player is rebuilt, so mPlayer stays null.
        boolean paramFlag = checkParams();
        if(!paramFlag){
            Log.e(TAG, "check params error...");
            return;
        }
        // Example: an entry with durationMs 0, or with historyPositionMs -1, is logged and
        // skipped, and mPlayer stays null.
        if(programItem.getProgramUrl() == null || "".equals(programItem.getProgramUrl()) || programItem.getDurationMs() <= 0 || programItem.getHistoryPositionMs()<0) {
            Log.e(TAG, "reset program error, program info = [" + programItem.toString() + "]");
            return;
        }
        // These setters change the same info object the caller passed to the constructor. The
        // caller's object therefore holds the latest entry's values afterwards.
        newTVPlayerInfo.setPlayUrl(programItem.getProgramUrl());
        newTVPlayerInfo.setTotalDurationMs(programItem.getDurationMs());
        newTVPlayerInfo.setStartPosition(programItem.getHistoryPositionMs());
        mPlayer = NewTvPlayerWrapper.getInstance().getPlayer(mContext, mFrameLayout, newTVPlayerInfo, mListener);
    }

    /**
     * All four fields must be non-null for a reset to go ahead. A null callback also blocks the
     * reset, even though the listener checks it before each use.
     */
    private boolean checkParams(){
        if(mContext == null || mFrameLayout == null || newTVPlayerInfo == null || mCallback == null){
            return false;
        }
        return true;
    }

    /**
     * Given to every player built here. Each handled event is passed on to mCallback only when
     * mCallback is non-null, so the caller sees player events only through its callback.
     */
    private NewTVPlayerInterface mListener = new NewTVPlayerInterface() {
        @Override
        public void onSeekableDurationUpdated(long seekableDurationMs) {
            if(mCallback !=null){
                mCallback.onSeekableDurationUpdated(seekableDurationMs);
            }
        }

        @Override
        public void onPrepared(LinkedHashMap<String, String> videoParam) {
            if(mCallback !=null){
                mCallback.onPrepared(videoParam);
            }
        }

        @Override
        public void onBandWidthUpdate(List<Integer> bw) {
            if(mCallback !=null){
                mCallback.onBandWidthUpdate(bw);
            }
        }

        @Override
        public void onCompletion(int mode) {
            if(mCallback !=null){
                mCallback.onCompletion(mode);
            }
        }

        @Override
        public void onBufferStart(String type) {
            if(mCallback !=null){
                mCallback.onBufferStart(type);
            }
        }

        @Override
        public void onBufferEnd(String type) {
            if(mCallback !=null){
                mCallback.onBufferEnd(type);
            }
        }

        @Override
        public void onError(int what, int extra, String msg) {
            if(mCallback !=null){
                mCallback.onError(what, extra, msg);
            }
        }

        // This event is received from the player but is not passed on to the caller's callback.
        @Override
        public void onTimeout(int what) {

        }
    };
}
