/*
 * Callback receiving a boolean followed flag and a boxed Long type.
 */
package com.renrofen.plugin.usercenter.v2.listener;

public interface IFollowStatusCallback {
    void notifyFollowStatus(boolean isfollowed,Long type);
}
