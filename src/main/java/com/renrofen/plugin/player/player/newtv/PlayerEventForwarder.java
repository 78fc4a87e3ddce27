/*
 * Passes the player SDK's NewTVPlayerInterface callbacks on to two optional receivers that a
 * subclass supplies: the play-state tracker from state() and the player view's iPlayCallBackEvent
 * from event(). Both are read again on every callback, so a receiver that is swapped or cleared
 * between events is followed, and a null one is skipped. Where an event reaches both receivers,
 * the tracker hears of it before the view.
 */
package com.renrofen.plugin.player.player.newtv;

import com.renrofen.plugin.player.player.iPlayCallBackEvent;

import java.util.LinkedHashMap;
import java.util.List;

import tv.pelbevex.icntvplayersdk.NewTVPlayerInterface;

/**
 * The player SDK's events for the maker's VOD and live engines: each goes to the engine's play-state
 * tracker and to the player view's callback, whichever of them the engine holds at the time.
 */
abstract class PlayerEventForwarder implements NewTVPlayerInterface {

    /**
     * Read afresh on each event; it may return null at any time.
     */
    abstract PlayerState state();

    abstract iPlayCallBackEvent event();

    @Override
    public void onPrepared(LinkedHashMap<String, String> mediaInfo) {
        if (state() != null) {
            state().onPrepared();
        }
        if (event() != null) {
            event().onPrepared(mediaInfo);
        }
    }

    /**
     * Band-width lists are dropped, and neither receiver hears of them.
     */
    @Override
    public void onBandWidthUpdate(List<Integer> bandList) {
    }

    @Override
    public void onCompletion(int playState) {
        if (state() != null) {
            state().onCompletion(playState);
        }
        if (event() != null) {
            event().onCompletion(playState);
        }
    }

    /**
     * Timeouts reach only the view callback, not the tracker.
     */
    @Override
    public void onTimeout(int type) {
        if (event() != null) {
            event().onTimeout(type);
        }
    }

    @Override
    public void onError(int errorId, int type, String message) {
        if (state() != null) {
            state().onError();
        }
        if (event() != null) {
            event().onError(errorId, type, message);
        }
    }

    /**
     * This string form of buffer start goes to both receivers, and the view receives it as
     * onVideoBufferStart.
     */
    @Override
    public void onBufferStart(String event) {
        if (state() != null) {
            state().onBufferStart();
        }
        if (event() != null) {
            event().onVideoBufferStart(event);
        }
    }

    /**
     * The int form of buffer start reaches only the tracker.
     */
    @Override
    public void onBufferStart(int type) {
        if (state() != null) {
            state().onBufferStart(type);
        }
    }

    @Override
    public void onBufferEnd(String event) {
        if (state() != null) {
            state().onBufferEnd(event);
        }
        if (event() != null) {
            event().onVideoBufferEnd(event);
        }
    }

    @Override
    public void onAdStartPlaying() {
        if (state() != null) {
            state().onAdStartPlaying();
        }
        if (event() != null) {
            event().onAdStartPlaying();
        }
    }
}
