/*
 * Queries the outcome of the payment identified by code and passes the raw response text to the
 * caller unparsed. The token is sent as a Bearer value together with renewalFlag. The request is
 * retried through RetryWithDelay and runs on the io scheduler, and its callbacks run on the main
 * thread.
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

class QueryPayResultModelK : IQueryPayResultModelK {
    override fun queryPayResult(token: String, code: String, renewalFlag: Boolean, observe: INetObserve<String>) {
        NetClient.getUserCenterNewApi().queryPayResult("Bearer $token", code, renewalFlag)
                .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ResponseBody>() {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(value: ResponseBody) {
                        try {
                            val string = value.string()
                            if (checkUserOffline(string)) {
                                return
                            }
                            // Only the offline check looks at the body here. Any other content,
                            // including an error payload, reaches onNetSuccess as plain text, so
                            // the caller has to interpret it.
                            observe.onNetSuccess(string)
                        } catch (e: Exception) {
                            // Read errors are passed to observe through onNetFail.
                            observe.onNetFail("", "")
                        }
                    }

                    override fun onComplete() {

                    }

                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }
                })
    }
}
