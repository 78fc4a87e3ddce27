package com.renrofen.plugin.details.views;

/**
 * Told when a detail page row (IEpisode) shows or hides.
 */
public interface VisibleListener {
    void onVisibleChange(int visible);
}
