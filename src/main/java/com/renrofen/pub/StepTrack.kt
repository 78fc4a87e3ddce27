/*
 * StepTrack logs elapsed uptime per step and since the start, keeping both marks in two shared
 * fields. startTrack must run first. Otherwise the totals are measured from zero, which is full
 * uptime.
 */
package com.renrofen.pub

import android.os.SystemClock
import android.util.Log

// 性能统计，工具类
object StepTrack {
    @JvmStatic
    var now = 0L
    @JvmStatic
    var startTime = 0L
    const val TAG = "StepTrack"

    @JvmStatic
    fun startTrack() {
        now = SystemClock.uptimeMillis()
        startTime = SystemClock.uptimeMillis()
        Log.e(TAG, "startTrack")
    }

    @JvmStatic
    fun trackStep(stepName: String = "") {
        val allEnd = SystemClock.uptimeMillis()
        Log.e(
            TAG,
            "track $stepName , step use:${allEnd - now} , all track use:${allEnd - startTime}"
        )
        // This moves the step mark forward. For example, with startTrack at 1000, steps at 1300
        // and 1450 log 300/300, then 150/450.
        now = allEnd
    }

    @JvmStatic
    fun endStep() {
        // After this, a trackStep call without a new startTrack reports the whole uptime.
        now = 0L
        startTime = 0L
    }
}
