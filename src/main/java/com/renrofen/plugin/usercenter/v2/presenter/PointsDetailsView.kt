/*
 * Callbacks a screen implements to receive the points record list and the user's points, with a
 * code and message pair for each failure.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.v2.data.point.PointsDetails
import com.renrofen.plugin.usercenter.v2.data.point.UserPoints

interface PointsDetailsView : OfflineView {
    fun getRecordListSuccess(pointsDetails: PointsDetails)

    fun getRecordListFails(code: String, msg: String)

    fun getUserPointsSuccess(t: UserPoints)

    fun getUserPointsFail(code: String, msg: String)

}
