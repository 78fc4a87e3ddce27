/*
 * Receives the exchange list, or its failure code and message, from MyExchangePersenterK.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.v2.data.point.MyExchangeList

interface MyExchangeView: OfflineView {
    fun getExchangeListSuccess(t: MyExchangeList)

    fun getExchangeListFails(code:String,msg:String)
}
