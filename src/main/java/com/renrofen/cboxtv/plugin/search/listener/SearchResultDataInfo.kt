package com.renrofen.cboxtv.plugin.search.listener

import com.renrofen.cboxtv.plugin.search.fragment.AbstractBaseFragment

/**
 * Told by a result fragment that its data changed, so the empty/loading view can be updated.
 */
interface SearchResultDataInfo {
    fun updateFragmentList(fragment: AbstractBaseFragment, isGone: Boolean)
}
