/*
 * Receives the ticket String, or the failure code and message, from ExchangeTicketPersenterK.
 */
package com.renrofen.plugin.usercenter.v2.presenter

interface ExchangeTicketView: OfflineView {
    fun getExchangeTicketSuccess (t: String)

    fun getExchangeTicketFails (code: String, msg: String)
}
