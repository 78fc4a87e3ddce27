/*
 * Contract that delivers the list of items that can be exchanged for points.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.plugin.usercenter.v2.data.point.PointsExchangeList

interface IPointsExchangeModleK {
    fun getPointsExchangeList(observe: INetObserve<PointsExchangeList>)
}
