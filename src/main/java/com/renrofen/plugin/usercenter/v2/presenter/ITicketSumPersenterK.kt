/*
 * Declares four requests: usable coupons, getTencentOnly by app key and ids, token fetch, and
 * ticket use that sends a caller-built RequestBody with two tokens.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import okhttp3.RequestBody

interface ITicketSumPersenterK {
    fun getUsableCoupons(token: String,appKey: String, vuSession: String, accessToken: String)

    fun getTencentOnly(appKey: String, cid: String, vid: String, pid: String, userId: String)
    fun getToken()
    fun useTicket(token: String,signToken: String,requestBody: RequestBody)
}
