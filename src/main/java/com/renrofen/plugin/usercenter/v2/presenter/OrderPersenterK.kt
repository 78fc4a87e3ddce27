/*
 * Passes a token and forward value to its own CouponModleK.tencentMemberQrCode and hands the
 * resulting MZUrl, or the failure code and message, to the OrderView.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.v2.data.ticket.MZUrl
import com.renrofen.plugin.usercenter.v2.model.CouponModleK
import com.renrofen.plugin.usercenter.v2.model.ICouponModleK
import com.renrofen.plugin.usercenter.v2.model.INetObserve

class OrderPersenterK(val view: OrderView):IOrderPersenterK {
    private val couponModleK:ICouponModleK = CouponModleK()

    override fun tencentMemberQrCode(token: String, forward: String) {
        // The view is given to INetObserve as well as being called from both branches.
        couponModleK.tencentMemberQrCode(token, forward, object : INetObserve<MZUrl>(view){
            override fun onNetSuccess(t: MZUrl) {
                view.tencentMemberQrCodeSuccess(t)
            }

            override fun onNetFail(code: String, msg: String) {
                view.tencentMemberQrCodeFail(code,msg)
            }

        })
    }
}
