/*
 * Contract that sends an exchange record's ticket to a phone number.
 */
package com.renrofen.plugin.usercenter.v2.model

interface ISendTicketModleK {
    fun sendTicket(exchangeRecordId: String, phone: String, observe: INetObserve<Boolean>)
}
