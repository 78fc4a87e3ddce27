package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.plugin.usercenter.v2.Pay.ProductPricesInfoV4
import com.renrofen.plugin.usercenter.v2.Pay.TencentProducts

interface IProductsInfoModelK {
    /**
     * Unlike getNewTvOnly, this takes no token.
     */
    fun getProducts(appkey: String, channelId: String, userId: String, observe: INetObserve<ProductPricesInfoV4>)

    /**
     * 获取会员权益
     * token 用户的token
     * channelId 渠道ID
     * prdId 多个用逗号分割
     * appKey appkey
     * userId 用户ID
     *
     */
    fun getNewTvOnly(
            token: String,
            channelId: String,
            prdId: String,
            appKey: String,
            userId: String,
            observe: INetObserve<ProductPricesInfoV4.ResponseBean>
    )

    /**
     * 获取权益
     * appKey 	appkey
     * cid 频道id
     * userId 	用户id
     * */
    fun getTencentOnly(appKey: String, cid: String,  vid: String, pid: String, voidType: String = "0", userId: String, observe: INetObserve<TencentProducts>)
}
