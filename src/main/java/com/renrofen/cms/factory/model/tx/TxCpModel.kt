package com.renrofen.cms.factory.model.tx

import com.renrofen.cms.factory.BaseRequestModel
import com.renrofen.cms.factory.ModelResultCallback
import com.renrofen.pub.Constants

class TxCpModel(contentId: String?, focusId: String?, callback: ModelResultCallback?, groupId: Long)
    : BaseRequestModel(contentId, focusId, callback, groupId) {
    override fun getContentType(): String {
        return "REQ_MODEL_${Constants.ContentType.CONTENTTYPE_TX_CP}"
    }

    /**
     * Makes no request itself and hands the same ids and callback to TxPsModel.
     */
    override fun doRequest() {
        setNextModel(TxPsModel(getContentId(), getFocusId(), callback, getGroupId()))
        setModelComplete()
    }
}
