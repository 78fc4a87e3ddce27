/*
 * Serves a points exchange screen by forwarding three independent requests (user points, the
 * exchange list and the points exchange list), each to its own model. Every request gets a fresh
 * INetObserve built with the view, whose overrides route the result to the matching success or
 * failure method of PointsExchangeView. The presenter keeps no state between calls, so repeated
 * calls simply issue new requests and the view must cope with responses arriving in any order.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.v2.data.point.MyExchangeList
import com.renrofen.plugin.usercenter.v2.data.point.PointsExchangeList
import com.renrofen.plugin.usercenter.v2.data.point.UserPoints
import com.renrofen.plugin.usercenter.v2.model.ExchangeListModleK
import com.renrofen.plugin.usercenter.v2.model.IExchangeListModleK
import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.plugin.usercenter.v2.model.IPointsExchangeModleK
import com.renrofen.plugin.usercenter.v2.model.IPointsModleK
import com.renrofen.plugin.usercenter.v2.model.PointsExchangeModleK
import com.renrofen.plugin.usercenter.v2.model.PointsModleK

class PointsExchangePersenterK(
    val view: PointsExchangeView
) : IPointsExchangePersenterK {

    /**
     * Each model is created per presenter rather than injected, and is used only by the methods
     * below.
     */
    private val pointsExchangeModleK: IPointsExchangeModleK = PointsExchangeModleK()
    private val pointsModleK: IPointsModleK = PointsModleK()
    private val exchangeListModleK: IExchangeListModleK = ExchangeListModleK()

    override fun getUserPoints(token: String) {
        pointsModleK.getUserPoints(token, object : INetObserve<UserPoints>(view) {
            override fun onNetSuccess(t: UserPoints) {
                view.getUserPointsSuccess(t)
            }

            override fun onNetFail(code: String, msg: String) {
                view.getUserPointsFail(code, msg)
            }
        })
    }

    /**
     * No token is passed here, unlike getUserPoints.
     */
    override fun getExchangeList() {
        exchangeListModleK.getExchangeList(object : INetObserve<MyExchangeList>(view) {
            override fun onNetSuccess(t: MyExchangeList) {
                view.getExchangeListSuccess(t)
            }

            override fun onNetFail(code: String, msg: String) {
                view.getExchangeListFails(code, msg)
            }
        })
    }

    override fun getPointsExchangeList() {
        pointsExchangeModleK.getPointsExchangeList(object :
            INetObserve<PointsExchangeList>(view) {
            override fun onNetSuccess(t: PointsExchangeList) {
                view.getPointsExchangeListSuccess(t)
            }

            override fun onNetFail(code: String, msg: String) {
                view.getPointsExchangeListFails(code, msg)
            }
        })
    }

}
