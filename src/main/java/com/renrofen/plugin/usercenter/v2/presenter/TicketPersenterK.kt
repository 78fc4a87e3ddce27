/*
 * Loads the coupons a user can use and passes the resulting TicketDetails, or a failure code and
 * message, to an ITicketView.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.v2.data.ticket.TicketDetails
import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.plugin.usercenter.v2.model.ITicketModleK
import com.renrofen.plugin.usercenter.v2.model.TicketModleK

class TicketPersenterK(
    val view: ITicketView
) : ITicketPersenterK {
    private val ticketModel: ITicketModleK = TicketModleK()

    /**
     * All four credentials go to the model unchanged; none is checked here, so empty values are
     * sent as given.
     */
    override fun getUsableCoupons(token: String, appKey: String, vuSession: String, accessToken: String) {
        ticketModel.getUsableCoupons(token, appKey, vuSession, accessToken, object : INetObserve<TicketDetails>(view) {
            override fun onNetSuccess(t: TicketDetails) {
                view.setUsableCouponsSuccess(t)
            }

            override fun onNetFail(code: String, msg: String) {
                view.setUsableCouponsFail(code, msg)

            }
        })
    }

}
