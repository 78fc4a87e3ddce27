/*
 * Drives a redeem code screen through two models: AddCouponModleK serves user info, a member QR
 * code link and a token, while RedeemCodeModelK submits the redemption itself. Each method starts
 * one request, and its INetObserve forwards the result to one success or failure callback on
 * IRedeemCodeView. The presenter stores no results, so any value a later call takes, such as
 * signToken or the request body, must be supplied by the caller.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.bean.UserInfoK
import com.renrofen.plugin.usercenter.v2.data.ticket.MZUrl
import com.renrofen.plugin.usercenter.v2.data.ticket.Msg
import com.renrofen.plugin.usercenter.v2.model.AddCouponModleK
import com.renrofen.plugin.usercenter.v2.model.IAddCouponModleK
import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.plugin.usercenter.v2.model.IRedeemCodeModelK
import com.renrofen.plugin.usercenter.v2.model.RedeemCodeModelK

import okhttp3.RequestBody

class RedeemCodePersenterK(
    val view: IRedeemCodeView
) : IRedeemCodePersenterK {

    private val redeemCodeModelK: IRedeemCodeModelK = RedeemCodeModelK()
    private val addCouponModleK: IAddCouponModleK = AddCouponModleK()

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

    /**
     * forward is passed to the model as it is, and a successful response arrives as an MZUrl.
     */
    override fun tencentMemberQrCode(token: String, forward: String) {
        addCouponModleK.tencentMemberQrCode(token, forward, object :
            INetObserve<MZUrl>(view) {
            override fun onNetSuccess(t: MZUrl) {
                view.tencentMemberQrCodeSuccess(t)
            }

            override fun onNetFail(code: String, msg: String) {
                view.tencentMemberQrCodeFail(code, msg)
            }
        })
    }

    /**
     * The caller builds the RequestBody and it is handed over unchanged; the presenter neither
     * reads nor validates it.
     */
    override fun redeemCode(token: String, signToken: String, requestBody: RequestBody) {
        redeemCodeModelK.redeemCode(token, signToken, requestBody, object : INetObserve<String>(view) {
            override fun onNetSuccess(t: String) {
                view.setRedeemCodeSuccess(t)
            }

            override fun onNetFail(code: String, msg: String) {
                view.setRedeemCodeFail(code, msg)
            }
        })
    }

    /**
     * Unlike the other methods, this request takes no token argument.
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
}
