/*
 * Defines the page-content contract: three view flavours that share the start and complete loading
 * calls, and ContentPresenter, which fetches a page by content id through CmsRequests.getPage. The
 * presenter parses each reply into a ModelResult holding a list of Page and routes it to whichever
 * view flavour it was given. Because the view is typed only as ICmsView, the flavour is found by
 * runtime type checks inside each callback. destroy sets a flag that makes later result callbacks
 * return without touching the view.
 */
package com.renrofen.cms.contract

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page
import com.renrofen.pub.utils.GsonUtil

class PageContract {

    interface LoadingView : ICmsView {
        fun startLoading()
        fun loadingComplete()
    }

    interface View : LoadingView {
        /**
         * 获取页面内容
         * @param page 页面内容
         */
        fun onPageResult(page: MutableList<Page>?)
    }

    interface SuggestView : LoadingView {
        fun onSuggestPageResult(page: List<Page>?)
    }

    interface ModelView : LoadingView {
        /**
         * 获取页面内容
         * @param page 页面内容
         */
        fun onPageResult(page: ModelResult<ArrayList<Page>>)
    }

    interface Presenter : IPresenter {
        /**
         * 获取页面内容
         */
        fun getPageContent(contentId: String?)

        /**
         * 获取页面内容
         */
        fun getPageContentNoCache(contentId: String?)

        fun getSuggestPageContent(contentId: String?)
    }

    class ContentPresenter(val context: Context, val view: ICmsView?) : Presenter {

        var runnable: Runnable? = null
        /**
         * Set by destroy. Each onCmsResult checks it first and returns before parsing, so no
         * parsed result reaches the view after destroy.
         */
        var isDestroy = false
        var count = 0

        override fun getPageContent(contentId: String?) {
            if (view is LoadingView) {
                view.startLoading()
            }
            CmsRequests.getPage(contentId, object : CmsResultCallback {
                override fun onCmsResult(result: String?, id: Long) {
                    if (isDestroy) {
                        return
                    }
                    val json: ModelResult<ArrayList<Page>>? = GsonUtil.fromjson(result,
                        object : TypeToken<ModelResult<ArrayList<Page>>>() {}.type)
                    if (json?.isOk() == true) {
                        // The checks run in the order View, ModelView, SuggestView and are chained
                        // with else if, so a view implementing several of these gets only the
                        // first match. View and SuggestView receive just the data list, while
                        // ModelView receives the whole ModelResult.
                        if (view is View) {
                            view.onPageResult(json.data)
                        } else if (view is ModelView) {
                            view.onPageResult(json)
                        } else if (view is SuggestView) {
                            view.onSuggestPageResult(json.data)
                        }
                        // This is reached only on success. A failed reply goes through onCmsError,
                        // which reports onError and does not call loadingComplete.
                        if (view is LoadingView) {
                            view.loadingComplete()
                        }
                    } else {
                        // A null parse result, or a reply whose isOk is false, is forwarded to
                        // this callback's own onCmsError with the reply's code and message. Both
                        // are null when parsing yielded nothing.
                        onCmsError(id, json?.errorCode, json?.errorMessage)
                    }
                }

                override fun onCmsError(id: Long, code: String?, desc: String?) {
                    view?.onError(context, code, desc)
                }
            })
        }

        override fun getPageContentNoCache(contentId: String?) {
            if (view is LoadingView) {
                view.startLoading()
            }
            // The only difference from getPageContent is that false is passed as the second
            // argument to getPage. The parsing, routing and loading calls are the same.
            CmsRequests.getPage(contentId, false, object : CmsResultCallback {
                override fun onCmsResult(result: String?, id: Long) {
                    if (isDestroy) {
                        return
                    }
                    val json: ModelResult<ArrayList<Page>>? = GsonUtil.fromjson(result,
                        object : TypeToken<ModelResult<ArrayList<Page>>>() {}.type)
                    if (json?.isOk() == true) {
                        if (view is View) {
                            view.onPageResult(json.data)
                        } else if (view is ModelView) {
                            view.onPageResult(json)
                        } else if (view is SuggestView) {
                            view.onSuggestPageResult(json.data)
                        }
                        if (view is LoadingView) {
                            view.loadingComplete()
                        }
                    } else {
                        onCmsError(id, json?.errorCode, json?.errorMessage)
                    }
                }

                override fun onCmsError(id: Long, code: String?, desc: String?) {
                    view?.onError(context, code, desc)
                }
            })
        }


        override fun getSuggestPageContent(contentId: String?) {
            if (view is LoadingView) {
                view.startLoading()
            }
            CmsRequests.getPage(contentId, object : CmsResultCallback {
                override fun onCmsResult(result: String?, id: Long) {
                    if (isDestroy) {
                        return
                    }
                    val json: ModelResult<ArrayList<Page>>? = GsonUtil.fromjson(result,
                        object : TypeToken<ModelResult<ArrayList<Page>>>() {}.type)
                    if (json?.isOk() == true) {
                        // Unlike the other two methods, only a SuggestView receives the data here.
                        // A View or ModelView gets loadingComplete but no result.
                        if (view is SuggestView) {
                            view.onSuggestPageResult(json.data)
                        }
                        if (view is LoadingView) {
                            view.loadingComplete()
                        }
                    } else {
                        onCmsError(id, json?.errorCode, json?.errorMessage)
                    }
                }

                override fun onCmsError(id: Long, code: String?, desc: String?) {
                    view?.onError(context, code, desc)
                }
            })
        }

        override fun destroy() {
            isDestroy = true
        }

        override fun stop() {
        }

    }
}
