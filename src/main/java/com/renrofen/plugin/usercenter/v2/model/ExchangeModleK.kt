/*
 * Sends one redeem request for an exchange id to the user-center API and turns the JSON reply into
 * INetObserve<String> callbacks. The call carries a Bearer token from shared preferences, the
 * channel id, the device MAC and the app key. It runs on the IO scheduler, and results arrive on
 * the Android main thread.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.libs.Libs
import com.renrofen.libs.util.SharePreferenceUtils
import com.renrofen.libs.util.SystemUtils
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.BaseObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import org.json.JSONObject
import tv.newtv.cboxtv.MainPageApplication

class ExchangeModleK : IExchangeModleK {
    override fun exchange(exchangeId: Int?, observe: INetObserve<String>) {
        NetClient.getUserCenterNewApi()
            .exchange(
                "Bearer ${SharePreferenceUtils.getToken(MainPageApplication.getContext())}",
                exchangeId,
                Libs.get().channelId,
                SystemUtils.getMac(MainPageApplication.getContext()),
                Libs.get().appKey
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
                    val json = try {
                        JSONObject(responseBody.string())
                    } catch (e: Exception) {
                        // If the body is not valid JSON, onNetFail gets an empty code and the
                        // exception message, and return skips the error checks below.
                        observe.onNetFail("", e.message ?: "")
                        return
                    }
                    val error = json.optString("error")
                    // optString yields an empty string for a missing key, so {"error":"0"}
                    // succeeds, while a reply with no error field fails with code "".
                    if ("0" == error) {
                        //成功
                        observe.onNetSuccess("兑换成功，请前往“我的兑换”查看")
                    } else {
                        val msg = json.optString("error_description")
                        observe.onNetFail(error, msg)
                    }
                }

                override fun onComplete() {
                }
            })
    }
}
