/*
 * LinearLayoutManager for vertical lists whose smooth scrolls run through a LinearSmoothScroller
 * paced by the speed field instead of the default pace. Both smoothScrollToPosition overloads end
 * in the override, which makes a new scroller for each call, so setSpeed affects scrolls started
 * after it.
 */
package com.renrofen.cboxtv.plugin.search.utils

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSmoothScroller
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics

/**
 * Vertical LinearLayoutManager whose smooth scroll speed is set by setSpeed: a larger value
 * scrolls more slowly (milliseconds per pixel = speed * 1000 / densityDpi).
 */
class ScrollSpeedLinearLayoutManger(context: Context) : LinearLayoutManager(context, VERTICAL, false) {

    private var speed = 0.03f

    fun setSpeed(speed: Float) {
        this.speed = speed
    }

    fun smoothScrollToPosition(recyclerView: RecyclerView, position: Int) {
        // Passes a null state, which the override does not use.
        smoothScrollToPosition(recyclerView, null, position)
    }

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val smoothScroller = object : LinearSmoothScroller(recyclerView.context) {
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                // The value is milliseconds per pixel; with the default 0.03 on a 320 dpi screen
                // it is 0.09375, about 94 ms per 1000 pixels.
                return speed * 1000f / displayMetrics.densityDpi
            }
        }
        smoothScroller.targetPosition = position
        startSmoothScroll(smoothScroller)
    }
}
