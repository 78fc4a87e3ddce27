/*
 * Declares getNewTvVipDetails, which takes a token and an appKey and returns nothing.
 */
package com.renrofen.plugin.usercenter.v2.presenter

interface ILoginPreSenterK {
    fun getNewTvVipDetails(token: String,appKey: String)
}
