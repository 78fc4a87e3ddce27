package com.renrofen.plugin.details.views;

/**
 * Told which episode of an EpisodeHorizontalRecycleView was chosen.
 */
public interface onEpisodeItemClick<T> {
    void onItemClick(int index, T data);
}
