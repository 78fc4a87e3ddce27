package com.renrofen.cboxtv.plugin.search.listener

/**
 * Gets the keyboard's input text each time it changes.
 */
interface OnReturnInputString {
    fun onReturnInputString(inputStr: String)
}
