package com.renrofen.plugin.filter;

/**
 * Told which entry of an IMenu was chosen, with its position.
 */
public interface MenuListener<T> {

    void onItemClick(T item, int position);
}
