/*
 * Callback reporting whether the user is a VIP.
 */
package com.renrofen.libs.uc;

public interface INotifyVipStatusCallback {

    /**
     * @param isVip 是否是VIP用户
     */
    void notifyVipStatusCallback(boolean isVip);

}
