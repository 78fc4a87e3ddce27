/*
 * Mutable, all-nullable partner of Exchange inside MyExchangeBean; exchangeId is an Int like
 * Exchange.id, whereas this class's own id is a String.
 */
package com.renrofen.plugin.usercenter.v2.data.point

class Record {
    var exchangeDatetime: String? = null
    var exchangeId: Int? = null
    var exchangePhone: String? = null
    var gmtCreate: String? = null
    var gmtModified: String? = null
    var id: String? = null
    var targetId: String? = null
    var targetType: Int? = null
    var userId: String? = null
    var userPhone: String? = null
}
