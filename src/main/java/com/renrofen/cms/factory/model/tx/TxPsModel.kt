/*
 * Fetches the ps record for contentId and, if it parses, chains a TxPsLongModel that carries the
 * parsed object forward to be completed with long-form data. A parse failure is logged and
 * dispatched as an error. Nothing is dispatched here on success, and setModelComplete follows
 * either branch.
 */
package com.renrofen.cms.factory.model.tx

import android.util.Log
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.bean.TencentPs
import com.renrofen.cms.factory.BaseRequestModel
import com.renrofen.cms.factory.ModelResultCallback
import com.renrofen.pub.Constants
import com.renrofen.pub.utils.GsonUtil

class TxPsModel(contentId: String?, focusId: String?, callback: ModelResultCallback?, groupId: Long) : BaseRequestModel(contentId, focusId, callback, groupId) {
    override val contentType: String get() {
        return "REQ_MODEL_${Constants.ContentType.CONTENTTYPE_TX_PS}"
    }

    override fun doRequest() {
        CmsRequests.getTencentPs(contentId, object : CmsResultCallback {

            override fun onCmsError(id: Long, code: String?, desc: String?) {
                dispatchErrorResult(code,desc)
            }

            override fun onCmsResult(result: String?, id: Long) {
                val ps: TencentPs? = GsonUtil.fromjson<TencentPs>(result, TencentPs::class.java)
                if (ps != null) {
                    // The parsed object, the callback and the groupId are handed to the next
                    // model, so it is built with the same receiver and needs no second ps request.
                    setNextModel(TxPsLongModel(ps, contentId, focusId, callback, groupId))
                } else {
                    Log.e(contentType, "id=${contentId} ps content is null")
                    dispatchErrorResult(null, "ps content is null")
                }
                setModelComplete()
            }
        })
    }

    override fun destroy() {
        super.destroy()


    }
}
