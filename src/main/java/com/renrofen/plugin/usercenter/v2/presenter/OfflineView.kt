/*
 * Base of the shown view interfaces; its single callback takes a message string.
 */
package com.renrofen.plugin.usercenter.v2.presenter

interface OfflineView {
    fun userOffline(message: String)
}
