/*
 * Contract for the coupon-adding flow: it loads user info, gets a QR url and a token message, and
 * binds a coupon.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.plugin.usercenter.bean.UserInfoK
import com.renrofen.plugin.usercenter.v2.data.coupon.AddCoupon
import com.renrofen.plugin.usercenter.v2.data.ticket.MZUrl
import com.renrofen.plugin.usercenter.v2.data.ticket.Msg
import okhttp3.RequestBody

interface IAddCouponModleK {
    fun getUserInfo(token: String, observe: INetObserve<UserInfoK>)
    fun tencentMemberQrCode(token: String, forward: String, observe: INetObserve<MZUrl>)
    /**
     * bind needs a signToken next to the user token, and that token presumably comes from
     * getToken's Msg.
     */
    fun bind(token: String, signToken: String, requestBody: RequestBody, observe: INetObserve<AddCoupon>)
    fun getToken(observe: INetObserve<Msg>)
}
