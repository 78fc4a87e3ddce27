/*
 * Counts outstanding requests: increase and down each move the count by one, down also notifies
 * the listener, and isFinish reports when the count is back at zero.
 */
package com.renrofen.provider.tools

import android.util.Log

class RequestController(var listener: CountDownListener?) {

    companion object {
        const val TIME_DELAY = 30 * 1000
    }

    interface CountDownListener {
        fun onCountDown()
    }

    private var count = 0

    fun increase() {
        count++
        Log.d("Count", "increase() count=$count")
    }

    fun down() {
        count--
        Log.d("Count", "down() count=$count")
        listener?.onCountDown()
    }

    fun isFinish(): Boolean {
        return count == 0
    }

    fun clear() {
        Log.d("Count", "clear()")
        count = 0
    }
}
