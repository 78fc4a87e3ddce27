/*
 * Callbacks a window uses to report showing, dismissal and key events.
 */
package com.renrofen.base.webview;

import android.view.KeyEvent;

public interface OnWindowStatusListener {
    void onShow();

    void onDismiss();

    void sendKeyEvent(KeyEvent event);
}
