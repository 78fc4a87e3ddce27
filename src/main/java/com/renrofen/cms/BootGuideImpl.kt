/*
 * Implements IBootGuide by logging each request at error level and delegating both base-URL
 * lookups to BootGuide.
 */
package com.renrofen.cms

import android.util.Log

import com.renrofen.IBootGuide

class BootGuideImpl : IBootGuide {

    companion object {
        const val TAG = "BootGuideImpl"
    }


    override fun getBaseUrl(key: String?, subKey: String?): String {
        Log.e(TAG, "key$key,subKey:$subKey")
        // key!! throws NullPointerException when key is null.
        return BootGuide.getBaseUrl(key!!, subKey)
    }

    override fun getBaseUrl(key: String?): String {
        Log.e(TAG, "key$key")
        return BootGuide.getBaseUrl(key)
    }
}
