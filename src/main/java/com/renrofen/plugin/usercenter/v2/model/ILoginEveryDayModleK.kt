/*
 * Contract for the daily-login request, which takes a user token.
 */
package com.renrofen.plugin.usercenter.v2.model

interface ILoginEveryDayModleK {
    fun loginEveryDay(token: String, observe: INetObserve<String>)
}
