/*
 * Fetches a series list for contentId, picks the entry whose seriessubId matches focusId, and
 * chains a TxPsModel keyed by that entry's seriessubId. A parse failure dispatches an error, while
 * a parsed list with no usable entry is only logged. setModelComplete is called on both of those
 * paths, but onCmsError only dispatches the error.
 */
package com.renrofen.cms.factory.model.tx

import android.util.Log
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.bean.TencentCsPs
import com.renrofen.cms.bean.TencentCsPsData
import com.renrofen.cms.factory.BaseRequestModel
import com.renrofen.cms.factory.ModelResultCallback
import com.renrofen.pub.utils.GsonUtil

class TxCsModel(contentId: String?, focusId: String?, callback: ModelResultCallback?, groupId: Long) : BaseRequestModel(contentId, focusId, callback, groupId) {

    override fun doRequest() {
        CmsRequests.getTencentCsPs(contentId, object : CmsResultCallback {
            override fun onCmsResult(result: String?, id: Long) {
                val ps: TencentCsPs? = GsonUtil.fromjson<TencentCsPs>(result, TencentCsPs::class.java)

                if (null != ps) {
                    // Matching uses equality, so a null focusId matches only an entry whose
                    // seriessubId is also null.
                    var data: TencentCsPsData? = ps.data.find { it.seriessubId == focusId }
                    // fall back to the first entry when the focus id is not in the list
                    if (data == null) {
                        // getOrNull returns null for an empty list, so an empty data list leaves
                        // data null and reaches the log branch below.
                        data = ps.data.getOrNull(0)
                    }

                    if (null != data) {
                        setNextModel(TxPsModel(data.seriessubId, focusId, callback, groupId))
                    } else {
                        Log.e(contentType, "id=${contentId} request result is null")
                    }
                    setModelComplete()
                    // Returning here keeps the parse-failure handling below from also running.
                    return
                }
                Log.e(contentType, "id=${contentId} request result is null")
                dispatchErrorResult(null, "request result is null")
                setModelComplete()
            }

            override fun onCmsError(id: Long, code: String?, desc: String?) {
                dispatchErrorResult(code, desc)
            }
        })
    }

    override val contentType: String get() {
        return "REQ_MODEL_TX-CS"
    }


}
