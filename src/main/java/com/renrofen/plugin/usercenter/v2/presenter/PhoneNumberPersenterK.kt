/*
 * Passes exchangeRecordId and phoneNumber to its own SendTicketModleK.sendTicket and reports the
 * Boolean result, or the failure code and message, to the PhoneNumberView.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.plugin.usercenter.v2.model.ISendTicketModleK
import com.renrofen.plugin.usercenter.v2.model.SendTicketModleK

class PhoneNumberPersenterK(val view: PhoneNumberView):IPhoneNumberPersenterK {
    private val sendTicketModleK:ISendTicketModleK = SendTicketModleK()

    override fun sendTicket(exchangeRecordId: String, phoneNumber: String) {
        // The view is also given to the INetObserve constructor.
        sendTicketModleK.sendTicket(exchangeRecordId,phoneNumber,object :INetObserve<Boolean>(view){
            override fun onNetSuccess(t: Boolean) {
                view.sendTicketSuccess(t)
            }

            override fun onNetFail(code: String, msg: String) {
                view.sendTicketFails(code,msg)
            }

        })
    }
}
