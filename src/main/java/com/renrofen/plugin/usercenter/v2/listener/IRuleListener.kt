/*
 * Single no-argument callback named getRule that returns nothing.
 */
package com.renrofen.plugin.usercenter.v2.listener

interface IRuleListener {
    fun getRule()
}
