/*
 * Callbacks for a pay-order screen: prices from two product sources, user info, two membership
 * flags, order submission, pay result and program rights. Here UserInfoK is imported from
 * com.renrofen.cms.bean.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.cms.bean.UserInfoK
import com.renrofen.plugin.usercenter.v2.Pay.ProductPricesInfoV4
import com.renrofen.plugin.usercenter.v2.Pay.TencentProducts

interface IPayOrderView : OfflineView {
    /**
     * 根据会员productId获取会员商品计费
     */
    fun getTencentOnlySuccess(pricesInfo: TencentProducts)

    fun getTencentOnlyError(code: String, msg: String)

    /**
     * 根据会员productId获取会员商品计费
     */
    fun getNewTvOnlySuccess(pricesInfo: ProductPricesInfoV4.ResponseBean)

    fun getNewTvOnlyError(code: String, msg: String)

    /**
     * 获取用戶信息
     */

    fun getUserInfoSuccess(userInfo: UserInfoK)

    /** 判断会员 */
    fun setVip(isVip: Boolean)

    /**
     * One error callback serves member info, while membership itself is reported through the
     * separate setVip and setNewTVVip flags.
     */
    fun requestMemberInfoError(code: String, msg: String)

    fun submitOrderSuccess(responseBody: String)

    fun submitOrderError(code: String, msg: String)

    /**
     * The pay result has only this success callback, and no matching error method is declared.
     */
    fun payResultSuccess(responseBody: String)

    /**
     * 判断云平台会员
     */
    fun setNewTVVip(isVip: Boolean)

    fun getProgramRightsSuccess(bugFlag : Boolean)

}
