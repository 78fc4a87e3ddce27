/*
 * Asks ExchangeTicketModleK for the ticket of one exchange record. The String result goes to
 * getExchangeTicketSuccess, and a failure code and message go to getExchangeTicketFails.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.v2.model.ExchangeTicketModleK
import com.renrofen.plugin.usercenter.v2.model.IExchangeTicketModleK
import com.renrofen.plugin.usercenter.v2.model.INetObserve

class ExchangeTicketPersenterK(val view: ExchangeTicketView) : IExchangeTicketPersenterK{
    private val exchangeTicketModleK: IExchangeTicketModleK = ExchangeTicketModleK()

    /**
     * exchangeRecordId is forwarded unchanged, and nothing is checked or stored here.
     */
    override fun getExchangeTicket(exchangeRecordId: String) {
        exchangeTicketModleK.getExchangeTicket(exchangeRecordId, object : INetObserve<String>(view){
            override fun onNetSuccess(t: String) {
                view.getExchangeTicketSuccess(t)
            }

            override fun onNetFail(code: String, msg: String) {
                view.getExchangeTicketFails(code, msg)
            }

        })
    }
}
