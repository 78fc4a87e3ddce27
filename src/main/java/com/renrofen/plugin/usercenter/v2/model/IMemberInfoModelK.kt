/*
 * Contract for two member-info requests, each of which delivers a Long to its observer.
 */
package com.renrofen.plugin.usercenter.v2.model

interface IMemberInfoModelK {
    fun requestMemberInfoNewTv(appkey: String, token: String, observe: INetObserve<Long>)
    fun requestMemberInfoTencent(appkey: String, token: String, observe: INetObserve<Long>)

}
