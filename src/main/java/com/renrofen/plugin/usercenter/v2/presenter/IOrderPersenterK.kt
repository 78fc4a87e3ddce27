/*
 * Holds only tencentMemberQrCode, with the same signature as in ICouponPersenterK.
 */
package com.renrofen.plugin.usercenter.v2.presenter

interface IOrderPersenterK {
    fun tencentMemberQrCode(token: String, forward: String)
}
