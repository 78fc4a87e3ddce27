/*
 * Receives the String result, or the failure code and message, from ExchangePersenterK.
 */
package com.renrofen.plugin.usercenter.v2.presenter

interface ExchangeView: OfflineView {
    fun exchangeSuccess (t: String)

    fun exchangeFails (code: String, msg: String)
}
