/*
 * Lets callers show or hide left and right arrow heads.
 */
package com.renrofen.plugin.player.menu;

public interface ArrowHeadInterface {
    void setRightArrowHeadVisible(int visible);

    void setLeftArrowHeadVisible(int visible);
}
