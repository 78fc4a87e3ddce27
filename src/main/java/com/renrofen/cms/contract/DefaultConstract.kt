package com.renrofen.cms.contract

import android.content.Context
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.Executor

/**
 * Blocks whose data comes from a full URL (Program/Page dataUrl): the raw JSON goes back to the
 * view with the caller's params.
 */
class DefaultConstract {

    interface View : ICmsView {
        fun onResult(result: String, params: HashMap<*, *>)
    }

    interface Presenter : IPresenter {
        fun request(url: String, params: HashMap<*, *>)
    }

    /**
     * Errors reach onError with the requested URL in the code's place.
     */
    class DefaultPresenter(val context: Context, val view: View?) : Presenter {

        private var executor: Executor? = null
        private var isDestroy = false

        override fun request(url: String, params: HashMap<*, *>) {
            executor = CmsRequests.getJson(url, object : CmsResultCallback {
                override fun onCmsResult(result: String?, reqId: Long) {
                    if (isDestroy) {
                        return
                    }
                    if (result == null) {
                        view?.onError(context, url, "empty result")
                        return
                    }
                    view?.onResult(result, params)
                }

                override fun onCmsError(reqId: Long, code: String?, desc: String?) {
                    if (!isDestroy) {
                        view?.onError(context, url, desc)
                    }
                }
            })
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
