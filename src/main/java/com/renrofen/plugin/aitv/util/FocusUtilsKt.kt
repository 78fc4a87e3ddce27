/*
 * Adds an extension that sets a view's focus listener to play FocusUtils' gain or lose animation
 * and then pass the view and focus state to an optional callback.
 */
@file:JvmName("FocusUtilsKt")

package com.renrofen.plugin.aitv.util

import android.view.View

fun View.setOnFocusListenerWithAnim(callback: ((View, Boolean) -> Unit)?) {
    // Replaces any focus listener already on the view.
    this.onFocusChangeListener = object : View.OnFocusChangeListener {
        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            if (hasFocus) {
                FocusUtils.onGetFocus(v!!)
            } else {
                FocusUtils.onLoseFocus(v!!)
            }
            callback?.invoke(v, hasFocus)
        }
    }
}
