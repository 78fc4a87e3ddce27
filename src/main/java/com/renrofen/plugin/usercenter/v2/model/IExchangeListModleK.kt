/*
 * Contract that delivers the user's exchange list as MyExchangeList.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.plugin.usercenter.v2.data.point.MyExchangeList

interface IExchangeListModleK {
    fun getExchangeList(observe: INetObserve<MyExchangeList>)
}
