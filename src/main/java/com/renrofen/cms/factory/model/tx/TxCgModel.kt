/*
 * Fetches a content record by contentId, parses it into a ModelResult of Content, and on success
 * chains a PsSubModel built from that record, whose results are converted before they are
 * dispatched from this model. The request is asynchronous: doRequest returns at once, and all
 * further work happens in the CmsResultCallback. The parsed result picks one of three paths. A
 * null parse dispatches a fixed message, a result that is not ok dispatches its own code and
 * message, and an ok result is passed to setNextModel. setModelComplete runs after each of these
 * paths, but onCmsError only dispatches the error.
 */
package com.renrofen.cms.factory.model.tx

import com.google.gson.reflect.TypeToken
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.factory.BaseRequestModel
import com.renrofen.cms.factory.ModelResultCallback
import com.renrofen.cms.factory.model.newtv.PsSubModel
import com.renrofen.cms.utils.ExchangeUtil
import com.renrofen.pub.Constants
import com.renrofen.pub.utils.GsonUtil

class TxCgModel(contentId: String?, focusId: String?, callback: ModelResultCallback?, groupId: Long) : BaseRequestModel(contentId, focusId, callback, groupId) {

    override val contentType: String get() {
        return "REQ_MODEL_${Constants.ContentType.CONTENTTYPE_TX_CG}"
    }

    override fun doRequest() {

        CmsRequests.getContent(contentId, false, object : CmsResultCallback {
            override fun onCmsResult(result: String?, id: Long) {
                // The anonymous TypeToken keeps the generic Content argument, so GsonUtil can
                // parse into ModelResult<Content> rather than into a raw type.
                var r: ModelResult<Content>? = GsonUtil.fromjson<ModelResult<Content>>(result, object : TypeToken<ModelResult<Content>>() {}.type)
                if (r != null) {
                    if (r.isOk) {
                        val requestModel = PsSubModel(r.data, contentId, focusId,
                                object : ModelResultCallback {
                                    // When the sub-model reports a null result, the id and
                                    // contentType it receives are passed on as the code and
                                    // message of dispatchErrorResult.
                                    override fun onResult(id: String?, contentType: String?, data: Any?, error: String?) {
                                        // Content results are forwarded converted, and errors
                                        // (a null result) are passed on; other data is not.
                                        if (data is Content) {
                                            val content = ExchangeUtil.contentExchangeToTencentContent(data)
                                            dispatchResult(content, "TencentContent")
                                        } else if (data == null) {
                                            dispatchErrorResult(id, contentType)
                                        }
                                    }

                                }, groupId)
                        // The sub-model is chained here instead of being dispatched, so on this
                        // path a result is dispatched only from the callback above.
                        setNextModel(requestModel)
                    } else {
                        dispatchErrorResult(r.errorCode, r.errorMessage)
                    }
                } else {
                    dispatchErrorResult(null, "request result is null")
                }
                setModelComplete()
            }

            override fun onCmsError(id: Long, code: String?, desc: String?) {
                dispatchErrorResult(code, desc)
            }
        })
    }

}
