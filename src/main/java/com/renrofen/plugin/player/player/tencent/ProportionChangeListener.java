package com.renrofen.plugin.player.player.tencent;

/**
 * Callback contract that receives an integer type to change the proportion to.
 */
public interface ProportionChangeListener {
    void changeProportion(int type);
}
