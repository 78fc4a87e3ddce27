/*
 * Declares sending the ticket of one exchange record to a phone number.
 */
package com.renrofen.plugin.usercenter.v2.presenter

interface IPhoneNumberPersenterK {
    fun sendTicket(exchangeRecordId: String, phoneNumber: String)
}
