/*
 * Response wrapper around a list of MyExchangeBean pairs, with nullable error fields.
 */
package com.renrofen.plugin.usercenter.v2.data.point

/**
 * 我的兑换记录
 */
class MyExchangeList {
    var data: List<MyExchangeBean>? = null
    var error: String? = null
    var error_description: String? = null
}
