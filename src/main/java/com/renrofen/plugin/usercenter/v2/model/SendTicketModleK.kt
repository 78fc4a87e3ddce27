/*
 * Asks the server to send a ticket from an exchange record to a phone number, and reports the
 * outcome to the caller as a plain true or as an error code with its description. The Bearer token
 * is read from shared preferences rather than passed in. Unlike the other models in this package
 * there is no retryWhen, so a single failed attempt goes straight to BaseObserver's error
 * handling.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation
import com.renrofen.libs.util.SharePreferenceUtils
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.BaseObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import tv.newtv.cboxtv.MainPageApplication

/**
 * @Description:    kotlin 版送券业务
 */
class SendTicketModleK : ISendTicketModleK {

    override fun sendTicket(exchangeRecordId: String, phone: String, observe: INetObserve<Boolean>) {
        // The token lookup runs on the calling thread, before subscription and before the work
        // moves to the io scheduler.
        NetClient.UserCenterNewApi.sendTicket("Bearer ${SharePreferenceUtils.getToken(MainPageApplication.getContext())}",
                phone, exchangeRecordId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ResponseBody>() {
                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }

                    override fun onNext(responseBody: ResponseBody) {
                        val jsonObject = NBSJSONObjectInstrumentation.init(responseBody.string())
                        // Only an error field equal to the string "0" counts as success; for
                        // example, an error of "1001" with a description calls onNetFail("1001",
                        // description).
                        if ("0" == jsonObject.optString("error")) {
                            observe.onNetSuccess(true)
                        } else {
                            observe.onNetFail(jsonObject.optString("error"),
                                    jsonObject.optString("error_description"))
                        }
                    }

                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }
                })
    }
}
