/*
 * Declares the events a player reports to its listener: preparation, ad and play start,
 * completion, errors with a code, position and detail, timeouts, buffering start and end, history
 * additions, VIP charging and live-to-VOD history.
 */
package com.renrofen.plugin.aitv.player;

import com.renrofen.plugin.aitv.bean.AiProgram;

public interface AiTvPlayerCallback {

    void onChannelInsidePrepared();

    void onAdStartPlaying();

    void onPrepared(AiProgram aiProgram);

    void onError(int what, int position, String detail);

    void onStartPlay(AiProgram aiProgram);

    void onCompletion();

    void addHistory(AiProgram aiProgram);

    void onPlayerVipCharge();

    void onLiveToVodHistory();

    void onTimeout();

    void onVideoPreparing();

    void onVideoBufferStart(String title);

    void onVideoBufferEnd(String title);
}
