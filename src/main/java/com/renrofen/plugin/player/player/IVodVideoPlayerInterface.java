/*
 * Lets the player view run an on-demand play: playVideo starts it inside a FrameLayout and reports
 * through an iPlayCallBackEvent. The view can then pause, start, stop, seek, read duration and
 * position, set size, bandwidth and mute, and release it.
 */
package com.renrofen.plugin.player.player;

import android.content.Context;
import android.widget.FrameLayout;

import com.renrofen.plugin.player.player.model.VideoDataStruct;

/**
 * An on-demand engine as the player view drives it.
 */
public interface IVodVideoPlayerInterface {
    boolean playVideo(Context context, FrameLayout frameLayout, iPlayCallBackEvent callBack,
                      VideoDataStruct videoDataStruct);

    boolean stopVideo();

    boolean pauseVideo();

    boolean start();

    boolean isPlaying();

    void setDataSource(String defn);

    boolean isADPlaying();

    boolean isTencentADPlaying();

    int getDuration();

    int getCurrentPosition();

    void seekTo(int position);

    void setXYaxis(int type);

    void releaseVideo();

    void setVideoSize(int size);

    void setVideoSilent(boolean silent);

    void setBandWidth(int bandWidth);
}
