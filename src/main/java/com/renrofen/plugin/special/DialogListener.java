/*
 * Single-method callback; implementers decide what showHintDialog displays.
 */
package com.renrofen.plugin.special;

public interface DialogListener {

    void showHintDialog();
}
