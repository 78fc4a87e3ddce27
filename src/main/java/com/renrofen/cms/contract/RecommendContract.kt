/*
 * Fetches recommended navigation entries through CMS requests and hands them to a view. Each
 * presenter method passes its map to a CmsRequests call, parses the returned JSON into a
 * ModelResult of a Nav list, and sends either the data or an error to the view. The view may be
 * null, in which case results are dropped.
 */
package com.renrofen.cms.contract

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Nav
import com.renrofen.pub.utils.GsonUtil

class RecommendContract {

    interface View : ICmsView {
        fun onRecommendResult(context: Context, result: List<Nav>?)
    }

    interface Presenter : IPresenter {
        fun blockRecommend(map: Map<String, String>?)
        fun relatedRecommend(map: Map<String, String>?)
    }

    /**
     * The context given here is passed back with every view callback, both results and errors.
     */
    class RecommendPresenter(val context: Context, val view: View?) : Presenter {

        override fun blockRecommend(map: Map<String, String>?) {
            CmsRequests.blockRecommend(map, object : CmsResultCallback {
                override fun onCmsResult(json: String?, id: Long) {
                    val result: ModelResult<List<Nav>>? =
                            GsonUtil.fromjson(json,
                                    object : TypeToken<ModelResult<List<Nav>>>() {}.type)
                    // A JSON string that fails to parse and a result that is not OK both go to
                    // onError; in the first case the error code and message arrive as null.
                    if (result?.isOk() == true) {
                        view?.onRecommendResult(context, result.data)
                    } else {
                        view?.onError(context, result?.errorCode, result?.errorMessage)
                    }
                }

                // Request failures pass their code and description straight to the view without
                // parsing.
                override fun onCmsError(id: Long, code: String?, desc: String?) {
                    view?.onError(context, code, desc)
                }
            })
        }

        /**
         * Parses and routes results the same way as blockRecommend; only the CmsRequests call
         * differs.
         */
        override fun relatedRecommend(map: Map<String, String>?) {
            CmsRequests.relatedRecommend(map, object : CmsResultCallback {
                override fun onCmsResult(json: String?, id: Long) {
                    val result: ModelResult<List<Nav>>? =
                            GsonUtil.fromjson(json,
                                    object : TypeToken<ModelResult<List<Nav>>>() {}.type)
                    if (result?.isOk() == true) {
                        view?.onRecommendResult(context, result.data)
                    } else {
                        view?.onError(context, result?.errorCode, result?.errorMessage)
                    }
                }

                override fun onCmsError(id: Long, code: String?, desc: String?) {
                    view?.onError(context, code, desc)
                }
            })
        }

        /**
         * Neither destroy nor stop holds anything to release, so both are empty.
         */
        override fun destroy() {
        }

        override fun stop() {
        }
    }
}
