package com.renrofen.plugin.player;

/**
 * The activity lifecycle calls a player host forwards.
 */
public interface ILife {
    void onCreate();

    void onResume();

    void onStart();

    void onPause();

    void onStop();

    void onDestroy();
}
