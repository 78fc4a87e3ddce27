/*
 * Contract for a renewal scan order posted as a request body.
 */
package com.renrofen.plugin.usercenter.v2.model

import okhttp3.RequestBody

interface IPreRenewScanModelK {
    fun preRenewScan(token: String, requestBody: RequestBody, observe: INetObserve<String>)
}
