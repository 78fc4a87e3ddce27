/*
 * Contract that checks program rights for a content uuid and reports a Boolean.
 */
package com.renrofen.plugin.usercenter.v2.model

interface IProgramRightsModleK {
    fun getProgramRights(token: String, appKey: String, channelId: String, contentUuid: String, version: String, source: String, observe: INetObserve<Boolean>)
}
