package com.renrofen.plugin.details.views;

import android.view.KeyEvent;

/**
 * A row of a detail page; the page's SmoothScrollView scrolls to the row that takes focus.
 */
public interface IEpisode extends com.renrofen.plugin.usercenter.view.IEpisode {

    default void setOnVisibleChangeListener(VisibleListener listener) {
    }

    String getContentUUID();

    void destroy();

    boolean interruptKeyEvent(KeyEvent event);

    /**
     * Defaults to true. Implementations override this to opt out.
     */
    default boolean autoAlign() {
        return true;
    }
}
