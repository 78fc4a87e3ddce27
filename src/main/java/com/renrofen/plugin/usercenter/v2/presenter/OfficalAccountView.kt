/*
 * Callbacks a presenter uses to report the outcome of the user-list request.
 */
package com.renrofen.plugin.usercenter.v2.presenter

interface OfficalAccountView:OfflineView {
    fun getListFail(code:String,msg:String)

    fun getListSuccess(t:Boolean)
}
