/*
 * Callback receiving an episode's absolute index when it is chosen.
 */
package com.renrofen.plugin.details.views.style;

public interface TencentEpisodeChange {
    void onChange(int realPosition);
}
