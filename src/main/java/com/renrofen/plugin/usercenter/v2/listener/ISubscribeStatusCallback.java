/*
 * Callback receiving a boolean subscribed flag and a boxed Long type.
 */
package com.renrofen.plugin.usercenter.v2.listener;

public interface ISubscribeStatusCallback {
    void notifySubScribeStatus(boolean issubscribed, Long type);
}
