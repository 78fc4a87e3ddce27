package com.renrofen.plugin.details.views;

/**
 * What an episode page (TencentEpisodeStyle fragments, TencentSelectEpisodeAdapter) tells the
 * episode view that holds it.
 */
public interface EpisodeChange {

    /** The pager moved to page position; the page index row follows. */
    void scrollFromViewPager(int position);

    /** Marks the playing cell of a page. */
    void updateUI(IEpisodePlayChange change, int selectIndex);

    /** An episode was focused (isClick false) or chosen (isClick true). */
    void onChange(IEpisodePlayChange playImage, int realPosition, boolean isClick);
}
