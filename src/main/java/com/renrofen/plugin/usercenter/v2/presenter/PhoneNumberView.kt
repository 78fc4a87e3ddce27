/*
 * Callbacks reporting the outcome of sending a ticket to a phone number.
 */
package com.renrofen.plugin.usercenter.v2.presenter

interface PhoneNumberView:OfflineView {
    fun sendTicketFails(code: String, msg: String)

    fun sendTicketSuccess(t: Boolean)
}
