/*
 * Contract that fetches a user's points balance as UserPoints.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.plugin.usercenter.v2.data.point.UserPoints

interface IPointsModleK {
    fun getUserPoints(token: String, observe: INetObserve<UserPoints>)
}
