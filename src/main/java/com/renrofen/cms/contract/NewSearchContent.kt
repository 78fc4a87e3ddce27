/*
 * Defines the search contract: a view that receives a list of SubContent results with a total, an
 * optional LoadingView that is told when a search starts and ends, and a presenter that sends
 * searches through CmsRequests.search2. Both search overloads return the executor's id as soon as
 * the request is issued, before any reply. searchResult later carries the id given to the
 * callback, so the caller can tie results to requests. The SearchCondition overload only turns the
 * condition into a parameter map and then follows the same request and reply path as the map
 * overload.
 */
package com.renrofen.cms.contract

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.SearchCondition
import com.renrofen.cms.bean.SubContent
import com.renrofen.pub.utils.GsonUtil

class NewSearchContent {

    interface View : ICmsView {
        fun searchResult(requestID: Long, result: ArrayList<SubContent>?, total: Int?)
    }

    /**
     * This view is optional. The presenter checks at runtime whether its view is a LoadingView, so
     * a plain View still works and simply gets no loading calls.
     */
    interface LoadingView : View {
        fun loadingFinish()
        fun onLoading()
    }

    interface Presenter : IPresenter {
        fun search(condition: SearchCondition): Long
        fun search(map: MutableMap<String, String>): Long
        fun cancel(id: Long)
    }

    class NewSearchPresenter(val context: Context, val view: NewSearchContent.View?) : Presenter {
        override fun destroy() {

        }

        override fun cancel(id: Long) {
        }

        override fun stop() {
        }

        /**
         * onLoading is called before the request is sent. Each of the three reply paths then calls
         * loadingFinish once. On success it comes before searchResult, so the results arrive with
         * loading already cleared. On a failed reply or an error callback it comes after onError,
         * so the error arrives while the view is still loading.
         */
        override fun search(map: MutableMap<String, String>): Long {

            if (view is LoadingView) {
                view.onLoading()
            }
            val executor = CmsRequests.search2(map, object : CmsResultCallback {
                override fun onCmsResult(json2bean: String?, id: Long) {
                    val result = GsonUtil.fromjson<ModelResult<ArrayList<SubContent>>>(json2bean, object : TypeToken<ModelResult<ArrayList<SubContent>>>() {}.type)
                    // A reply that parses to null, or whose isOk is false, goes to onError with
                    // the reply's own error code and message. Both are null when parsing yielded
                    // nothing.
                    if (result?.isOk() == true) {
                        if (view is LoadingView) {
                            view.loadingFinish()
                        }
                        view?.searchResult(id, result.data, result.total)
                    } else {
                        view?.onError(context, result?.errorCode, result?.errorMessage)
                        if (view is LoadingView) {
                            view.loadingFinish()
                        }
                    }
                }

                override fun onCmsError(id: Long, code: String?, desc: String?) {
                    view?.onError(context, code, desc)
                    if (view is LoadingView) {
                        view.loadingFinish()
                    }
                }
            })
            // The caller gets this id here, before any reply has arrived.
            return executor.executorId
        }

        override fun search(condition: SearchCondition): Long {
            if (view is LoadingView) {
                view.onLoading()
            }
            // Only fields that are neither null nor empty are copied, so blank fields are left out
            // of the request map. Most keys match the field names, but categoryId is sent as
            // secondCategoryId, rows as size and orderby as searchType. Example: keyword "abc",
            // page "1", rows "20" and every other field null or empty give the map keyword=abc,
            // page=1, size=20.
            val map = HashMap<String, String>()
            if (condition.contentType != null && "" != condition.contentType) {
                map["contentType"] = condition.contentType
            }
            if (condition.firstCategoryId != null && "" != condition.firstCategoryId) {
                map["firstCategoryId"] = condition.firstCategoryId
            }
            if (condition.categoryId != null && "" != condition.categoryId) {
                map["secondCategoryId"] = condition.categoryId
            }
            if (condition.videoType != null && "" != condition.videoType) {
                map["videoType"] = condition.videoType
            }
            if (condition.videoClass != null && "" != condition.videoClass) {
                map["videoClass"] = condition.videoClass
            }
            if (condition.area != null && "" != condition.area) {
                map["area"] = condition.area
            }
            if (condition.year != null && "" != condition.year) {
                map["year"] = condition.year
            }
            if (condition.keyword != null && "" != condition.keyword) {
                map["keyword"] = condition.keyword
            }
            if (condition.page != null && "" != condition.page) {
                map["page"] = condition.page
            }
            if (condition.rows != null && "" != condition.rows) {
                map["size"] = condition.rows
            }
            if (condition.orderby != null && "" != condition.orderby) {
                map["searchType"] = condition.orderby
            }
            if (condition.classTypes != null && "" != condition.classTypes) {
                map["classTypes"] = condition.classTypes
            }
            if (condition.vipFlag != null && "" != condition.vipFlag) {
                map["vipFlag"] = condition.vipFlag
            }
            if (condition.sortType != null && "" != condition.sortType) {
                map["sortType"] = condition.sortType
            }
            if (condition.sortName != null && "" != condition.sortName) {
                map["sortName"] = condition.sortName
            }

            if (condition.isLight != null && "" != condition.isLight) {
                map["isLight"] = condition.isLight
            }

            // From here on, the request and the handling of its reply match search(map) exactly,
            // including the order of loadingFinish against searchResult and onError.
            val executor = CmsRequests.search2(map, object : CmsResultCallback {
                override fun onCmsResult(json2bean: String?, id: Long) {
                    val result = GsonUtil.fromjson<ModelResult<ArrayList<SubContent>>>(json2bean, object : TypeToken<ModelResult<ArrayList<SubContent>>>() {}.type)
                    if (result?.isOk() == true) {
                        if (view is LoadingView) {
                            view.loadingFinish()
                        }
                        view?.searchResult(id, result.data, result.total)
                    } else {
                        view?.onError(context, result?.errorCode, result?.errorMessage)
                        if (view is LoadingView) {
                            view.loadingFinish()
                        }
                    }
                }

                override fun onCmsError(id: Long, code: String?, desc: String?) {
                    view?.onError(context, code, desc)
                    if (view is LoadingView) {
                        view.loadingFinish()
                    }
                }
            })
            return executor.executorId
        }
    }

}
