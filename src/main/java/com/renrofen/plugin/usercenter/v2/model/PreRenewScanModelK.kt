/*
 * Posts a pre-renew scan request authorised by the caller's token. It passes errors through
 * RetryWithDelay(3, 1 second) before they reach onError. The work runs on an IO thread and the
 * callbacks run on the main thread. Offline responses and errors go to userOffline. Any other
 * error gives onNetFail with empty code and message, and any other body is returned as raw JSON.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.cms.RetryWithDelay
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.BaseObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.RequestBody
import okhttp3.ResponseBody
import java.util.concurrent.TimeUnit

class PreRenewScanModelK : IPreRenewScanModelK {
    override fun preRenewScan(token: String, requestBody: RequestBody, observe: INetObserve<String>) {
        // Callers pass the bare token; the "Bearer " scheme prefix is added here.
        NetClient.getUserCenterNewApi().preRenewScan("Bearer $token", requestBody)
                .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ResponseBody>() {
                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }

                    override fun onSubscribe(d: Disposable) {}
                    override fun onError(e: Throwable) {
                        // Returning when the user is offline stops the observer from also getting
                        // onNetFail for the same failure.
                        if (checkUserOffline(e)) return
                        observe.onNetFail("", "");
                    }

                    override fun onComplete() {}
                    override fun onNext(value: ResponseBody) {
                        val json = value.string()
                        // The body text is checked for the offline case too, because a successful
                        // HTTP response can still carry it.
                        if (checkUserOffline(json)) {
                            return
                        }

                        // The JSON is not parsed here; the caller decides what the payload means.
                        observe.onNetSuccess(json)
                    }
                })
    }
}
