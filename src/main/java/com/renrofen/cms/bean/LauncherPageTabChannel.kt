/*
 * A response wrapper: error code and message plus a nullable list of PageTabInfo entries.
 */
package com.renrofen.cms.bean

data class LauncherPageTabChannel(
    var errorCode: String? = null,
    var errorMessage: String? = null,
    var data: List<PageTabInfo>? = null
)
