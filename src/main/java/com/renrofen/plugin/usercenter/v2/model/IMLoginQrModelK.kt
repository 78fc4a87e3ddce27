/*
 * Contract that fetches an M login QR string for a token and a forward value.
 */
package com.renrofen.plugin.usercenter.v2.model

interface IMLoginQrModelK {
    fun getMLoginQr(token: String, forward: String, observe: INetObserve<String>)
}
