/*
 * Callback base class for model requests: userOffline forwards to the OfflineView given at
 * construction, and subclasses supply the success and failure handlers.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.plugin.usercenter.v2.presenter.OfflineView

abstract class INetObserve<T>(private val baseView: OfflineView) {
    fun userOffline(message: String) {
        baseView.userOffline(message)
    }

    abstract fun onNetSuccess(t: T)

    abstract fun onNetFail(code: String, msg: String)
}
