/*
 * Contract for fetching VIP details; the product id may be null.
 */
package com.renrofen.plugin.usercenter.v2.model

interface INewTVUserInfoModelK {
    fun getNewTvVipDetails(token: String, appKey: String, productId: String?, observe: INetObserve<String>)
}
