/*
 * Callback interface notified once boot guide data is ready.
 */
package com.renrofen.cms

interface BootGuildListener {
    fun onBootGuideReady()
}
