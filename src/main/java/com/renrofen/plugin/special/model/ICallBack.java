/*
 * Extends the player controls with page-level actions the web bridge forwards, such as toast,
 * back, login, jump, going offline and setting the background.
 */
package com.renrofen.plugin.special.model;

public interface ICallBack extends NewTvWebPlayerInterface {
    void isActivityPage();

    void console();

    void showToast(String param, String message);

    void userOffLine();

    void onBackPress();

    String getDevice();

    void setWindowBackGround(String url);

    void jump(String url);

    void login();

    void enterVip();
}
