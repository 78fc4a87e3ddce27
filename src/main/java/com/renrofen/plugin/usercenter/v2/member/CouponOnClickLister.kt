/*
 * Click callback with one no-argument method, onClick, returning nothing.
 */
package com.renrofen.plugin.usercenter.v2.member

interface CouponOnClickLister {
    fun onClick()
}
