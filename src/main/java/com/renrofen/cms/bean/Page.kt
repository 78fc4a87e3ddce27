package com.renrofen.cms.bean

/**
 * One block of a page. Callers build local blocks positionally (programs first, layoutCode
 * eighth, blockType ninth), so the order of the parameters is part of the API.
 */
data class Page(
    var programs: List<Program>? = null,
    var blockId: String? = null,
    var blockImg: String? = null,
    var blockTitle: String? = null,
    var hasRecentMsg: String? = null,
    var haveBlockTitle: String? = null,
    var blockSubTitle: String? = null,
    var layoutCode: String? = null,
    var blockType: String? = null,
    var isAI: String? = null,
    var dataUrl: String? = null,
    var pageId: String? = null,
    var pageTitle: String? = null,
    var rowNum: String? = null,
    var colNum: String? = null,
    /** An anchor name for this block, so a jump can focus it. */
    var focusPosition: String? = null
)
