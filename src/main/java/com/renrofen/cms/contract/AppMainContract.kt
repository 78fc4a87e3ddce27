/*
 * Drives a minute clock on the main thread: one Runnable reads ServerTime, hands it to the view
 * and reschedules itself. The constructor and onResume post it, and stop or destroy remove it, so
 * at most one tick is pending at a time.
 */
package com.renrofen.cms.contract

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.renrofen.libs.ServerTime

/**
 * The main page's clock: the view gets the server time at once, on every resume and then at the
 * start of every minute until destroy().
 */
class AppMainContract {

    interface View : ICmsView {
        fun getTargetView(): android.view.View?
        fun getLogoView(): android.view.View?
        fun syncServerTime(time: Long?)
    }

    interface Presenter : IPresenter {
        fun onResume()
    }

    class MainPresenter(val context: Context, val view: View?) : Presenter {

        companion object {
            private const val MINUTE = 60 * 1000L
        }

        private val handler = Handler(Looper.getMainLooper())
        private val tick = object : Runnable {
            override fun run() {
                val now = ServerTime.currentTimeMillis()
                view?.syncServerTime(now)
                // Waits until the next whole minute of server time. For example, 45,300 ms past
                // the minute gives 60,000 − 45,300 = 14,700 ms, and a time exactly on the minute
                // waits a full 60,000 ms.
                handler.postDelayed(this, MINUTE - now % MINUTE)
            }
        }

        init {
            handler.post(tick)
        }

        override fun onResume() {
            // Removing first keeps a resume from starting a second chain of ticks; the fresh post
            // then delivers the time on the next main-loop turn.
            handler.removeCallbacks(tick)
            handler.post(tick)
        }

        override fun stop() {
            handler.removeCallbacks(tick)
        }

        override fun destroy() {
            stop()
        }
    }
}
