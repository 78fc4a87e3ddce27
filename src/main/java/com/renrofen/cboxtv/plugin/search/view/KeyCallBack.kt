/*
 * Callback through which a key is passed as a string.
 */
package com.renrofen.cboxtv.plugin.search.view

/**
 * 按键回调
 */
interface KeyCallBack {
    fun  keyCallBack(key:String)
}
