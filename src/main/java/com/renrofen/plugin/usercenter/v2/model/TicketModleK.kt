/*
 * Loads the list of usable coupons and delivers it parsed into TicketDetails. The token goes out
 * as a Bearer value together with appKey, vuSession and accessToken. The call goes through
 * RetryWithDelay on error, runs on the io scheduler and reports on the main thread. Errors are
 * left to BaseObserver's own onError, since none is overridden here.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.cms.RetryWithDelay
import com.renrofen.libs.util.GsonUtil
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.BaseObserver
import com.renrofen.plugin.usercenter.v2.data.ticket.TicketDetails
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import java.util.concurrent.TimeUnit

/**
 * @Description:  kotlin 版本 获取可用券列表Api业务
 */
class TicketModleK : ITicketModleK {
    override fun getUsableCoupons(token: String, appKey: String, vuSession: String,
                                  accessToken: String, observe: INetObserve<TicketDetails>) {
        NetClient.UserCenterNewApi
                .getUsableCoupons("Bearer $token", appKey, vuSession, accessToken)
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
                        // When GsonUtil.fromjson yields null, the let block is skipped and observe
                        // gets no callback at all, so a caller waiting for either success or
                        // failure hears nothing.
                        GsonUtil.fromjson(s, TicketDetails::class.java)?.let {
                            observe.onNetSuccess(it)
                        }
                    }

                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }
                })
    }

}
