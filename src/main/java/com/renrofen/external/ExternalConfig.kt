/*
 * Process-wide holder, created lazily under a lock, for the single ExternalListener. It forwards
 * parse-complete and do-action events to that listener and drops them when none is set.
 */
package com.renrofen.external

import kotlin.LazyThreadSafetyMode

class ExternalConfig private constructor() {

    /**
     * Replaced on every setActionCallback call; passing null silences both dispatch methods.
     */
    private var mCallback: ExternalListener? = null

    fun setActionCallback(callback: ExternalListener?) {
        this.mCallback = callback
    }

    fun dispatchParseComplete(version: String?,
                              action: String?,
                              params: String?,
                              actionType: String?,
                              contentType: String?) {
        if(mCallback != null) {
            mCallback?.onParseComplete(version,action,params,actionType,contentType)
        }
    }

    fun doAction(action: String?, params: String?, actionType: String?, contentType: String?) {
        if (mCallback != null) {
            mCallback?.doAction(action, params, actionType, contentType)
        }
    }

    companion object {

        val instance: ExternalConfig by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ExternalConfig()
        }

    }

}
