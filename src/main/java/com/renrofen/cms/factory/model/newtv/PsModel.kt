/*
 * Loads one content item by id and, on success, sets up a PsSubModel as nextModel. That PsSubModel
 * carries the parsed Content, the same ids, the callback and the group id, and goes on to fetch
 * the item's sub contents. Service errors, failed results, null results and a RemoteException
 * thrown by the request call are each reported through dispatchErrorResult. The parse callback and
 * the exception path mark the model complete.
 */
package com.renrofen.cms.factory.model.newtv

import android.os.RemoteException
import android.util.Log
import com.google.gson.reflect.TypeToken
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.factory.BaseRequestModel
import com.renrofen.cms.factory.ModelResultCallback
import com.renrofen.pub.Constants
import com.renrofen.pub.utils.GsonUtil

class PsModel constructor(contentId: String?, focusId: String?, callback: ModelResultCallback?, groupId: Long) : BaseRequestModel(contentId, focusId, callback, groupId) {

    /**
     * Adds nothing beyond the base destroy.
     */
    override fun destroy() {
        super.destroy()
    }

    override fun doRequest() {
        try {
            // A RemoteException thrown while making this call is caught below. The response itself
            // arrives later through the callback.
            CmsRequests.getContent(this.contentId, false, object : CmsResultCallback {
                override fun onCmsError(id: Long, code: String?, desc: String?) {
                    // Passes the service's own error code and description through unchanged.
                    super@PsModel.dispatchErrorResult(code, desc)
                }

                override fun onCmsResult(obj: String?, id: Long) {
                    // The anonymous TypeToken subclass keeps the generic argument Content
                    // available at runtime, so Gson can build the nested data object.
                    val result = GsonUtil.fromjson<ModelResult<Content>?>(obj,
                            object : TypeToken<ModelResult<Content>?>() {}.type)
                    if (result != null) {
                        if (result.isOk()) {
                            // result.data may still be null here. PsSubModel only sets fields on
                            // its content when the content is non-null.
                            nextModel =
                                    PsSubModel(result.data, contentId, focusId, callback, groupId)
                        } else {
                            // A failed or null result is logged and dispatched as an error, and
                            // nextModel stays unset.
                            Log.e(contentType, "id=" + id + " request result failed")
                            super@PsModel.dispatchErrorResult(null, "request result failed")
                        }
                    } else {
                        Log.e(contentType, "id=" + id + " request result is null")
                        super@PsModel.dispatchErrorResult(null, "request result is null")
                    }
                    // Runs for success, failure and null results alike.
                    super@PsModel.setModelComplete()
                }
            })

        } catch (e: RemoteException) {
            // A RemoteException from getContent is printed and dispatched as an error, and the model
            // completes.
            e.printStackTrace()
            dispatchErrorResult(null, e.message)
            setModelComplete()
        }
    }

    override val contentType: String
        get() = "REQ_MODEL_" + Constants.ContentType.CONTENTTYPE_PS
}
