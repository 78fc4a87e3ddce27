package com.renrofen.cms.bean

/**
 * The video a block cell plays in place: a live stream with its time windows.
 */
data class Video(
    var videoType: String? = null,
    var liveUrl: String? = null,
    var liveParam: List<LiveParam>? = null
)
