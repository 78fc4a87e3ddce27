/*
 * Requests content by contentId, like the CG model, and chains a PsSubModel whose Content results
 * are converted through ExchangeUtil before they are dispatched. It differs in its checks: data
 * must be non-null before chaining, and the error branch is chosen by isOk alone. setModelComplete
 * follows the branch in onCmsResult, while onCmsError only dispatches.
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

class TxTvModel(contentId: String?, focusId: String?, callback: ModelResultCallback?, groupId: Long) : BaseRequestModel(contentId, focusId, callback, groupId) {

    override val contentType: String get() {
        return "REQ_MODEL_${Constants.ContentType.CONTENTTYPE_TX_TV}"
    }

    override fun doRequest() {
        CmsRequests.getContent(contentId, false, object : CmsResultCallback {
            override fun onCmsResult(result: String?, id: Long) {
                var r: ModelResult<Content>? = GsonUtil.fromjson<ModelResult<Content>>(result, object : TypeToken<ModelResult<Content>>() {}.type)
                // r?.data is null both when parsing fails and when the result carries no data, so
                // one null check covers both cases.
                var data = r?.data
                // Both isOk and non-null data are required; otherwise nothing is chained, and a
                // failed or null result dispatches an error.
                if (r ?.isOk == true && data  != null){
                    setNextModel(PsSubModel(data, contentId, focusId,
                            object : ModelResultCallback {

                                override fun onResult(id: String?, contentType: String?, data: Any?, error: String?) {
                                    // A null result from the sub-model is dispatched as an error,
                                    // with its id and contentType passed as the code and message.
                                    // Non-Content data is not dispatched.
                                    if (data == null) {
                                        dispatchErrorResult(id, contentType)
                                    } else {
                                        if (data is Content) {
                                            val result = ExchangeUtil.contentExchangeToTencentContent(data)
                                            dispatchResult(result, "TencentContent")
                                        }
                                    }
                                }

                            }, groupId))
                } else if (r?.isOk != true) {
                    // Reached when r is null, since r?.isOk is then null and not true, so both
                    // arguments are null. Also reached when isOk is false, in which case the
                    // result's own code and message are passed.
                    dispatchErrorResult(r?.errorCode, r?.errorMessage)
                }
                setModelComplete()
            }

            override fun onCmsError(id: Long, code: String?, desc: String?) {
                dispatchErrorResult(code, desc)
            }
        })
    }
}
