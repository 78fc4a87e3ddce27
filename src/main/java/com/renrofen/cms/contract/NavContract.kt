/*
 * Defines the view and presenter pair that loads the top navigation list. MainNavPresenter asks
 * CmsRequests for the nav data, parses the JSON reply into a ModelResult of Nav items, and hands
 * either the data or the error to the view. stop cancels the request still in flight.
 */
package com.renrofen.cms.contract

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.Executor
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Nav
import com.renrofen.pub.utils.GsonUtil

class NavContract {

    interface View : ICmsView {
        fun onNavResult(context: Context, result: List<Nav>?)
    }

    interface Presenter : IPresenter {
        /**
         * 获取顶部导航内容
         */
        fun requestNav()
    }

    class MainNavPresenter(val context: Context, val view: View?) : Presenter {

        /**
         * Holds the executor of the latest requestNav call only. stop cancels just that request,
         * and calling requestNav again replaces the one stored here.
         */
        private var executor: Executor? = null

        override fun requestNav() {
            executor = CmsRequests.getNav(object : CmsResultCallback {
                override fun onCmsResult(json: String?, id: Long) {
                    val result: ModelResult<List<Nav>>? =
                        GsonUtil.fromjson(json, object : TypeToken<ModelResult<List<Nav>>>() {}.type)
                    // A reply that parses to null counts as a failure and reaches onError with a
                    // null code and message.
                    if (result?.isOk() == true) {
                        view?.onNavResult(context, result.data)
                    } else {
                        view?.onError(context, result?.errorCode, result?.errorMessage)
                    }
                }

                override fun onCmsError(id: Long, code: String?, desc: String?) {
                    view?.onError(context, code, desc)
                }
            })
        }

        override fun stop() {
            executor?.cancel()
        }

        override fun destroy() {

        }
    }
}
