/*
 * Contract for a list request that reports a Boolean result.
 */
package com.renrofen.plugin.usercenter.v2.model

interface IListNoUserModleK {
    fun getListNoUser(observe: INetObserve<Boolean>)
}
