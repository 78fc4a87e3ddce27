/*
 * Callbacks for the points exchange screen: one success and one failure method per request made by
 * PointsExchangePersenterK, with failures carrying a code and a message string.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.v2.data.point.MyExchangeList
import com.renrofen.plugin.usercenter.v2.data.point.PointsExchangeList
import com.renrofen.plugin.usercenter.v2.data.point.UserPoints

interface PointsExchangeView:OfflineView {
    fun getUserPointsSuccess(t: UserPoints)

    fun getUserPointsFail(code: String, msg: String)

    fun getExchangeListSuccess(t: MyExchangeList)

    fun getExchangeListFails(code: String, msg: String)

    fun getPointsExchangeListSuccess(t: PointsExchangeList)

    fun getPointsExchangeListFails(code: String, msg: String)
}
