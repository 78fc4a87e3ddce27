/*
 * Callbacks a user center screen implements; setUserInfo accepts null, so implementers must handle
 * a missing UserInfoK.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.bean.UserInfoK

interface UserCenterView {

    public fun sendRequestDataBase()

    public fun sendUpdateHeadInfo()

    public fun userOffline()

    public fun setUserInfo(userInfo: UserInfoK?)

}
