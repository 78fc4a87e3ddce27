/*
 * The two requests that CouponPersenterK implements, answered through CouponView callbacks.
 */
package com.renrofen.plugin.usercenter.v2.presenter

interface ICouponPersenterK {
    fun tencentMemberQrCode(token: String, forward: String)
    fun getUnusedVouchers(token: String, appKey: String, channelCode: String)
}
