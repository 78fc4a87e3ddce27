/*
 * Wraps one request model. Every constructor ends in the four-argument one, which builds the model
 * through ModelGenerator at once, so request() only starts it and destroy() drops it along with
 * the callback.
 */
package com.renrofen.cms.factory

import android.util.Log
import com.renrofen.cms.bean.Program

class RequestFactory {

    companion object {
        const val TAG = "RequestFactory"
    }

    private var contentId: String? = ""
    private var contentType: String? = ""
    private var focusId: String? = ""
    private var mCallback: ModelResultCallback? = null
    private var requestModel: BaseRequestModel? = null

    /**
     * Takes the id and type from the program's l_ fields.
     */
    constructor(program: Program?, callback: ModelResultCallback?):
            this(program?.l_id, program?.l_contentType, program?.l_focusId, callback){

    }

    constructor(contentId: String?, contentType: String?, callback: ModelResultCallback?): this(contentId, contentType, null, callback) {

    }

    constructor(cid: String?, ctp: String?, fid: String?, callback: ModelResultCallback?) {
        contentId = cid
        contentType = ctp
        focusId = fid
        this.mCallback = callback
        prepareModel()
    }

    fun request() {
        // The elvis branch runs only when no model exists, either because the type was unsupported
        // or after destroy().
        requestModel?.request()
                ?: Log.e(TAG, "unsupport type $contentType")
    }


    private fun prepareModel() {
        // Passing 0L lets ModelGenerator assign a time-based group id.
        requestModel = ModelGenerator.makeModel(contentType,contentId, focusId, mCallback, 0L)
    }

    fun destroy() {
        requestModel?.destroy()
        requestModel = null
        mCallback = null
    }

}
