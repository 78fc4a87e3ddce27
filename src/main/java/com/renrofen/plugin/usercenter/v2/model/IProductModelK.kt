package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.plugin.usercenter.v2.Pay.ProductPricesInfoV4

/**
 * version may be null; prdIds carries the list of product ids.
 */
interface IProductModelK {
    /**
     * app_key 	appkey
     * channel_code 	渠道编号
     * user_id 用户身份id
     * version 版本号，可为空
     * prd_ids 	商品id列表
     */
    fun getProducts(appkey: String, channelId: String, userId: String, version: String?, prdIds: String, observe: INetObserve<ProductPricesInfoV4>)
}
