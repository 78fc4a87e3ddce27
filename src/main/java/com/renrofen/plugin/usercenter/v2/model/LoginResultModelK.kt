/*
 * Fetches the login result for a token and code pair and delivers the raw response text on the
 * main thread. It uses the same retry setting and offline check as LoginQrModelK.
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

class LoginResultModelK : ILoginResultModelK {
    override fun getLoginResult(token: String, code: String, observe: INetObserve<String>) {
        // Both the token and the code are sent unchanged, so the caller supplies any prefix the
        // server expects.
        NetClient.userCenterNewApi.getTencentLoginResult(token, code)
                .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ResponseBody>() {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }

                    // The body is read once as text and forwarded without parsing.
                    override fun onNext(responseBody: ResponseBody) {
                        val result = responseBody.string()
                        // A reply that checkUserOffline flags stops here, so onNetSuccess is not
                        // called for it.
                        if (checkUserOffline(result)) return
                        observe.onNetSuccess(result)
                    }

                    override fun onComplete() {

                    }
                })

    }
}
