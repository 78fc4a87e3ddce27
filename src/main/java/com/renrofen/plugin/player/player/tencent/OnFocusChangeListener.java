/*
 * Callback contract that receives a position, the view involved and whether that view gained or
 * lost focus.
 */
package com.renrofen.plugin.player.player.tencent;

import android.view.View;

public interface OnFocusChangeListener {
    void onFocusChange(int position, View v, boolean hasFocus);
}
