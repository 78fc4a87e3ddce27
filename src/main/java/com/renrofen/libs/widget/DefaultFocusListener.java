package com.renrofen.libs.widget;

/**
 * Told when NewTvRecycleView has applied its default selection.
 */
public interface DefaultFocusListener {

    void onFocused(boolean focused);
}
