/*
 * Requests an add-coupon screen can make. AddCouponPersenterK implements them and answers through
 * AddCouponView.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import okhttp3.RequestBody

interface IAddCouponPersenterK {
    fun tencentMemberQrCode(token: String, forward: String)

    fun bind(token: String, signToken: String, requestBody: RequestBody)

    fun getToken()

    fun getUserInfo(token: String)
}
