/*
 * One element of ListNoUser.data; all six properties are nullable Strings except finished, which
 * is a nullable Boolean.
 */
package com.renrofen.plugin.usercenter.v2.data.point

class PointTaskBean {
    var finished: Boolean? = null
    var image: String? = null
    var name: String? = null
    var subname: String? = null
    var type: String? = null
    var typeKey: String? = null
}
