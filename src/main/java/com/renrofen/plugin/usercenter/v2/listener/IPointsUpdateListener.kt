/*
 * Single no-argument callback, named for reacting to a points update.
 */
package com.renrofen.plugin.usercenter.v2.listener

interface IPointsUpdateListener {
    fun updateListener()
}
