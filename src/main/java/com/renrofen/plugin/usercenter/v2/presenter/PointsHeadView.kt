/*
 * Callbacks for a header that receives user info as a raw String.
 */
package com.renrofen.plugin.usercenter.v2.presenter

interface PointsHeadView : OfflineView {

    fun getUserInfoSuccess(t: String)

    fun onFail(code: String, msg: String)
}
