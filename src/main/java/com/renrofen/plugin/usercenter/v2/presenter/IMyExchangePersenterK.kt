/*
 * Declares one call that loads the exchange list and takes no arguments.
 */
package com.renrofen.plugin.usercenter.v2.presenter

interface IMyExchangePersenterK {
    fun getExchangeList()
}
