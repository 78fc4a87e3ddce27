/*
 * Defines the content-detail contract: a view that receives a content and its episodes, and a
 * presenter that requests them through CmsRequests and decodes the replies with GsonUtil into
 * ModelResult envelopes. Every getContent overload ends in the one taking an explicit view, and
 * both callbacks of each request report to that view. With autoSub the flow is chained: the
 * content reply starts the episode request, and the view hears onContentResult only after that
 * second reply or error. Each request's Executor goes into one list so stop() can cancel them
 * together.
 */
package com.renrofen.cms.contract

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.Executor
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.SubContent
import com.renrofen.pub.utils.GsonUtil

class ContentContract {

    interface View : ICmsView {
        /**
         * 内容详情; with autoSub its data already holds the episodes.
         */
        fun onContentResult(id: String, content: Content?)

        /**
         * 子内容 (episodes)
         */
        fun onSubContentResult(id: String, result: ArrayList<SubContent>?)
    }

    interface Presenter : IPresenter {
        fun getContent(id: String, autoSub: Boolean)

        fun getContent(id: String, autoSub: Boolean, contentType: String?)

        fun getContent(id: String, autoSub: Boolean, view: View?)
    }

    /**
     * Fetches a content; with autoSub also its episodes, which are set on the content (data and
     * the raw subJson) before the view hears of it. After destroy() results reach no view.
     */
    class ContentPresenter(val context: Context, val view: View?) : Presenter {

        /**
         * Grows by one per request and is emptied only by stop(), which cancels every entry first.
         */
        private val executors = ArrayList<Executor>()
        private var isDestroy = false

        override fun getContent(id: String, autoSub: Boolean) {
            // Uses the presenter's own view; the three-argument overload lets a caller send
            // results elsewhere.
            getContent(id, autoSub, view)
        }

        override fun getContent(id: String, autoSub: Boolean, contentType: String?) {
            getContent(id, autoSub, view)
        }

        /**
         * The view parameter shadows the field, so both callbacks of this request report to the
         * view passed in.
         */
        override fun getContent(id: String, autoSub: Boolean, view: View?) {
            executors.add(CmsRequests.getContent(id, false, object : CmsResultCallback {
                override fun onCmsResult(result: String?, reqId: Long) {
                    if (isDestroy) {
                        return
                    }
                    val json: ModelResult<Content>? = GsonUtil.fromjson(result,
                            object : TypeToken<ModelResult<Content>>() {}.type)
                    // Covers both a reply GsonUtil could not turn into an envelope (json null, so
                    // onError gets null code and message) and an error code other than "0".
                    if (json?.isOk() != true) {
                        view?.onError(context, json?.errorCode, json?.errorMessage)
                        return
                    }
                    val content = json.data
                    // With autoSub but null data, no episode request is made and the view gets
                    // onContentResult with null.
                    if (autoSub && content != null) {
                        // The content result is held back here and delivered by getSubContent once
                        // the episodes answer.
                        getSubContent(id, content, view)
                    } else {
                        view?.onContentResult(id, content)
                    }
                }

                override fun onCmsError(reqId: Long, code: String?, desc: String?) {
                    if (!isDestroy) {
                        view?.onError(context, code, desc)
                    }
                }
            }))
        }

        private fun getSubContent(id: String, content: Content, view: View?) {
            executors.add(CmsRequests.getSubContent(id, object : CmsResultCallback {
                override fun onCmsResult(result: String?, reqId: Long) {
                    if (isDestroy) {
                        return
                    }
                    val json: ModelResult<ArrayList<SubContent>>? = GsonUtil.fromjson(result,
                            object : TypeToken<ModelResult<ArrayList<SubContent>>>() {}.type)
                    // A failed or undecodable episode reply gives null, which the view also
                    // receives.
                    val list = if (json?.isOk() == true) json.data else null
                    // Only a successful list replaces the content's data and subJson; otherwise
                    // the content keeps whatever it already held.
                    if (list != null) {
                        content.subJson = result
                        content.data = list
                    }
                    // The content is always sent first, then the episode list, so a view can rely
                    // on having the content when onSubContentResult arrives.
                    view?.onContentResult(id, content)
                    view?.onSubContentResult(id, list)
                }

                override fun onCmsError(reqId: Long, code: String?, desc: String?) {
                    if (isDestroy) {
                        return
                    }
                    // An episode error still delivers the content, without episodes, followed by a
                    // null list.
                    view?.onContentResult(id, content)
                    view?.onSubContentResult(id, null)
                }
            }))
        }

        override fun stop() {
            for (executor in executors) {
                executor.cancel()
            }
            // After clearing, the presenter can still make requests, since only destroy() sets
            // isDestroy.
            executors.clear()
        }

        override fun destroy() {
            isDestroy = true
            stop()
        }
    }
}
