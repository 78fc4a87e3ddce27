/*
 * Callback contract for the coupon-summary screen, extending OfflineView. It covers four
 * operations: usable coupons, getTencentOnly, token and ticket use. Each operation has a success
 * method taking its parsed result and a failure method taking a code and message.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.v2.Pay.TencentProducts
import com.renrofen.plugin.usercenter.v2.data.ticket.Msg
import com.renrofen.plugin.usercenter.v2.data.ticket.TicketDetails

interface ITicketSumView : OfflineView {
    fun setUsableCouponsSuccess(t: TicketDetails)
    fun setUsableCouponsFail(code: String, msg: String)

    fun getTencentOnlySuccess(t: TencentProducts)
    fun getTencentOnlyError(code: String, msg: String)

    fun getTokenSuccess(t: Msg)
    fun getTokenError(code: String, msg: String)

    fun setUseTicketSuccess(t: Msg)
    fun setUseTicketFail(code: String, msg: String)
}
