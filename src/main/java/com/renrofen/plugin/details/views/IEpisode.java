package com.renrofen.plugin.details.views;

import android.view.KeyEvent;

public interface IEpisode {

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
