/*
 * Sends an exchange request for one exchangeId to ExchangeModleK, then reports the String result,
 * or the failure code and message, back to ExchangeView through an INetObserve built with that
 * view.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.v2.model.ExchangeModleK
import com.renrofen.plugin.usercenter.v2.model.IExchangeModleK
import com.renrofen.plugin.usercenter.v2.model.INetObserve

class ExchangePersenterK(val view: ExchangeView) : IExchangePersenterK {

    private val exchangeModleK: IExchangeModleK = ExchangeModleK()

    /**
     * exchangeId may be null and is passed on to the model as it is.
     */
    override fun exchange(exchangeId: Int?) {
        exchangeModleK.exchange(exchangeId, object : INetObserve<String>(view) {
            override fun onNetFail(code: String, msg: String) {
                view.exchangeFails(code, msg)
            }

            override fun onNetSuccess(t: String) {
                view.exchangeSuccess(t)
            }

        })
    }
}
