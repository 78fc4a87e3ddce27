/*
 * Receives CMS results keyed by request id; errors are only logged unless overridden.
 */
package com.renrofen.cms

import com.renrofen.libs.util.LogUtils

interface CmsResultCallback {
    fun onCmsResult(result: String?, reqId: Long)
    fun onCmsError(reqId: Long, code: String?, desc: String?) {
        LogUtils.d("un supported operation")
    }
}
