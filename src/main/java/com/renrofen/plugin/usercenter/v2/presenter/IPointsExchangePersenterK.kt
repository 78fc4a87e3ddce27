/*
 * Two list loads that take no arguments, plus user points looked up by token.
 */
package com.renrofen.plugin.usercenter.v2.presenter

interface IPointsExchangePersenterK {
    fun getExchangeList()

    fun getPointsExchangeList()

    fun getUserPoints(token: String)

}
