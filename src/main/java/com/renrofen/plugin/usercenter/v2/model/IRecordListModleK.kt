/*
 * Contract for points records. It takes a nullable token, a prev flag, a count and a nullable
 * queryId, and returns PointsDetails.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.plugin.usercenter.v2.data.point.PointsDetails

interface IRecordListModleK {
    fun getRecordList(
        token: String?,
        prev: Boolean,
        count: Int,
        queryId: String?,
        observe: INetObserve<PointsDetails>
    )
}
