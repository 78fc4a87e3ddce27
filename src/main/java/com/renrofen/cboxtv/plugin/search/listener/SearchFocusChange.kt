package com.renrofen.cboxtv.plugin.search.listener

/**
 * Told which result tab took focus.
 */
interface SearchFocusChange {
    fun onSearchFocusChange(position: Int)
}
