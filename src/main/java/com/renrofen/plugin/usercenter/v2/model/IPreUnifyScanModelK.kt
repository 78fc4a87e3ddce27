/*
 * Contract for a unified scan order posted as a request body.
 */
package com.renrofen.plugin.usercenter.v2.model

import okhttp3.RequestBody

interface IPreUnifyScanModelK {
    fun preUnifyScan(token: String, requestBody: RequestBody, observe: INetObserve<String>)
}
