/*
 * Declares one no-argument callback, end(), for when a free duration is over.
 */
package com.renrofen.libs.callback;

public interface FreeDurationListener {

    void end();

}
