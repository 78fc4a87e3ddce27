/*
 * Contract that polls a login result by code and returns a string.
 */
package com.renrofen.plugin.usercenter.v2.model

interface ILoginResultModelK {
    fun getLoginResult(
        token: String, code: String, observe: INetObserve<String>
    )
}
