/*
 * Declares playback-tracking callbacks for live and on-demand video, most taking an isLiveStream
 * flag that picks the live or on-demand path, plus four queries reporting whether the player and
 * metadata objects behind each path exist.
 */
package com.renrofen.pub.uplog;

public interface IYsLog {

    void YsLog_initTracker();

    void YsLog_initCNTVTracker(boolean isLiveStream);

    void YsLog_setVideoDuration(boolean isLiveStream, int duration);

    void YsLog_PlayStart(boolean isLiveStream, String playUrl, String playId, String cut_position);

    void YsLog_seek(boolean isLiveStream);

    void YsLog_playing(boolean isLiveStream);

    void YsLog_pause(boolean isLiveStream);

    void YsLog_beginPreparing(boolean isLiveStream);

    void YsLog_endPreparing(boolean isLiveStream,boolean firstPlay);

    void YsLog_buffering(boolean isLiveStream);

    void YsLog_stoped(boolean isLiveStream);

    boolean equalsPlayID(String playId);

    void YsLog_endPlay(boolean isLiveStream);

    void YsLog_Release(boolean isLiveStream);

    boolean isLivePlayNotNull();

    boolean isLiveMetaInfoNotNull();

    boolean isVodPlayNotNull();

    boolean isVodMetaInfoNotNull();
}
