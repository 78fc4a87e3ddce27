/*
 * Contract that fetches a user-info string for a token.
 */
package com.renrofen.plugin.usercenter.v2.model

interface ITencentUserInfoModelK {
    fun getTencentUserInfo(token: String, observe: INetObserve<String>)
}
