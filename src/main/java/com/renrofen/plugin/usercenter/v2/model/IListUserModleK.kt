/*
 * Contract for a list request that reports a Boolean result.
 */
package com.renrofen.plugin.usercenter.v2.model

interface IListUserModleK {
    fun getListUser(observe: INetObserve<Boolean>)
}
