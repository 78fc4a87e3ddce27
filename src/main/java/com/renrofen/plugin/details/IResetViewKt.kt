/*
 * Null-safe extension helpers that blank or hide Android views. Each one does nothing when its
 * receiver is null. Otherwise it clears text, the image or item decorations, or sets visibility to
 * GONE or INVISIBLE.
 */
@file:JvmName("IResetViewKt")

package com.renrofen.plugin.details

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

fun TextView?.resetAndGone() {
    this?.text = ""
    this?.visibility = View.GONE
}

fun TextView?.reset() {
    this?.text = ""
}

fun ImageView?.reset() {
    this?.setImageDrawable(null)
}

fun ImageView?.gone() {
    this?.clearAnimation()
    this?.visibility = View.GONE
}

fun IResetView?.callViewReset() {
    this?.onViewReset()
}

fun View?.gone() {
    this?.visibility = View.GONE
}

fun View?.invisible() {
    this?.visibility = View.INVISIBLE
}

fun RecyclerView?.reset() {
    if (this != null) {
        val count = this.itemDecorationCount
        // 从后往前移除，避免下标偏移
        for (i in count - 1 downTo 0) {
            this.removeItemDecorationAt(i)
        }
    }
}

/**
 * Decorations are removed before hiding, so none remain if the list is shown again.
 */
fun RecyclerView?.resetAndGone() {
    this?.reset()
    this?.visibility = View.GONE

}
