package com.renrofen.cms.bean

/**
 * cdn实体类
 */
data class CdnUrl(
    var CNDId: String? = null,
    var mediaType: String? = null,
    var playURL: String? = null
)
