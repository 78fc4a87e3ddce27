/*
 * Holds one tab's title, subtitle, image, aspect ratio and apk parameter; all nullable.
 */
package com.renrofen.cms.bean

data class PageTabInfo(
    var title: String? = null,
    var subTitle: String? = null,
    var img: String? = null,
    var aspectRatio: String? = null,
    var apkParam: String? = null
)
