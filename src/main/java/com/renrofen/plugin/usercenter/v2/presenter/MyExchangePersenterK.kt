/*
 * Fetches the exchange list for a MyExchangeView. getExchangeList takes no arguments and passes an
 * INetObserve built with the view to its single model. The observer relays a MyExchangeList on
 * success, or the code and message on failure.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.v2.data.point.MyExchangeList
import com.renrofen.plugin.usercenter.v2.model.ExchangeListModleK
import com.renrofen.plugin.usercenter.v2.model.IExchangeListModleK
import com.renrofen.plugin.usercenter.v2.model.INetObserve

class MyExchangePersenterK(val view: MyExchangeView) : IMyExchangePersenterK {
    private val exchangeListModleK:IExchangeListModleK = ExchangeListModleK()

    override fun getExchangeList() {
        exchangeListModleK.getExchangeList(object :INetObserve<MyExchangeList>(view){
            override fun onNetFail(code: String, msg: String) {
                view.getExchangeListFails(code, msg)
            }

            override fun onNetSuccess(t: MyExchangeList) {
                view.getExchangeListSuccess(t)
            }
        })
    }
}
