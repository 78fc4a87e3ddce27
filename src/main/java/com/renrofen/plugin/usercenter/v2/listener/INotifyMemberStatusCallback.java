/*
 * Callback receiving a string value and an Android Bundle.
 */
package com.renrofen.plugin.usercenter.v2.listener;

import android.os.Bundle;

public interface INotifyMemberStatusCallback {
    void notifyLoginStatusCallback(String dimencode, Bundle bundle);
}
