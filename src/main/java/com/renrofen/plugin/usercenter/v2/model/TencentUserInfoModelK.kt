/*
 * Fetches the Tencent VIP details for a token and passes the raw response text to the caller. The
 * request goes through RetryWithDelay on error, runs on the io scheduler and reports on the main
 * thread. A body that cannot be read and a stream error both end in onNetFail with an empty code
 * and message, unless BaseObserver's checkUserOffline takes the case first.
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

class TencentUserInfoModelK : ITencentUserInfoModelK {
    override fun getTencentUserInfo(token: String, observe: INetObserve<String>) {
        NetClient.UserCenterNewApi.getTxVipDetails("Bearer $token")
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
                            val info = responseBody.string()
                            if (checkUserOffline(info)) return
                            observe.onNetSuccess(info)
                        } catch (e: Exception) {
                            observe.onNetFail("", "")
                            e.printStackTrace()
                        }
                    }

                    override fun onError(e: Throwable) {
                        if (checkUserOffline(e)) return
                        observe.onNetFail("", "")
                    }

                    override fun onComplete() {
                    }

                })

    }

}
