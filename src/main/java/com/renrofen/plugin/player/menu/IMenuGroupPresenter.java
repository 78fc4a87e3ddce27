/*
 * Declares how callers drive a player menu group: register selection listeners, pass key events,
 * query visibility, hide and release it.
 */
package com.renrofen.plugin.player.menu;

import android.view.KeyEvent;
import android.view.View;

public interface IMenuGroupPresenter extends ScreenInterface {


    void addSelectListener(MenuGroup.OnSelectListener listener);

    void release();


    boolean dispatchKeyEvent(KeyEvent event);


    boolean isShow();

    boolean isCanShowMenuGroup();

    void gone();

    void showHinter();

    View getRootView();
}
