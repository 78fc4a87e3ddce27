package com.renrofen.cms.contract

import android.content.Context

/**
 * View side of the contracts. Both hooks do nothing by default (Java sees them as default
 * methods), so a view overrides only what it shows.
 */
interface ICmsView {

    fun tip(context: Context?, message: String?) {
    }

    fun onError(context: Context?, code: String?, desc: String?) {
    }
}
