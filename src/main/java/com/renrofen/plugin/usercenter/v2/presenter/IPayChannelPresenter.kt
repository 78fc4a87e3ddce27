/*
 * Pay-channel requests for member product prices, program rights and user info. getProgramRights
 * has the same parameters as in IMemberCenterPersenterK.
 */
package com.renrofen.plugin.usercenter.v2.presenter

interface IPayChannelPresenter {

    fun getMemberProductsInfo(appkey: String, channelId: String, userId: String)

    fun getProgramRights(token: String,appKey: String,channelId: String,contentUuid: String,version: String,source: String)

    fun getUserInfo(token: String)

}
