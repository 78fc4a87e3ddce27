/*
 * Sends a redeem-code request with the token as a Bearer value, the sign token and the given body,
 * and hands the raw response text to the caller's INetObserve. The request runs on the io
 * scheduler and results arrive on the Android main thread. A failed attempt goes through
 * RetryWithDelay before any error reaches BaseObserver's own error handling.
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

class RedeemCodeModelK : IRedeemCodeModelK {
    override fun redeemCode(token: String, signToken: String, requestBody: RequestBody, observe: INetObserve<String>) {
        NetClient.UserCenterNewApi.redeemCode("Bearer $token", signToken, requestBody)
                .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ResponseBody>() {
                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }

                    override fun onNext(responseBody: ResponseBody) {
                        // string() reads the whole body in one go; the same text is checked for
                        // the offline case and then passed on unchanged.
                        val s = responseBody.string()
                        if (checkUserOffline(s)) return
                        observe.onNetSuccess(s)
                    }

                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {
                    }
                })
    }

}
