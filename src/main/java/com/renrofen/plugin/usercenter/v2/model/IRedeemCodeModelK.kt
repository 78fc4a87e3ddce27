/*
 * Contract that redeems a code with a token, a signToken and a body.
 */
package com.renrofen.plugin.usercenter.v2.model

import okhttp3.RequestBody

interface IRedeemCodeModelK {
    fun redeemCode(token: String,signToken: String, requestBody: RequestBody, observe: INetObserve<String>)
}
