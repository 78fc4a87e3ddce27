/*
 * Requests a pay-order screen makes: product prices from two sources, user and member info,
 * scan-based order submission, program rights and pay-result queries. Every method here returns
 * Unit.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import okhttp3.RequestBody

interface IPayOrderPresenterK {

    fun getTencentOnly(appKey: String, cid: String, vid: String, pid: String, userId: String)

    fun getNewTvOnly(token: String, channelId: String, prdId: String, appKey: String, userId: String)

    fun requestUserInfo(token: String)

    fun requestMemberInfoNewTv(appKey: String, token: String)

    fun requestMemberInfoTencent(appKey: String, token: String)

    fun getPreTxPointScan(token: String, requestBody: RequestBody)

    fun getProgramRights(token: String,appKey: String,channelId: String,contentUuid: String,version: String,source: String)

    fun queryPayResult(token: String,code: String,renewalFlag:Boolean)

    /**
     * Takes the same parameters as preUnifyScan in IMemberCenterPersenterK, but returns nothing
     * instead of a Long.
     */
    fun preUnifyScan(token: String,requestBody: RequestBody)

    fun preRenewScan(token: String,requestBody: RequestBody)


}
