/*
 * The same four requests as IAddCouponPersenterK, with redeemCode in place of bind.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import okhttp3.RequestBody

interface IRedeemCodePersenterK {
    fun tencentMemberQrCode(token: String, forward: String)

    fun redeemCode(token: String,signToken: String, requestBody: RequestBody)

    fun getToken()

    fun getUserInfo(token: String)
}
