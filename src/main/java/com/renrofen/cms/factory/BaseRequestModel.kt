/*
 * Defines the common base for content requests that can be linked into a chain. A caller runs
 * request(), and the subclass's doRequest() does the work and reports through dispatchResult or
 * dispatchErrorResult to the callback. Then setModelComplete() starts the next linked model and
 * releases this one. Here groupId is used only in log lines and toString().
 */
package com.renrofen.cms.factory

import android.text.TextUtils
import android.util.Log

abstract class BaseRequestModel(val contentId: String?, val focusId: String?, val callback: ModelResultCallback?, val groupId: Long) {

    companion object {
        const val KEY = "REQ_MODEL_"
    }

    @JvmField
    protected var nextModel: BaseRequestModel? = null
    abstract val contentType: String

    /**
     * True for null or an empty String; any other non-null value, including a non-string, counts
     * as present.
     */
    fun checkParamIsNull(params: Any?): Boolean {
        return params == null || (params is String && TextUtils.isEmpty(params))
    }

    abstract fun doRequest()


    fun setNextModel(next: BaseRequestModel?) {
        nextModel = next
    }


    // Starts the next model of the group, or ends the group when there is none
    fun setModelComplete() {
        Log.d(contentType, "${toString()} Request Complete , next=[${nextModel?.toString()} ]")
        if (nextModel != null) {
            nextModel!!.request()
        } else {
            Log.d(contentType, "ModelGroup[$groupId] finished ...exit")
        }
        // destroy() runs only after the next model has been started, so clearing nextModel does
        // not cut off the rest of the chain.
        destroy()
    }

    fun dispatchResult(result: Any?, resultType: String?) {
        Log.d(contentType, "dispatch Result type=$resultType group=$groupId")
        // A success always reports code "0" and desc "success" alongside the subclass's result and
        // type.
        callback?.onResult("0", "success", result, resultType)
    }

    fun dispatchErrorResult(code: String?, desc: String?) {
        Log.d(contentType, "dispatch Error Code=$code Desc=$desc group=$groupId")
        // Errors carry no result object and are tagged with the unknown result type.
        callback?.onResult(code, desc, null, ModelResultCallback.RESULT_TYPE_UNKONWN)
    }

    fun request() {
        Log.d(contentType, "${toString()} begin Request id=$contentId")
        doRequest()
    }

    override fun toString(): String {
        return "[ ${javaClass.simpleName} group=${groupId} ]"
    }

    open fun destroy() {
        Log.d(contentType, "${toString()} Destroy")
        // Only the link is dropped; the callback and ids stay set.
        nextModel = null
    }
}
