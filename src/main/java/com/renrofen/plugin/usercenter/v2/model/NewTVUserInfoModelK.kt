/*
 * Fetches NewTV VIP details for a token, app key and optional product id, and hands the raw
 * response text to an INetObserve<String> without parsing it. The request sends a Bearer header,
 * retries through RetryWithDelay, runs on the io scheduler and reports on the Android main thread.
 * Read and stream errors become onNetFail with empty strings unless the user-offline check takes
 * them first.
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

/**
 * info model
 */
class NewTVUserInfoModelK : INewTVUserInfoModelK {

    /**
     * 获取用户信息
     */
    override fun getNewTvVipDetails(token: String, appKey: String, productId: String?, observe: INetObserve<String>) {
        // productId may be null and is passed through as is; MemberInfoModelK calls the same
        // endpoint with null.
        NetClient.userCenterNewApi
                .getNewTvVipDetails("Bearer $token", appKey, productId)
                .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ResponseBody>() {
                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(responseBody: ResponseBody) {
                        try {
                            val data = responseBody.string()
                            // An offline response returns here, so the raw text is not delivered
                            // as success.
                            if (checkUserOffline(data)) return
                            // Callers receive the text exactly as read, so any JSON checks are up
                            // to them.
                            observe.onNetSuccess(data)
                        } catch (ex: Exception) {
                            observe.onNetFail("", "")
                            ex.printStackTrace()
                        }
                    }

                    override fun onError(e: Throwable) {
                        // Offline errors stop here, and all others are printed and reported with
                        // empty code and message.
                        if (checkUserOffline(e)) return
                        e.printStackTrace()
                        observe.onNetFail("", "")
                    }

                    override fun onComplete() {
                    }
                })

    }
}
