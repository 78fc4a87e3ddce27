/*
 * Makes no request of its own: doRequest chains a TxPsModel with the same contentId, focusId,
 * callback and groupId, then marks itself complete.
 */
package com.renrofen.cms.factory.model.tx

import com.renrofen.cms.factory.BaseRequestModel
import com.renrofen.cms.factory.ModelResultCallback
import com.renrofen.pub.Constants

class TxCpModel(contentId: String?, focusId: String?, callback: ModelResultCallback?, groupId: Long)
    : BaseRequestModel(contentId, focusId, callback, groupId) {
    override val contentType: String get() {
        return "REQ_MODEL_${Constants.ContentType.CONTENTTYPE_TX_CP}"
    }

    override fun doRequest() {
        setNextModel(TxPsModel(contentId, focusId, callback, groupId))
        setModelComplete()
    }
}
