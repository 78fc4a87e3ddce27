/*
 * Declares two VIP-detail lookups. Each takes a token and reports its result later through an
 * INetObserve callback.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.plugin.usercenter.v2.data.ticket.NewTVVip

interface IVipStatusModleK {
    fun getNewTvVipDetails(token: String, appKey: String, observe: INetObserve<NewTVVip>)
    fun getTxVipDetails(token: String, observe: INetObserve<String>)

}
