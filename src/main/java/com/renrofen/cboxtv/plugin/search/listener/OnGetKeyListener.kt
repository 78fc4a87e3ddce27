package com.renrofen.cboxtv.plugin.search.listener

/**
 * Told of the keyword the user typed or picked (a suggestion or letters).
 */
interface OnGetKeyListener {
    fun notifyKeywords(key: String)
}
