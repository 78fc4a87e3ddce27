/*
 * Contract for redeeming one exchange id; the id may be null.
 */
package com.renrofen.plugin.usercenter.v2.model

interface IExchangeModleK {
    fun exchange(exchangeId: Int?, observe: INetObserve<String>)
}
