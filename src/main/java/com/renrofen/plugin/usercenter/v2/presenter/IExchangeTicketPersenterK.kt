/*
 * Contract for ExchangeTicketPersenterK, which fetches the ticket for one exchange record.
 */
package com.renrofen.plugin.usercenter.v2.presenter

interface IExchangeTicketPersenterK {
    fun getExchangeTicket(exchangeRecordId: String)
}
