/*
 * Fetches the points exchange list for the app key held by Libs and turns the JSON into a
 * PointsExchangeList with GsonUtil. The result reaches observe on the Android main thread. Unlike
 * PayModelK, this request has no retryWhen and sends no token. Its onNext also skips
 * checkUserOffline, and onError is left to BaseObserver.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.libs.Libs
import com.renrofen.libs.util.GsonUtil
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.BaseObserver
import com.renrofen.plugin.usercenter.v2.data.point.PointsExchangeList
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody

class PointsExchangeModleK : IPointsExchangeModleK {

    override fun getPointsExchangeList(observe: INetObserve<PointsExchangeList>) {
        NetClient.userCenterNewApi
                .getPointsExchangeList(Libs.get().appKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ResponseBody>() {
                    override fun onNext(responseBody: ResponseBody) {
                        val exchangeList = GsonUtil.fromjson<PointsExchangeList>(responseBody.string(),
                                PointsExchangeList::class.java)
                        // When GsonUtil.fromjson returns null no callback is made at all, so
                        // observe hears only about a list that was parsed.
                        if (exchangeList != null) {
                            observe.onNetSuccess(exchangeList)
                        }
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
