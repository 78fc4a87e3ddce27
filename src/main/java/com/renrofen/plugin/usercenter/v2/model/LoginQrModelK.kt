/*
 * Requests a login QR guide, passing all eight arguments through unchanged. The raw response text
 * is handed to the observer on the main thread. A failed request goes through retryWhen with
 * RetryWithDelay(3, 1, SECONDS) before any error is seen downstream.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.cms.RetryWithDelay
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.BaseObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import okhttp3.ResponseBody

class LoginQrModelK : ILoginQrModelK {
    /**
     * The token is forwarded exactly as given, with no "Bearer " prefix added, unlike
     * MLoginQrModelK.
     */
    override fun getLoginQr(token: String, client_id: String, app_key: String, channel_code: String, guid: String, qua: String, forward: String, device_info: String, observe: INetObserve<String>) {
        NetClient.userCenterNewApi
                .tencentLoginGuide(token, client_id, app_key, channel_code, guid, qua, forward, device_info)
                .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ResponseBody>() {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }

                    // The body is passed on as unparsed text, so the caller does any JSON
                    // decoding.
                    override fun onNext(responseBody: ResponseBody) {
                        val result = responseBody.string()
                        // A body that checkUserOffline flags is never delivered as data to
                        // onNetSuccess.
                        if (checkUserOffline(result)) return
                        observe.onNetSuccess(result)
                    }

                    override fun onComplete() {

                    }
                })
    }
}
