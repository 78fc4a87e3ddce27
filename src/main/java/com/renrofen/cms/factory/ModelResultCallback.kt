/*
 * Receives a request model's outcome as a code, description, result object and a type tag; errors
 * carry a null result.
 */
package com.renrofen.cms.factory

interface ModelResultCallback {

    companion object {
        const val RESULT_TYPE_CONTENT = "Content"
        const val RESULT_TYPE_TENCENT_PS = "TencentPs"
        const val RESULT_TYPE_TENCENT_CONTENT = "TencentContent"
        const val RESULT_TYPE_TENCENT_PROGRAM = "TencentProgram"
        const val RESULT_TYPE_UNKONWN = "Unknown"
    }

    fun onResult(code: String?, desc: String?, result: Any?, resultType: String?)
}
