/*
 * Receives item focus and click events; positions are data positions, so looping lists repeat
 * them.
 */
package com.renrofen.libs.widget;

import android.view.View;

import java.util.List;

/**
 * Item callbacks of a NewTvAdapter.
 */
public interface AdapterListen<T> {

    void onFocusChange(View view, int position, boolean hasFocus, boolean selected, T data, List<T> all);

    void onItemClick(T data, int position);
}
