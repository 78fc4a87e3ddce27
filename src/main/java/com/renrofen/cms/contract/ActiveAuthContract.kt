/*
 * Runs two requests in a fixed order. active() starts activation, and only its success callback
 * calls auth, so auth never starts after a failed activation or after destroy. The presenter keeps
 * one executor field that each step overwrites, so stop() cancels whichever request is current.
 * Failures report the step number and an integer that toStatus builds from the error code or from
 * the auth reply's statusCode.
 */
package com.renrofen.cms.contract

import android.content.Context
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.Executor
import org.json.JSONObject

/**
 * Device activation (step 1, stores the uuid) followed by device auth (step 2).
 */
class ActiveAuthContract {

    interface View : ICmsView {
        fun activeResult()
        fun authResult()

        /**
         * @param stepNum 1 activation, 2 auth
         * @param statusCode the server's status, or the request's error code
         */
        fun failed(stepNum: Int, statusCode: Int)
    }

    interface Presenter : IPresenter {
        fun active()
    }

    class ActiveAuthPresenter(val context: Context, val view: View?) : Presenter {

        private var executor: Executor? = null
        /**
         * destroy() sets this before cancelling, so a callback that still arrives is dropped
         * instead of reaching a torn-down view.
         */
        private var isDestroy = false

        override fun active() {
            executor = CmsRequests.active(object : CmsResultCallback {
                override fun onCmsResult(result: String?, reqId: Long) {
                    if (isDestroy) {
                        return
                    }
                    view?.activeResult()
                    // Starts only after the view has heard of activation, and its executor
                    // replaces the activation one.
                    auth()
                }

                override fun onCmsError(reqId: Long, code: String?, desc: String?) {
                    if (!isDestroy) {
                        view?.failed(1, toStatus(code))
                    }
                }
            })
        }

        private fun auth() {
            executor = CmsRequests.auth(object : CmsResultCallback {
                override fun onCmsResult(result: String?, reqId: Long) {
                    if (isDestroy) {
                        return
                    }
                    val statusCode = try {
                        // A null result becomes "", which JSONObject rejects, and a reply without
                        // statusCode gives "" from optString. Either way statusCode ends up empty
                        // and the failure path reports -1.
                        JSONObject(result ?: "").optString("statusCode")
                    } catch (e: Exception) {
                        ""
                    }
                    // Only the text "1" is success; for example, "0" gives failed(2, 0) and "abc"
                    // gives failed(2, -1).
                    if ("1" == statusCode) {
                        view?.authResult()
                    } else {
                        view?.failed(2, toStatus(statusCode))
                    }
                }

                override fun onCmsError(reqId: Long, code: String?, desc: String?) {
                    if (!isDestroy) {
                        view?.failed(2, toStatus(code))
                    }
                }
            })
        }

        private fun toStatus(code: String?): Int {
            // For example, "403" becomes 403, while null or non-numeric text becomes -1.
            return code?.toIntOrNull() ?: -1
        }

        override fun stop() {
            executor?.cancel()
        }

        override fun destroy() {
            isDestroy = true
            stop()
        }
    }
}
