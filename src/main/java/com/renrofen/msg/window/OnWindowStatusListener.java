/*
 * Window status callbacks; TimeOut and Key tell whether a countdown or a key press caused an open
 * or cancel.
 */
package com.renrofen.msg.window;

import android.view.KeyEvent;

public interface OnWindowStatusListener {
    String TimeOut = "TimeOut";
    String Key = "Key";

    void onOpen(String inputType);

    void onShow();

    void onCancel(String inputType);

    void sendKeyEvent(KeyEvent keyEvent);
}
