/*
 * Contract for loading unused vouchers and a member QR url for the coupon screen.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.plugin.usercenter.v2.data.ticket.MZUrl
import com.renrofen.plugin.usercenter.v2.data.ticket.UnusedVouchers

interface ICouponModleK {
    fun getUnusedVouchers(token: String, appKey: String, channelCode: String, observe: INetObserve<UnusedVouchers>)
    fun tencentMemberQrCode(token: String, forward: String, observe: INetObserve<MZUrl>)
}
