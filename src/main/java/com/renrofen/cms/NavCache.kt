/*
 * Fetches navigation data through CmsRequests.getNav and saves the returned text via CacheUtil to
 * a cache file named navigation; failures are only logged.
 */
package com.renrofen.cms

import android.util.Log

import com.renrofen.cms.utils.CacheUtil

object NavCache {
    @JvmStatic
    fun start() {
        CmsRequests.getNav(object : CmsResultCallback {
            override fun onCmsResult(result: String?, reqId: Long) {
                CacheUtil.saveFile(CmsLibary.getContext(), "navigation", result)
            }

            override fun onCmsError(reqId: Long, code: String?, desc: String?) {
                Log.d(TAG, "get navigation error,code=$code desc=$desc")
            }

        })
    }

    const val TAG: String = "NavCache"
}
