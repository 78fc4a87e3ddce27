/*
 * Asks the user-center API for the ticket of one exchange record, using the stored Bearer token,
 * on the IO scheduler. The reply is parsed on the main thread: error "0" passes the data string to
 * onNetSuccess, any other code goes to onNetFail, and user-offline cases go to the observer's
 * view.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.libs.util.SharePreferenceUtils
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.BaseObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import org.json.JSONObject
import tv.newtv.cboxtv.MainPageApplication

class ExchangeTicketModleK : IExchangeTicketModleK {
    override fun getExchangeTicket(exchangeRecordId: String, observe: INetObserve<String>) {
        NetClient.getUserCenterNewApi()
            .getExchangeTicket(
                "Bearer ${SharePreferenceUtils.getToken(MainPageApplication.getContext())}",
                exchangeRecordId
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResponseBody>() {
                override fun onSubscribe(d: Disposable) {
                }

                override fun dealwithUserOffline(message: String) {
                    observe.userOffline(message)
                }

                override fun onNext(responseBody: ResponseBody) {
                    val json = JSONObject(responseBody.string())
                    val error = json.optString("error")
                    if ("0" == error) {
                        //成功
                        val msgUrl = json.optString("data")
                        observe.onNetSuccess(msgUrl)
                    } else {
                        val error = json.optString("error")
                        val error_description = json.optString("error_description")
                        // For example, a reply of {"error":"1003","error_description":"x"} becomes
                        // onNetFail("1003", "x").
                        observe.onNetFail(error, error_description)
                    }
                }

                override fun onComplete() {
                }
            })
    }
}
