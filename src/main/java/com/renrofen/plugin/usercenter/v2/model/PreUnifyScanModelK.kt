/*
 * Posts a pre-unify scan request with the caller's token sent as a Bearer credential. It passes
 * errors through RetryWithDelay(3, 1 second), sends the request on an IO thread and delivers
 * results on the main thread. The observer gets userOffline for offline cases, onNetFail("", "")
 * for other errors and the unparsed response text on success. It follows the same flow as the
 * pre-renew scan model, and only the endpoint differs.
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

class PreUnifyScanModelK : IPreUnifyScanModelK {
    override fun preUnifyScan(token: String, requestBody: RequestBody, observe: INetObserve<String>) {
        NetClient.getUserCenterNewApi().preUnifyScan("Bearer $token", requestBody)
                .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ResponseBody>() {
                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }

                    override fun onSubscribe(d: Disposable) {}
                    override fun onError(e: Throwable) {
                        // If the error means the user is offline, the failure callback is skipped
                        // so only one outcome reaches the observer.
                        if (checkUserOffline(e)) return
                        observe.onNetFail("", "")
                    }

                    override fun onComplete() {}
                    override fun onNext(value: ResponseBody) {
                        // The ResponseBody can be consumed only once, so its text is kept in json
                        // for both the offline check and the success callback.
                        val json = value.string()
                        if (checkUserOffline(json)) {
                            return
                        }
                        observe.onNetSuccess(json)
                    }
                })
    }
}
