/*
 * Implements ICouponModleK with two authenticated user-center requests that share one pattern: a
 * NetClient.UserCenterNewApi call, RetryWithDelay(3, 1, seconds), work on the IO scheduler and
 * delivery on the main thread. onNext reads the body once, stops if checkUserOffline reports true,
 * and passes a non-null GsonUtil parse to observe.onNetSuccess, while a null parse sends nothing.
 * Offline messages reach observe.userOffline through dealwithUserOffline, and onError is left to
 * BaseObserver.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.cms.RetryWithDelay
import com.renrofen.libs.util.GsonUtil
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.BaseObserver
import com.renrofen.plugin.usercenter.v2.data.ticket.MZUrl
import com.renrofen.plugin.usercenter.v2.data.ticket.UnusedVouchers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import okhttp3.ResponseBody

class CouponModleK : ICouponModleK {

    /**
     * Sends "Bearer " + token along with appKey and channelCode and yields UnusedVouchers; for
     * example token "abc" goes out as "Bearer abc".
     */
    override fun getUnusedVouchers(
        token: String,
        appKey: String,
        channelCode: String,
        observe: INetObserve<UnusedVouchers>
    ) {
        NetClient.UserCenterNewApi.getUnusedVouchers("Bearer $token", appKey, channelCode)
            .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResponseBody>() {

                override fun onSubscribe(d: Disposable) {

                }

                override fun dealwithUserOffline(string: String) {
                    observe.userOffline(string)
                }

                override fun onNext(t: ResponseBody) {

                    val string = t.string()
                    // Returning here skips the parse, so the observer gets no onNetSuccess for an
                    // offline response.
                    if (checkUserOffline(string)) {
                        return
                    }
                    val vouchers: UnusedVouchers? = GsonUtil.fromjson(string, UnusedVouchers::class.java)
                    if (vouchers != null) {
                        observe.onNetSuccess(vouchers)
                    }
                }

                override fun onComplete() {

                }
            })
    }

    /**
     * Behaves like AddCouponModleK.tencentMemberQrCode: bearer token and forward in, MZUrl out.
     */
    override fun tencentMemberQrCode(
        token: String,
        forward: String,
        observe: INetObserve<MZUrl>
    ) {
        NetClient.UserCenterNewApi.tencentMemberQrCode("Bearer $token", forward)
            .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResponseBody>() {

                override fun onSubscribe(d: Disposable) {

                }

                override fun dealwithUserOffline(string: String) {
                    observe.userOffline(string)
                }

                override fun onNext(t: ResponseBody) {

                    val string = t.string()
                    if (checkUserOffline(string)) {
                        return
                    }
                    val url: MZUrl? = GsonUtil.fromjson(string, MZUrl::class.java)
                    if (url != null) {
                        observe.onNetSuccess(url)
                    }
                }

                override fun onComplete() {
                }
            })
    }
}
