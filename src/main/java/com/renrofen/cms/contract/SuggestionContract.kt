/*
 * Fetches search suggestions for a keyword and hands the parsed SuggestionBean to the view along
 * with that keyword. Request failures go to onError.
 */
package com.renrofen.cms.contract

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.bean.SuggestionBean
import com.renrofen.pub.utils.GsonUtil

class SuggestionContract {
    interface View : ICmsView {
        fun suggestionResult(result: SuggestionBean, keyWord: String)
    }

    interface Presenter : IPresenter {
        fun suggestion(keyWord: String, size: Int)
    }

    class SuggestionPresenter(val context: Context, val view: View?) : Presenter {
        override fun suggestion(keyWord: String, size: Int) {
            CmsRequests.getSuggestion(keyWord, size, object : CmsResultCallback {
                override fun onCmsResult(json: String?, id: Long) {
                    val result = GsonUtil.fromjson<SuggestionBean>(json,
                            object : TypeToken<SuggestionBean>() {}.type)
                    // A JSON string that parses to null is dropped without calling onError, so the
                    // view gets no callback at all.
                    if (result != null)
                        // Passing keyWord back lets the view tell which query a result belongs to.
                        view?.suggestionResult(result, keyWord)
                }

                override fun onCmsError(id: Long, code: String?, desc: String?) {
                    view?.onError(context, code, desc)
                }
            })
        }

        override fun destroy() {
        }

        override fun stop() {
        }
    }
}
