package com.renrofen.cboxtv.plugin.search.listener

/**
 * Asked to give focus back to the tab list when focus leaves the top of the results.
 */
interface RecyclerFocus {
    fun setRecyclerFocus()
}
