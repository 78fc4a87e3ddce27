/*
 * Callbacks a player content factory uses to report errors, completion, episode changes, release
 * and finish requests.
 */
package com.renrofen.plugin.player;

public interface CenterListener {
    void onCenterError(String errorMsg);

    void onAllPlayComplete();

    void onEpisodeChange(int index, int position);

    void onPlayerRelease();

    void doFinish(String message);
}
