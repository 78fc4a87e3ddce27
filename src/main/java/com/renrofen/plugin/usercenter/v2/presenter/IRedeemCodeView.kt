/*
 * Callback contract a screen implements for four requests: redeem code, member QR code, token and
 * user info. Each has a success method with the parsed result and a failure method with a code and
 * message.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.bean.UserInfoK
import com.renrofen.plugin.usercenter.v2.data.ticket.MZUrl
import com.renrofen.plugin.usercenter.v2.data.ticket.Msg

/**
 * UserInfoK here is the usercenter bean, not the cms bean that IUserInfoPreSenterK uses.
 */
interface IRedeemCodeView : OfflineView {
    fun setRedeemCodeSuccess(t: String)
    fun setRedeemCodeFail(code: String, msg: String)
    fun tencentMemberQrCodeSuccess(t: MZUrl)
    fun tencentMemberQrCodeFail(code: String, msg: String)
    fun getTokenSuccess(t: Msg)
    fun getTokenError(code: String, msg: String)
    fun getUserInfoSuccess(userInfo: UserInfoK)
    fun getUserInfoFail(code: String, msg: String)
}
