/*
 * Contract that queries a pay result by code, with a renewal flag.
 */
package com.renrofen.plugin.usercenter.v2.model

interface IQueryPayResultModelK {
    fun queryPayResult(token: String, code: String, renewalFlag: Boolean, observe: INetObserve<String>)
}
