package com.renrofen.plugin.player.menu;

import com.renrofen.plugin.player.menu.model.Program;

/**
 * The menu group a menu presenter listens to.
 */
public class MenuGroup {
    public interface OnSelectListener {
        void select(Program program);
    }
}
