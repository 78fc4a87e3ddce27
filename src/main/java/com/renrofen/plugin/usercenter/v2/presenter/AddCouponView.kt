/*
 * Callbacks that AddCouponPersenterK calls, with one success and one failure method for each of
 * its four requests. Each failure method receives the code and message from onNetFail.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.bean.UserInfoK
import com.renrofen.plugin.usercenter.v2.data.coupon.AddCoupon
import com.renrofen.plugin.usercenter.v2.data.ticket.MZUrl
import com.renrofen.plugin.usercenter.v2.data.ticket.Msg

interface AddCouponView: OfflineView {
    fun tencentMemberQrCodeSuccess (t: MZUrl)
    fun tencentMemberQrCodeFail (code: String, msg: String)

    fun bindSuccess (t: AddCoupon)
    fun bindFail (code: String, msg: String)

    fun getTokenSuccess (t: Msg)
    fun getTokenError (code: String, msg: String)

    fun getUserInfoSuccess (userInfo: UserInfoK)
    fun getUserInfoFail(code: String, msg: String)

}
