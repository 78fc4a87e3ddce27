/*
 * Callbacks the member-center presenter invokes with each request's outcome. Because it extends
 * OfflineView, an implementation also supplies that interface's members, and the same instance is
 * handed to every INetObserve the presenter builds.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.v2.Pay.ProductPricesInfoV4

interface MemberCenterView : OfflineView {
    fun onFail(code: String, msg: String)

    fun getUserInfoSuccess(t: String)

    fun getLoginQrSuccess(t: String)

    fun getMLoginQrSuccess(t: String)

    fun getTencentUserInfoSuccess(t: String)

    fun getNewTvVipDetailsSuccess(t: String)

    fun getLoginResultSuccess(t: String)

    fun getProductSuccess(productPricesInfo: ProductPricesInfoV4)

    fun getProductError(code:String, msg: String)

    fun submitOrderSuccess(responseBody: String, systemTime: Long)

    fun
            submitOrderError(code: String, msg: String)

    fun payResultSuccess(responseBody: String)

    fun getProgramRightsSuccess(bugFlag: Boolean)
}
