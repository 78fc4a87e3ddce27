/*
 * Callbacks a view implements to receive a program-rights result or failure.
 */
package com.renrofen.plugin.usercenter.v2.presenter

interface UserCenterStatusView : OfflineView {
    fun getProgramRightsSuccess(bugFlag: Boolean)
    fun onFail(code: String, msg: String)
}
