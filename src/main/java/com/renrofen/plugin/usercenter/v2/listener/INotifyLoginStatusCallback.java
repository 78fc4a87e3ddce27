/*
 * Callback receiving a single boolean show flag.
 */
package com.renrofen.plugin.usercenter.v2.listener;

public interface INotifyLoginStatusCallback {
    void notifyLoginStatusCallback(boolean isShow);
}
