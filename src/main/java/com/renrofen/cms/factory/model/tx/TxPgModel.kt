/*
 * Fetches a program record for contentId and dispatches the parsed object directly as the result,
 * with a fixed type tag; unlike the other models here, it chains nothing. Transport errors from
 * onCmsError are passed on with their code and description.
 */
package com.renrofen.cms.factory.model.tx

import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.bean.TencentProgram
import com.renrofen.cms.factory.BaseRequestModel
import com.renrofen.cms.factory.ModelResultCallback
import com.renrofen.pub.Constants
import com.renrofen.pub.utils.GsonUtil

class TxPgModel(contentId: String?, focusId: String?, callback: ModelResultCallback?, groupId: Long) : BaseRequestModel(contentId, focusId, callback, groupId) {
    override val contentType: String get() {
        return "REQ_MODEL_${Constants.ContentType.CONTENTTYPE_TX_PG}"
    }

    override fun doRequest() {
        CmsRequests.getTencentProgram(contentId,object : CmsResultCallback{
            override fun onCmsError(id: Long, code: String?, desc: String?) {
                dispatchErrorResult(code, desc)
            }

            override fun onCmsResult(result: String?, id: Long) {
                // A response that fails to parse dispatches an error.
                var program = GsonUtil.fromjson<TencentProgram>(result,TencentProgram::class.java)
                if (null != program){
                    // The object is dispatched as parsed, with no ExchangeUtil conversion step,
                    // unlike the content-based models.
                    dispatchResult(program,"TencentProgram")
                } else {
                    dispatchErrorResult(null, "request result is null")
                }

            }

        })
    }
}
