package com.renrofen.plugin.details.player;

/**
 * Told when the header player leaves full screen.
 */
public interface VideoExitFullScreenCallBack {
    void videoExitFullScreen(boolean isFull);
}
