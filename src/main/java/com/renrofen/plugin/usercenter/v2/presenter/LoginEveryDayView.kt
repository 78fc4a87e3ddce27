/*
 * Receives the daily-login outcome: the result string, or a code and message.
 */
package com.renrofen.plugin.usercenter.v2.presenter

interface LoginEveryDayView: OfflineView {
    fun loginEveryDaySuccess(t: String)

    fun loginEveryDayFail(code: String, msg: String)
}
