package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.cms.bean.UserInfoK
import com.renrofen.plugin.usercenter.v2.Pay.ProductPricesInfoV4

/**
 * UserInfoK comes from com.renrofen.cms.bean, not from the usercenter bean package that AddCouponView
 * uses.
 */
interface IPayChannelView : OfflineView {

    fun getMemberProductsInfoSuccess (productPricesInfo: ProductPricesInfoV4)

    fun getMemberProductsInfoError(code: String, msg: String)

    fun getUserInfoSuccess(userInfo: UserInfoK)

    fun getProgramRightsSuccess(bugFlag : Boolean)

}
