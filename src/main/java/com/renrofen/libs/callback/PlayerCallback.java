/*
 * Player callback for clicks, completion of chained playback, episode index changes and program
 * changes; the two default methods let implementers skip the paid-program hooks.
 */
package com.renrofen.libs.callback;

import com.renrofen.IVideoPlayer;

public interface PlayerCallback {

    void onPlayerClick(IVideoPlayer videoPlayer);

    //所有的视频连播之后的回调
    void allPlayComplete(boolean hasNext, String url, IVideoPlayer videoPlayer);

    /**
     * 节目选集正序播放
     * @param oldIndex 原选集集数
     * @param newIndex 新选集集数
     */
    void onEpisodeChange(int oldIndex, int newIndex);

    void programChange();

//    付费节目预告期播放器通知UC跳转栏目
    default void onLordMaticChange(int status){}

//    付费节目结束后通知UC跳转
    default boolean onEpisodeChangeToEnd(){
        // Implementers that do not override this always return false to the caller.
        return false;
    }
}
