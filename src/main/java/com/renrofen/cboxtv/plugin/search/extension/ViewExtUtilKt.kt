/*
 * Focus animations: one scales a view up to 110% about its center over 150 ms, and the other
 * scales it back.
 */
@file:JvmName("ViewExtUtilKt")

package com.renrofen.cboxtv.plugin.search.extension

import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation

fun View.onItemGetFocus() {
    val anim = ScaleAnimation(1f, 1.1f, 1f, 1.1f,
        Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 0.5f)
    // Keeps the final scale after the animation ends, so the item stays enlarged until
    // onItemLoseFocus runs.
    anim.fillAfter = true
    anim.duration = 150
    startAnimation(anim)
}

fun View.onItemLoseFocus() {
    val anim = ScaleAnimation(1.1f, 1f,
        1.1f, 1f,
        Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 0.5f)
    anim.fillAfter = true
    anim.duration = 150
    startAnimation(anim)
}
