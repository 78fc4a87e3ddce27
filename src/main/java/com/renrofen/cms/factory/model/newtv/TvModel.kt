/*
 * Loads a content item by id. On success it sets a PsSubModel as nextModel with a callback that
 * passes Content results and errors back through TvModel's own dispatch methods. The sub-content
 * results therefore reach TvModel's callback instead of going to it directly. Failed or null
 * parses dispatch the error code and message, and the parse callback marks the model complete.
 */
package com.renrofen.cms.factory.model.newtv

import com.google.gson.reflect.TypeToken
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.factory.BaseRequestModel
import com.renrofen.cms.factory.ModelResultCallback
import com.renrofen.pub.Constants
import com.renrofen.pub.utils.GsonUtil

class TvModel constructor(contentId: String?, focusId: String?, callback: ModelResultCallback?, groupId: Long) : BaseRequestModel(contentId, focusId, callback, groupId) {
    override fun doRequest() {
        CmsRequests.getContent(this.contentId, false, object : CmsResultCallback {
            override fun onCmsResult(json: String?, id: Long) {
                val result: ModelResult<Content>? = GsonUtil.fromjson<ModelResult<Content>?>(json,
                        object : TypeToken<ModelResult<Content>?>() {}.type)
                // A failed or null result dispatches an error and completes, leaving nextModel
                // unset.
                if (result != null && result.isOk) {
                    val tv = result.data
                    // When data is null, no nextModel is set and no error is dispatched, but the
                    // model still completes below.
                    if (tv != null) {
                        this@TvModel.nextModel = PsSubModel(tv, this@TvModel.contentId, this@TvModel.focusId, object : ModelResultCallback {
                            override fun onResult(code: String?, desc: String?, obj: Any?, reqKey: String?) {
                                // A non-null obj that is not a Content is not dispatched at all.
                                // Only a null obj is treated as an error.
                                if (obj != null) {
                                    if (obj is Content) {
                                        // Re-dispatched with the same "Content" key that
                                        // PsSubModel uses.
                                        super@TvModel.dispatchResult(obj, "Content")
                                    }
                                } else {
                                    super@TvModel.dispatchErrorResult(code, desc)
                                }
                            }
                        }, groupId)
                    }
                } else {
                    super@TvModel.dispatchErrorResult(result?.errorCode, result?.errorMessage)
                }
                super@TvModel.setModelComplete()
            }

            override fun onCmsError(id: Long, code: String?, desc: String?) {
                // Passes the service's error code and description through unchanged.
                super@TvModel.dispatchErrorResult(code, desc)
            }
        })
    }

    override val contentType: String
        get() = "REQ_MODEL_" + Constants.ContentType.CONTENTTYPE_TV
}
