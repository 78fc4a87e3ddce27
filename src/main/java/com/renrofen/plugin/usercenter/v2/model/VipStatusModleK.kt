/*
 * Queries two VIP endpoints with the user's Bearer token. One passes the body through as a string,
 * and the other parses it into NewTVVip. Both chains retry through RetryWithDelay, run on the IO
 * scheduler, deliver on the main thread and route signed-out responses to observe.userOffline.
 * Neither subscriber overrides onError, so errors after the retries are left to BaseObserver's own
 * onError, and this class makes no onNetFail call.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.cms.RetryWithDelay
import com.renrofen.libs.util.GsonUtil
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.BaseObserver
import com.renrofen.plugin.usercenter.v2.data.ticket.NewTVVip
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import java.util.concurrent.TimeUnit

class VipStatusModleK : IVipStatusModleK {
    /**
     * The body is checked for a signed-out session and otherwise passed to observe.onNetSuccess.
     */
    override fun getTxVipDetails(token: String, observe: INetObserve<String>) {
        NetClient.getUserCenterNewApi().getTxVipDetails("Bearer $token")
                .retryWhen(RetryWithDelay(3, delay = 1, timeUnit = TimeUnit.SECONDS))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ResponseBody>() {
                    override fun onComplete() {

                    }

                    override fun onNext(responseBody: ResponseBody) {
                        // string() reads the body once and has no try/catch around it, so an
                        // exception here or in onNetSuccess escapes onNext rather than reaching
                        // observe.
                        val result = responseBody.string();
                        if (checkUserOffline(result)) {
                            return
                        }
                        observe.onNetSuccess(result)
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }
                })
    }

    override fun getNewTvVipDetails(token: String, appKey: String, observe: INetObserve<NewTVVip>) {
        NetClient.getUserCenterNewApi().getNewTvVipDetails("Bearer $token", appKey, null)
                .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ResponseBody>() {
                    override fun onNext(responseBody: ResponseBody) {
                        val responseStr = responseBody.string()
                        if (checkUserOffline(responseStr)) {
                            return
                        }
                        // If fromjson returns null, observe receives no callback at all for this
                        // response.
                        GsonUtil.fromjson(responseStr, NewTVVip::class.java)?.let { observe.onNetSuccess(it) }
                        return
                    }

                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }
                })
    }
}
