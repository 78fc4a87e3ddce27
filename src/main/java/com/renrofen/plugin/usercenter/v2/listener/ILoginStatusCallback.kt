/*
 * Callback receiving a Boolean that tells whether the user is logged in.
 */
package com.renrofen.plugin.usercenter.v2.listener

interface ILoginStatusCallback {
    fun login(isLogin: Boolean)
}
