/*
 * Requests a member-center screen can make: user and product lookups, program rights, login QR
 * codes and login results, payment scans, and pay-result queries. All methods except the two scan
 * calls return Unit.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import okhttp3.RequestBody

interface IMemberCenterPersenterK {
    fun getUserInfo(token: String)

    fun getProduct(appkey: String, channelId: String, userId: String, version: String?, prdIds: String)

    fun getProgramRights(token: String,appKey: String,channelId: String,contentUuid: String,version: String,source: String)


    fun getTencentUserInfo(token: String)

    fun getNewTvVipDetails(token: String,appKey: String,productId: String?)

    fun getLoginQr( token: String,
                    client_id: String,
                    app_key: String,
                    channel_code: String,
                    guid: String,
                    qua: String,
                    forward: String,
                    device_info: String)

    fun getMLoginQr( token: String,forward: String)

    fun getLoginResult( token: String, code: String)


    /**
     * Only these two scan methods return a value, a Long. The other methods here return nothing.
     */
    fun preUnifyScan(token: String,requestBody: RequestBody):Long
    fun preRenewScan(token: String,requestBody: RequestBody):Long

    fun queryPayResult(token: String,code: String,renewalFlag:Boolean)
}
