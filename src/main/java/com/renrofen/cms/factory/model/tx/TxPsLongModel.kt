/*
 * Second step of the chain that TxPsModel starts. It receives an already parsed tencentPs, fetches
 * the long-form data for contentId, stores it in tencentPs.data.subData, and dispatches the
 * combined object. setModelComplete follows both the result dispatch and the error dispatch in
 * onCmsResult.
 */
package com.renrofen.cms.factory.model.tx

import android.util.Log
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.bean.TencentPs
import com.renrofen.cms.bean.TencentPsLong
import com.renrofen.cms.factory.BaseRequestModel
import com.renrofen.cms.factory.ModelResultCallback
import com.renrofen.pub.utils.GsonUtil

/**
 * tencentPs is kept from construction until the response arrives, and its data object is changed
 * in place when subData is set.
 */
class TxPsLongModel(val tencentPs: TencentPs?, contentId: String?, focusId: String?, callback: ModelResultCallback?, groupId: Long) : BaseRequestModel(contentId, focusId, callback, groupId) {
    override fun doRequest() {
        CmsRequests.getTencentPsLong(contentId, object : CmsResultCallback {
            override fun onCmsResult(result: String?, id: Long) {
                val ps: TencentPsLong? = GsonUtil.fromjson<TencentPsLong>(result, TencentPsLong::class.java)
                // Dispatch needs both the long data and tencentPs.data; if either is null, the
                // failure is logged and dispatched as an error.
                ps?.data?.let {
                    tencentPs?.data?.let { data ->
                        data.subData = it
                        dispatchResult(tencentPs, "TencentPs")
                        setModelComplete()
                        // Because let is inline, this return leaves onCmsResult itself, not just
                        // the lambda, so the error path below is skipped.
                        return
                    }
                }
                Log.e(contentType, "id=${contentId}  fetch result is null")
                dispatchErrorResult(null, "fetch result is null")
                setModelComplete()
            }

            override fun onCmsError(id: Long, code: String?, desc: String?) {
                dispatchErrorResult(code, desc)
            }

        })
    }

    override fun destroy() {
        super.destroy()

    }

    override val contentType: String get() {
        return "REQ_MODEL_TX_PS_LONG"
    }
}
