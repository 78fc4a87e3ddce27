/*
 * View callbacks for user info: a result string, or an error code and message.
 */
package com.renrofen.plugin.usercenter.v2.presenter

interface UseInfoView: OfflineView{

    fun getUserInfoSuccess(t: String)
    fun onFail(code:String,msg:String)
}
