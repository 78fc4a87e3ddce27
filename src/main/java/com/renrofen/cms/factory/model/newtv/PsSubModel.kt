/*
 * Performs the second step after a content item is loaded. It fetches the sub contents for the
 * content id and stores both the raw JSON and the parsed list on the Content given to the
 * constructor. It then dispatches that Content under the key "Content". Failures are dispatched as
 * errors, and the parse callback marks the model complete.
 */
package com.renrofen.cms.factory.model.newtv

import com.google.gson.reflect.TypeToken
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.SubContent
import com.renrofen.cms.factory.BaseRequestModel
import com.renrofen.cms.factory.ModelResultCallback
import com.renrofen.pub.utils.GsonUtil

class PsSubModel constructor(val content: Content?, contentId: String?, focusId: String?, callback: ModelResultCallback?, groupId: Long) : BaseRequestModel(contentId, focusId, callback, groupId) {

    override fun destroy() {
        super.destroy()
    }

    override fun doRequest() {
        CmsRequests.getSubContent(this.contentId, object : CmsResultCallback {
            override fun onCmsError(id: Long, code: String?, desc: String?) {
                super@PsSubModel.dispatchErrorResult(code, desc)
            }

            override fun onCmsResult(obj: String?, id: Long) {
                val result = GsonUtil.fromjson<ModelResult<List<SubContent>>?>(obj,
                        object : TypeToken<ModelResult<List<SubContent>>?>() {}.type)
                if (result != null && result.isOk()) {
                    // The whole response body, not just its data part, is kept as subJson.
                    this@PsSubModel.content?.subJson = obj
                    // When content is null, both assignments are skipped and dispatchResult below
                    // receives null.
                    this@PsSubModel.content?.data = result.data

                    // TvModel's callback relies on the object being a Content to forward it.
                    super@PsSubModel.dispatchResult(this@PsSubModel.content, "Content")
                } else {
                    // When the body parses to null, both the code and the message are null.
                    super@PsSubModel.dispatchErrorResult(result?.errorCode, result?.errorMessage)
                }
                // Runs after both the success and the error dispatch.
                super@PsSubModel.setModelComplete()
            }
        })
    }

    override val contentType: String
        get() = "REQ_MODEL_PS_SUB"
}
