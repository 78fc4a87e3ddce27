/*
 * Holds one alternate entry: content id, content type, title and hImage, all nullable.
 */
package com.renrofen.cms.bean

data class Alternate(
    var contentID: String? = null,
    var contentType: String? = null,
    var title: String? = null,
    var hImage: String? = null
)
