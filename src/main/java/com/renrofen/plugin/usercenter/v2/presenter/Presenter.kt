/*
 * Declares a single operation, requestUserInfo, with no parameters or result.
 */
package com.renrofen.plugin.usercenter.v2.presenter

interface Presenter {
    fun requestUserInfo()

}
