/*
 * Lets the player view start a live play inside a FrameLayout, with events sent to an
 * iPlayCallBackEvent. The view can then ask about playing and ad state, pass a defn string, mute,
 * set the axis type and release the play.
 */
package com.renrofen.plugin.player.player;

import android.content.Context;
import android.widget.FrameLayout;

import com.renrofen.plugin.player.player.model.VideoDataStruct;

/**
 * A live engine as the player view drives it.
 */
public interface ILiveVideoPlayerInterface {
    boolean playVideo(Context context, FrameLayout frameLayout, iPlayCallBackEvent callBack,
                      VideoDataStruct videoDataStruct);

    boolean isADPlaying();

    boolean isTencentADPlaying();

    boolean isPlaying();

    void setDataSource(String defn);

    void releaseVideo();

    void setVideoSilent(boolean silent);

    void setXYaxis(int type);
}
