/*
 * Listener for entering full screen and for leaving it, with whether playback is running.
 */
package com.renrofen.libs.callback;

public interface ScreenListener {

    void enterFullScreen();

    void exitFullScreen(boolean isPlaying);
}
