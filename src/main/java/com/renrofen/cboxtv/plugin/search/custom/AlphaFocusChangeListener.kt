/*
 * Shared, stateless listener that shows a focused view at full opacity and dims an unfocused one
 * to 40%.
 */
package com.renrofen.cboxtv.plugin.search.custom

import android.view.View

internal object AlphaFocusChangeListener : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        v?.alpha = if (hasFocus) 1f else 0.4f
    }
}
