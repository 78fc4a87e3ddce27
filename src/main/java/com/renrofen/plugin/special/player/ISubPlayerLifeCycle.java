/*
 * Host lifecycle events that a sub player receives and reacts to.
 */
package com.renrofen.plugin.special.player;

public interface ISubPlayerLifeCycle {
    void onPause();

    void onResume();

    void onStop();

    void onStart();

    void onDestroy();
}
