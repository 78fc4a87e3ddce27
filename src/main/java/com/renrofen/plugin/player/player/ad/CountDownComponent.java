package com.renrofen.plugin.player.player.ad;

import android.view.ViewGroup;

/**
 * The ad countdown overlay: bound to a layout, shows the remaining seconds, hides.
 */
public interface CountDownComponent {
    void setViewGroup(ViewGroup viewGroup);

    void setTimer(boolean fullScreen, int time);

    void gone();
}
