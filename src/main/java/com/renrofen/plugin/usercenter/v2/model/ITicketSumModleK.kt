/*
 * Ticket-use contract: getToken supplies a Msg, and useTicket posts a body with token and
 * signToken. In the rights lookup, voidType defaults to "0", and implementations keep that
 * default.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.plugin.usercenter.v2.Pay.TencentProducts
import com.renrofen.plugin.usercenter.v2.data.ticket.Msg
import okhttp3.RequestBody

interface ITicketSumModleK {
    fun getToken(observe: INetObserve<Msg>)
    /**
     * Like bind and redeemCode, this call needs a signToken in addition to the user token.
     */
    fun useTicket(token: String,signToken: String, requestBody: RequestBody, observe: INetObserve<Msg>)

    /**
     * 获取权益
     * appKey 	appkey
     * cid 频道id
     * userId 	用户id
     * */
    fun getTencentOnly(appKey: String, cid: String,  vid: String, pid: String, voidType: String = "0", userId: String, observe: INetObserve<TencentProducts>)
}
