/*
 * Chains two PsModel requests. The first loads the collection's Content through an intercepting
 * callback. The second loads that collection's first sub content with the original callback.
 */
package com.renrofen.cms.factory.model.newtv

import android.util.Log
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.SubContent
import com.renrofen.cms.factory.BaseRequestModel
import com.renrofen.cms.factory.ModelResultCallback
import com.renrofen.pub.Constants

class CsModel constructor(contentId: String?, focusId: String?, callback: ModelResultCallback?, groupId: Long) : BaseRequestModel(contentId, focusId, callback, groupId) {

    override fun doRequest() {
        // Load the collection first, then continue with its first sub content
        this.nextModel = PsModel(this.contentId, this.focusId, object : ModelResultCallback {
            override fun onResult(code: String?, desc: String?, obj: Any?, reqKey: String?) {
                if (obj is Content) {
                    var subContent: SubContent? = (obj).data?.getOrNull(0)
                    if (subContent != null) {
                        // The new PsModel gets an empty focus id and the caller's original
                        // callback, so its results reach the caller directly.
                        nextModel = PsModel(subContent?.contentID, "", callback, groupId)
                    } else {
                        Log.e(contentType, "subContent is null")
                    }
                } else {
                    // Anything that is not a Content, including errors with a null obj, is
                    // forwarded unchanged to the original callback.
                    callback?.onResult(code, desc, obj, reqKey)
                }
                // Runs after nextModel may have been replaced, so completion follows the new chain
                // step.
                super@CsModel.setModelComplete()
            }
        },groupId)
        // Completes without waiting, because the PsModel set as nextModel carries out the request.
        super.setModelComplete()
    }

    override val contentType: String
        get() = "REQ_MODEL_" + Constants.ContentType.CONTENTTYPE_CS
}
