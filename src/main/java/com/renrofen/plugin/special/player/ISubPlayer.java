/*
 * Contract for an embedded player: playback controls, teardown, its view and content type, screen
 * listeners, readiness, plus the inherited lifecycle hooks.
 */
package com.renrofen.plugin.special.player;

import android.view.View;

import com.renrofen.libs.callback.ScreenListener;

public interface ISubPlayer extends ISubPlayerLifeCycle {
    void play();

    void pause();

    void stop();

    void release();

    View getPlayerView();

    String getContentType();

    void addScreenListener(ScreenListener screenListener);

    boolean ready();
}
