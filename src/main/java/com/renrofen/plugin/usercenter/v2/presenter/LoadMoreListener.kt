/*
 * Single-method callback for requesting more items, with no arguments or result.
 */
package com.renrofen.plugin.usercenter.v2.presenter

interface LoadMoreListener {
    fun loadMore()
}
