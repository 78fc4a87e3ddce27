package com.renrofen.cms.bean

/**
 * One live window, times as "yyyy-MM-dd HH:mm:ss".
 */
data class LiveParam(
    var liveDuration: String? = null,
    var startTime: String? = null,
    var endTime: String? = null
)
