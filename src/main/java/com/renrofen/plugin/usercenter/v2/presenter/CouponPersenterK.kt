/*
 * Sends the coupon screen's two requests through a CouponModleK and delivers each result to the
 * CouponView given at construction. Each method passes its arguments straight to the model with an
 * anonymous INetObserve built with the view. The onNetSuccess and onNetFail overrides on that
 * observer call the matching view method.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.v2.data.ticket.MZUrl
import com.renrofen.plugin.usercenter.v2.data.ticket.UnusedVouchers
import com.renrofen.plugin.usercenter.v2.model.CouponModleK
import com.renrofen.plugin.usercenter.v2.model.ICouponModleK
import com.renrofen.plugin.usercenter.v2.model.INetObserve

class CouponPersenterK(val view: CouponView) : ICouponPersenterK{
    private val couponModleK: ICouponModleK = CouponModleK()

    override fun tencentMemberQrCode(token: String, forward: String) {
        couponModleK.tencentMemberQrCode(token, forward, object : INetObserve<MZUrl>(view){
            override fun onNetSuccess(t: MZUrl) {
                view.tencentMemberQrCodeSuccess(t)
            }

            override fun onNetFail(code: String, msg: String) {
                view.tencentMemberQrCodeFail(code, msg)
            }

        })
    }

    /**
     * token, appKey and channelCode reach the model unchanged. A failure arrives on
     * getUnusedVouchersFail as a code and a message.
     */
    override fun getUnusedVouchers(token: String, appKey: String, channelCode: String) {
        couponModleK.getUnusedVouchers(token, appKey, channelCode, object : INetObserve<UnusedVouchers>(view){
            override fun onNetSuccess(t: UnusedVouchers) {
                view.getUnusedVouchersSuccess(t)
            }

            override fun onNetFail(code: String, msg: String) {
                view.getUnusedVouchersFail(code, msg)
            }

        })
    }
}
