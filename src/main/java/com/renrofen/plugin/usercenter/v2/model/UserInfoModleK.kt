/*
 * Fetches the user-info response and hands the raw JSON string to the caller's INetObserve without
 * parsing it. It uses the same Bearer header, retry, IO-thread request and main-thread delivery as
 * the other models. Unlike UserInfoModelK.getUserInfo, it has no outer try/catch, so an exception
 * while building the chain reaches the caller.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.cms.RetryWithDelay
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.BaseObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import java.util.concurrent.TimeUnit

class UserInfoModleK : IUserInfoModleK {

    override fun getUserInfo(token: String, observe: INetObserve<String>) {
        NetClient.getUserCenterNewApi().getUserInfo("Bearer $token")
                .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ResponseBody>() {
                    override fun onNext(responseBody: ResponseBody) {
                        try {
                            val responseStr = responseBody.string()
                            if (checkUserOffline(responseStr)) {
                                return
                            }
                            // The caller receives the unparsed body and must decode it.
                            observe.onNetSuccess(responseStr)
                        } catch (e: Exception) {
                            // Reached on an IOException from string() or on any exception thrown
                            // by observe.onNetSuccess itself. In the second case the observer gets
                            // both calls.
                            observe.onNetFail("", "")
                            e.printStackTrace()
                        }
                    }

                    override fun onError(e: Throwable) {
                        if (checkUserOffline(e))
                            return
                        observe.onNetFail("", "")
                    }

                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }

                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                })
    }
}
