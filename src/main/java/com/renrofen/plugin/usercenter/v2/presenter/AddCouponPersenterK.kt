/*
 * Sends the add-coupon screen's four requests through an AddCouponModleK and passes each result
 * back to the AddCouponView given at construction. Each method hands its arguments unchanged to
 * the model, together with an anonymous INetObserve built with the view. That observer's
 * onNetSuccess and onNetFail overrides call the matching success or failure method on the view.
 * Apart from the model, the presenter keeps no state, so it is up to the caller to decide the
 * order of getToken, getUserInfo and bind.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.bean.UserInfoK
import com.renrofen.plugin.usercenter.v2.data.coupon.AddCoupon
import com.renrofen.plugin.usercenter.v2.data.ticket.MZUrl
import com.renrofen.plugin.usercenter.v2.data.ticket.Msg
import com.renrofen.plugin.usercenter.v2.model.AddCouponModleK
import com.renrofen.plugin.usercenter.v2.model.IAddCouponModleK
import com.renrofen.plugin.usercenter.v2.model.INetObserve
import okhttp3.RequestBody

class AddCouponPersenterK(val view: AddCouponView) : IAddCouponPersenterK {
    /**
     * The presenter creates this model itself and offers no way to supply another, so it always
     * talks to AddCouponModleK.
     */
    private val addCouponModleK: IAddCouponModleK = AddCouponModleK()

    override fun tencentMemberQrCode(token: String, forward: String) {
        addCouponModleK.tencentMemberQrCode(token, forward, object : INetObserve<MZUrl>(view){
            override fun onNetSuccess(t: MZUrl) {
                view.tencentMemberQrCodeSuccess(t)
            }

            override fun onNetFail(code: String, msg: String) {
                view.tencentMemberQrCodeFail(code, msg)
            }

        })
    }

    /**
     * The presenter does not build or check signToken and requestBody, so the caller is
     * responsible for what they contain.
     */
    override fun bind(token: String, signToken: String, requestBody: RequestBody) {
        addCouponModleK.bind(token, signToken, requestBody, object : INetObserve<AddCoupon>(view){
            override fun onNetSuccess(t: AddCoupon) {
                view.bindSuccess(t)
            }

            override fun onNetFail(code: String, msg: String) {
                view.bindFail(code, msg)
            }

        })
    }

    /**
     * This request takes no arguments. Its failure goes to getTokenError, which is the only
     * failure callback here not named with Fail.
     */
    override fun getToken() {
        addCouponModleK.getToken(object : INetObserve<Msg>(view){
            override fun onNetSuccess(t: Msg) {
                view.getTokenSuccess(t)
            }

            override fun onNetFail(code: String, msg: String) {
                view.getTokenError(code, msg)
            }

        })
    }

    override fun getUserInfo(token: String) {
        addCouponModleK.getUserInfo(token, object : INetObserve<UserInfoK>(view){
            override fun onNetSuccess(t: UserInfoK) {
                view.getUserInfoSuccess(t)
            }

            override fun onNetFail(code: String, msg: String) {
                view.getUserInfoFail(code, msg)
            }

        })
    }
}
