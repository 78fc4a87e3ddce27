/*
 * Contract that fetches raw user info as a string for a token.
 */
package com.renrofen.plugin.usercenter.v2.model

interface IUserInfoModleK {
    fun getUserInfo(token: String, observe: INetObserve<String>)
}
