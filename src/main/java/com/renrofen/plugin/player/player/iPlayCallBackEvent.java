/*
 * Engines report through these: prepared with definitions in insertion order, completion,
 * buffering, errors, timeouts, ad start and a VIP charge.
 */
package com.renrofen.plugin.player.player;

import java.util.LinkedHashMap;

/**
 * What an engine reports to the player view.
 */
public interface iPlayCallBackEvent {
    void onPrepared(LinkedHashMap<String, String> definitionDatas);

    void onCompletion(int type);

    void onVideoBufferStart(String typeString);

    void onVideoBufferEnd(String typeString);

    void onError(int what, int extra, String msg);

    void onTimeout(int i);

    void onAdStartPlaying();

    void onPlayerVipCharge();
}
