/*
 * An error code and message, plus a data list that defaults to empty rather than null.
 */
package com.renrofen.cms.bean

data class TencentCsPs(
    var errorCode: String? = null,
    var errorMessage: String? = null,
    var data: List<TencentCsPsData> = ArrayList()
)
