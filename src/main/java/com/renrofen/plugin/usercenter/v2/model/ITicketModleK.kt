/*
 * Contract that fetches usable coupons with a token, an app key, a vuSession and an access token.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.plugin.usercenter.v2.data.ticket.TicketDetails

interface ITicketModleK {
    fun getUsableCoupons(token: String, appKey: String, vuSession: String, accessToken: String, observe: INetObserve<TicketDetails>)
}
