/*
 * Fetches a page by content id and uses the first program of its first page to build the follow-up
 * model through ModelGenerator. Errors from the service, and results that fail or are null, are
 * dispatched as error results. Both callbacks mark the model complete after handling the response.
 * nextModel is set only when such a program exists.
 */
package com.renrofen.cms.factory.model

import android.util.Log
import com.google.gson.reflect.TypeToken
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.cms.factory.BaseRequestModel
import com.renrofen.cms.factory.ModelGenerator
import com.renrofen.cms.factory.ModelResultCallback
import com.renrofen.pub.utils.GsonUtil

class SpecialModel constructor(contentId: String?, focusId: String?, callback: ModelResultCallback?,
                               groupId: Long) : BaseRequestModel(contentId, focusId, callback, groupId) {
    override fun doRequest() {
        CmsRequests.getPage(this.contentId, object : CmsResultCallback {
            override fun onCmsError(id: Long, code: String?, desc: String?) {
                super@SpecialModel.dispatchErrorResult(code, desc)
                super@SpecialModel.setModelComplete()
            }

            override fun onCmsResult(obj: String?, id: Long) {
                // A body that parses to null is reported as an error below, as a failed result is.
                val result: ModelResult<ArrayList<Page>>? = GsonUtil.fromjson(obj,
                        object : TypeToken<ModelResult<ArrayList<Page>>>() {}.getType())

                if (result != null && result.isOk) {
                    // The first program of the first page decides the next model
                    var programs: Program? = null
                    // The let is called on a nullable value without ?., so the block runs even for
                    // an empty list. For example, data = [] gives it = null, programs stays null,
                    // and the log line below runs.
                    result.data?.getOrNull(0).let {
                        programs = it?.programs?.getOrNull(0)
                    }
                    if (programs != null) {
                        // The !! is needed because programs is a var captured and changed inside
                        // the lambda, so Kotlin cannot smart-cast it to non-null.
                        nextModel = ModelGenerator.makeModel(programs!!, callback, groupId)
                    } else {
                        // No error result is dispatched here. The model still completes below,
                        // with no nextModel.
                        Log.e(contentType, "programs is null")
                    }
                } else {
                    // When the body parses to null, both the code and the message passed on are
                    // null.
                    super@SpecialModel.dispatchErrorResult(result?.errorCode, result?.errorMessage)
                }
                super@SpecialModel.setModelComplete()
            }
        })
    }

    /**
     * Also used as the log tag in this class.
     */
    override val contentType: String
        get() = "REQ_MODEL_Special"
}
