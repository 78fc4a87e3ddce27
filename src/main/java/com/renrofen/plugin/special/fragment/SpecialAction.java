/*
 * Receives item focus changes, clicks, and selection moves from old to new positions.
 */
package com.renrofen.plugin.special.fragment;

interface SpecialAction<T, VH> {
    void onFocusChange(VH holder, boolean hasFocus);
    void onClick(int pos, T program, VH holder);
    void onChange(int selectPosition, int oldPosition);
}
