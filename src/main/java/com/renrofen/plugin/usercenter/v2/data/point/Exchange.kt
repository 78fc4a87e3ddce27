/*
 * Mutable holder used as the exchange half of MyExchangeBean; it has the same fourteen fields as
 * PointExchangeBean but is a separate type, and every property defaults to null, so callers must
 * null-check each one.
 */
package com.renrofen.plugin.usercenter.v2.data.point

class Exchange {
    var appId: String? = null
    var creater: String? = null
    var disable: Boolean? = null
    var gmtCreate: String? = null
    var gmtModified: String? = null
    var id: Int? = null
    var image: String? = null
    var integral: Int? = null
    var lockVersion: Int? = null
    var name: String? = null
    var operator: String? = null
    var remarks: String? = null
    var targetId: String? = null
    var type: Int? = null
}
