/*
 * Makes no request of its own. It hands its content id, focus id, callback and group id to a
 * PsModel set as nextModel, then marks itself complete at once.
 */
package com.renrofen.cms.factory.model.newtv

import com.renrofen.cms.factory.BaseRequestModel
import com.renrofen.cms.factory.ModelResultCallback
import com.renrofen.pub.Constants

class CgModel(contentId: String?, focusId: String?, callback: ModelResultCallback?,
              groupId: Long) : BaseRequestModel(contentId, focusId, callback, groupId) {
    override fun doRequest() {
        this.nextModel = PsModel(this.contentId, this.focusId, this.callback, this.groupId)
        super.setModelComplete()
    }

    override val contentType: String
        get() = "REQ_MODEL_" + Constants.ContentType.CONTENTTYPE_CG
}
