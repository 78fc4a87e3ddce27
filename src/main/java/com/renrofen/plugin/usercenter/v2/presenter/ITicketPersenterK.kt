/*
 * Declares one request for usable coupons, taking token, app key, session and access token.
 */
package com.renrofen.plugin.usercenter.v2.presenter

interface ITicketPersenterK {
    fun getUsableCoupons(token: String,appKey: String, vuSession: String, accessToken: String)
}
