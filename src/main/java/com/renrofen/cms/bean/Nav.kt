package com.renrofen.cms.bean

/**
 * One entry of the navigation bar; isFocus "1" marks the default one, pageType "4" is the
 * search page.
 */
data class Nav(
    var id: String? = null,
    var title: String? = null,
    var focusIcon: String? = null,
    var isFocus: String? = null,
    var child: List<Nav>? = null,
    var pageType: String? = null
)
