/*
 * Extends PlayerCallback with one extra notification for a screen mode change, passed as an int.
 */
package com.renrofen.libs.callback;

public interface ScreenPlayerCallback extends PlayerCallback {

    void screenModeChange(int i);

}
