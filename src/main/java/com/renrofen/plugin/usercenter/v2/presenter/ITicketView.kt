/*
 * Coupon-list-only callbacks: usable coupons arrive as TicketDetails, or failure arrives as code
 * and message.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.v2.data.ticket.TicketDetails

interface ITicketView : OfflineView {
    fun setUsableCouponsSuccess(t: TicketDetails)
    fun setUsableCouponsFail(code: String, msg: String)
}
