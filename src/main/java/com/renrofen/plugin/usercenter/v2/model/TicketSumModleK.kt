/*
 * Groups three coupon-related requests: fetching a token, spending a coupon and fetching
 * Tencent-only products. Each one builds an Observable from NetClient.UserCenterNewApi,
 * resubscribes through RetryWithDelay on error, works on the io scheduler and delivers to a
 * one-off BaseObserver on the main thread. Each handler first lets checkUserOffline take the body,
 * then parses it with GsonUtil. The first two requests stay silent when parsing yields null, while
 * the product request reports onNetFail instead. The methods share no state, so they can be called
 * in any order.
 */
package com.renrofen.plugin.usercenter.v2.model

import android.util.Log
import com.renrofen.cms.RetryWithDelay
import com.renrofen.libs.util.GsonUtil
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.BaseObserver
import com.renrofen.plugin.usercenter.v2.Pay.TencentProducts
import com.renrofen.plugin.usercenter.v2.data.ticket.Msg
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.RequestBody
import okhttp3.ResponseBody
import java.util.concurrent.TimeUnit

class TicketSumModleK : ITicketSumModleK {
    /**
     * 获取token 业务
     */
    override fun getToken(observe: INetObserve<Msg>) {
        // The token request takes no arguments, so nothing from the caller reaches the server
        // here.
        NetClient.UserCenterNewApi.getToken()
                .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ResponseBody>() {
                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }

                    override fun onNext(responseBody: ResponseBody) {
                        val s = responseBody.string()
                        if (checkUserOffline(s)) return
                        // A body that parses to null leaves observe without any callback.
                        GsonUtil.fromjson(s, Msg::class.java)?.let {
                            observe.onNetSuccess(it)
                        }
                    }

                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                })
    }

    /**
     * 使用优惠券业务
     */
    override fun useTicket(token: String, signToken: String, requestBody: RequestBody, observe: INetObserve<Msg>) {
        // signToken is passed as a separate argument alongside the Bearer-prefixed token and the
        // body.
        NetClient.UserCenterNewApi.useTicket("Bearer $token", signToken, requestBody)
                .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ResponseBody>() {
                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }

                    override fun onNext(responseBody: ResponseBody) {
                        val s = responseBody.string()
                        if (checkUserOffline(s)) return
                        GsonUtil.fromjson(s, Msg::class.java)?.let {
                            observe.onNetSuccess(it)
                        }
                    }

                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                })
    }

    /**
     * 腾讯视频获取专享产品列表
     */
    override fun getTencentOnly(
            appKey: String,
            cid: String,
            vid: String,
            pid: String,
            voidType: String,
            userId: String,
            observe: INetObserve<TencentProducts>) {
        // Unlike the two calls above, this one sends no Bearer token; appKey, cid, vid, pid and
        // userId are its only request arguments.
        NetClient.UserCenterNewApi.getTencentOnly(appKey, cid, vid, pid, userId)
                .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ResponseBody>() {
                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }

                    override fun onNext(value: ResponseBody) {
                        Log.i("ProductsInfoModelK", "onNext: ")
                        // Apart from the offline case, every path out of this block calls observe
                        // exactly once: onNetSuccess with the parsed products, or onNetFail with
                        // empty strings when reading throws or parsing yields null.
                        try {
                            val string = value.string()
                            if (checkUserOffline(string)) return
                            val fromjson = GsonUtil.fromjson(string, TencentProducts::class.java)
                            if (fromjson == null) {
                                observe.onNetFail("", "")
                            } else {
                                observe.onNetSuccess(fromjson)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            observe.onNetFail("", "")
                        }
                    }

                    // Because onError is overridden here, a stream error that gets past retryWhen
                    // reaches observe as onNetFail("", "") unless checkUserOffline(e) takes it.
                    // getToken and useTicket leave such errors to BaseObserver.
                    override fun onError(e: Throwable) {
                        if (checkUserOffline(e)) return
                        observe.onNetFail("", "")
                    }

                    override fun onComplete() {
                    }

                    // The Disposable is not kept, so nothing here can cancel the request once it
                    // has started.
                    override fun onSubscribe(d: Disposable) {
                    }

                })
    }

}
