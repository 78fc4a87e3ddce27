/*
 * One entry of PointsDetailsData.data; every field, including the numeric changeType and
 * integralChange, may be null.
 */
package com.renrofen.plugin.usercenter.v2.data.point

/**
 * 积分详情
 */
class PointsDetailsDataBean {
    var changeType: Int? = null
    var gmtCreate: String? = null
    var id: String? = null
    var integralChange: Int? = null
    var title: String? = null
}
