/*
 * Contract that fetches an exchange record's ticket as a string.
 */
package com.renrofen.plugin.usercenter.v2.model

interface IExchangeTicketModleK {
    fun getExchangeTicket(exchangeRecordId: String, observe: INetObserve<String>)
}
