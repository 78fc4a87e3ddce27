/*
 * Callbacks for a screen that shows only the user's points.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.v2.data.point.UserPoints

interface PointsView: OfflineView {

    fun getUserPointsSuccess(t: UserPoints)

    fun getUserPointsFail(code: String, msg: String)
}
