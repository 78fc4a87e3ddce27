/*
 * Outer response wrapper; its data holds one PointsDetailsData page, alongside nullable error
 * fields.
 */
package com.renrofen.plugin.usercenter.v2.data.point

class PointsDetails {
    var data: PointsDetailsData? = null
    var error: String? = null
    var error_description: String? = null
}
