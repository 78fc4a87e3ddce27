/*
 * Forwards four ticket requests (getTencentOnly, token, usable coupons, ticket redemption) from
 * the view to one of two models, and routes each reply back to a matching success or error method
 * on the same view. Each call builds a fresh anonymous INetObserve constructed with the view, so
 * onNetSuccess and onNetFail map one-to-one onto view callbacks. The presenter keeps no state
 * beyond the view and the two model instances, so the calls need no particular order.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.v2.Pay.TencentProducts
import com.renrofen.plugin.usercenter.v2.data.ticket.Msg
import com.renrofen.plugin.usercenter.v2.data.ticket.TicketDetails
import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.plugin.usercenter.v2.model.ITicketModleK
import com.renrofen.plugin.usercenter.v2.model.ITicketSumModleK
import com.renrofen.plugin.usercenter.v2.model.TicketModleK
import com.renrofen.plugin.usercenter.v2.model.TicketSumModleK

import okhttp3.RequestBody

/**
 * ITicketSumView is an OfflineView, so every request hands the view itself to INetObserve.
 */
class TicketSumPersenterK(val view: ITicketSumView) : ITicketSumPersenterK {
    /**
     * Coupon lookups go through this model; the other three calls go through ticketSumModel below.
     */
    private val ticketModel: ITicketModleK = TicketModleK()
    private val ticketSumModel: ITicketSumModleK = TicketSumModleK()


    //获取腾讯产品信息
    override fun getTencentOnly(appKey: String, cid: String, vid: String, pid: String, userId: String) {
        // The fifth argument is always an empty string here; callers of this method have no way to
        // set it.
        ticketSumModel.getTencentOnly(appKey, cid, vid, pid, "", userId, object : INetObserve<TencentProducts>(view){
            override fun onNetSuccess(t: TencentProducts) {
                view.getTencentOnlySuccess(t)
            }

            override fun onNetFail(code: String, msg: String) {
                view.getTencentOnlyError(code, msg)
            }
        })
    }

    //获取Token
    override fun getToken() {
        ticketSumModel.getToken(object : INetObserve<Msg>(view){
            override fun onNetSuccess(t: Msg) {
                view.getTokenSuccess(t)
            }

            override fun onNetFail(code: String, msg: String) {
                view.getTokenError(code, msg)
            }
        })
    }

    //获取可用票券
    override fun getUsableCoupons(token: String, appKey: String, vuSession: String, accessToken: String) {
        ticketModel.getUsableCoupons(token, appKey, vuSession, accessToken, object : INetObserve<TicketDetails>(view){
            override fun onNetSuccess(t: TicketDetails) {
                view.setUsableCouponsSuccess(t)
            }

            override fun onNetFail(code: String, msg: String) {
                view.setUsableCouponsFail(code, msg)
            }
        })
    }

    //兑换票券
    override fun useTicket(token: String, signToken: String, requestBody: RequestBody) {
        // The request body is passed on unchanged, and success hands the returned Msg to the view.
        ticketSumModel.useTicket(token, signToken, requestBody, object : INetObserve<Msg>(view){
            override fun onNetSuccess(t: Msg) {
                view.setUseTicketSuccess(t)
            }

            override fun onNetFail(code: String, msg: String) {
                view.setUseTicketFail(code, msg)
            }
        })
    }
}
