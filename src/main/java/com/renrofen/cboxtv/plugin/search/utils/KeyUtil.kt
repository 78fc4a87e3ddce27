/*
 * Tells whether a key event is one of the four D-pad arrow keys.
 */
package com.renrofen.cboxtv.plugin.search.utils

import android.view.KeyEvent

object KeyUtil {

    /**
     * 是否为方向键事件
     */
    @JvmStatic
    fun isAllowInterrupt(event: KeyEvent?): Boolean {
        // A null event yields false; down and up actions both count.
        return (event?.keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                || event?.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                || event?.keyCode == KeyEvent.KEYCODE_DPAD_UP
                || event?.keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
    }
}
