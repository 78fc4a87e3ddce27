/*
 * Listener contract with a single no-argument update notification.
 */
package com.renrofen.cms

interface BootGuildUpdateListener {
    /**
     * 启动指南列表有更新
     */
    fun onBootGuideUpdate()
}
