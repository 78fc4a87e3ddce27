/*
 * Contract for switching a player view into and out of full screen.
 */
package com.renrofen.plugin.player.menu;

public interface ScreenInterface {
    /**
     * 进入全屏
     */
    public void enterFullScreen();

    /**
     * 退出全屏
     */
    public void exitFullScreen();

}
