/*
 * Response wrapper holding a list of PointExchangeBean items plus nullable error fields.
 */
package com.renrofen.plugin.usercenter.v2.data.point

/**
 * 兑换产品列表
 */
class PointsExchangeList {
    var data: List<PointExchangeBean>? = null
    var error: String? = null
    var error_description: String? = null
}
