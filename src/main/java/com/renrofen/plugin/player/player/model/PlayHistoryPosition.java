/*
 * Keeps a playback resume position together with timestamps, and decides from the current clock
 * whether the resume hint may still be shown after preparation and whether replay is still allowed
 * after the hint.
 */
package com.renrofen.plugin.player.player.model;

/**
 * 播放断点记录实体
 */

public class PlayHistoryPosition {
    //准备完成后此时间内显示从历史位置播放的提示
    public static final int SHOW_HINT_TIME = 60 * 1000;
    //显示提示后此时间内可以重新播放
    public static final int REPLAY_TIME = 10 * 1000;

    public PlayHistoryPosition(int historyPostion) {
        this.mHistoryPostion = historyPostion;
    }

    private int mHistoryPostion;

    public int getmHistoryPostion() {
        return mHistoryPostion;
    }

    public void setmHistoryPostion(int mHistoryPostion) {
        this.mHistoryPostion = mHistoryPostion;
    }

    private boolean hint;

    private long preparedTime;

    private long hintTime;

    private long recordTime;

    public long getPreparedTime() {
        return preparedTime;
    }

    public void setPreparedTime(long preparedTime) {
        this.preparedTime = preparedTime;
    }

    public boolean isHint() {
        return hint;
    }

    public void setHint(boolean hint) {
        this.hint = hint;
        // Only turning the hint on stamps hintTime with the current time, which starts the 10,000
        // ms window checked by canReplay; turning it off leaves hintTime unchanged.
        if (hint) {
            setHintTime(System.currentTimeMillis());
        }
    }

    public void setHintTime(long hintTime) {
        this.hintTime = hintTime;
    }

    public boolean isShowTime() {
        return (System.currentTimeMillis() - preparedTime) < SHOW_HINT_TIME;
    }

    public boolean canReplay() {
        return (System.currentTimeMillis() - hintTime) < REPLAY_TIME;
    }
}
