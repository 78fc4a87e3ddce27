/*
 * Callback telling a listener whether the skip option was turned on.
 */
package com.renrofen.plugin.player.player.tencent;

public interface SkipListener {

    public void skip(boolean skip);

}
