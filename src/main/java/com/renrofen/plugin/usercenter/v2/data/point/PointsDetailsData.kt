/*
 * One page of PointsDetailsDataBean entries, with nullable nextId and prevId strings.
 */
package com.renrofen.plugin.usercenter.v2.data.point

class PointsDetailsData {
    var data: List<PointsDetailsDataBean>? = null
    var nextId: String? = null
    var prevId: String? = null
}
