/*
 * Payment contract covering unified and renewal scan orders, the result query, QR refresh,
 * point-scan orders and program rights. Most results are strings.
 */
package com.renrofen.plugin.usercenter.v2.model

import okhttp3.RequestBody

interface IPayModelK {
    fun preUnifyScan(token: String, requestBody: RequestBody, observe: INetObserve<String>)
    fun preRenewScan(token: String, requestBody: RequestBody, observe: INetObserve<String>)
    /**
     * renewalFlag tells the result query whether the order was a renewal.
     */
    fun queryPayResult(token: String, code: String, renewalFlag: Boolean, observe: INetObserve<String>)
    fun refreshQr(token: String, orderId: String, version: String, observe: INetObserve<String>)
    fun getPreTxPointScan(token: String, requestBody: RequestBody, observe: INetObserve<String>)
    /**
     * Rights come back as a Boolean.
     */
    fun getProgramRights(token: String, appKey: String, channelId: String, contentUuid: String, version: String, source: String, observe: INetObserve<Boolean>)
}
