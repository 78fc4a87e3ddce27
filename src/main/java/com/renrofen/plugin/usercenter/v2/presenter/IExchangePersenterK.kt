/*
 * Contract for ExchangePersenterK, where exchangeId is nullable and passed through.
 */
package com.renrofen.plugin.usercenter.v2.presenter

interface IExchangePersenterK {
    fun exchange(exchangeId: Int?)
}
