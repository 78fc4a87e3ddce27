/*
 * Callbacks for the VIP-details request: the result string, or a code and message through onFail.
 */
package com.renrofen.plugin.usercenter.v2.presenter

interface LoginView :  OfflineView{
    fun getNewTvVipDetailsSuccess(t: String)
    fun onFail(code: String, msg: String)
}
