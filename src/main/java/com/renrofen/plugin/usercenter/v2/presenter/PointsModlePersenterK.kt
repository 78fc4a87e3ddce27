/*
 * Requests the user's points and reports the result to a PointsView.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.v2.data.point.UserPoints
import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.plugin.usercenter.v2.model.IPointsModleK
import com.renrofen.plugin.usercenter.v2.model.PointsModleK

class PointsModlePersenterK constructor(
    var view: PointsView) : IPointsModlePersenterK {

    private val pointsModleK: IPointsModleK = PointsModleK()

    override fun getUserPoints(token: String) {
        pointsModleK.getUserPoints(token, object : INetObserve<UserPoints>(view) {
            // This override reads the presenter's var view when the response arrives, not when the
            // request started, so reassigning view in between redirects the result; the view
            // handed to the INetObserve constructor stays the original one.
            override fun onNetSuccess(t: UserPoints) {
                view.getUserPointsSuccess(t)
            }

            override fun onNetFail(code: String, msg: String) {
                view.getUserPointsFail(code, msg)
            }
        })
    }

}
