/*
 * Implements IExchangeListModleK with one request that fetches a MyExchangeList using the token
 * stored in shared preferences, runs it on the IO scheduler and delivers the GsonUtil-parsed
 * result to the observer on the main thread.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.libs.util.GsonUtil
import com.renrofen.libs.util.SharePreferenceUtils
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.BaseObserver
import com.renrofen.plugin.usercenter.v2.data.point.MyExchangeList
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import tv.newtv.cboxtv.MainPageApplication

class ExchangeListModleK : IExchangeListModleK {

    override fun getExchangeList(observe: INetObserve<MyExchangeList>) {
        // The token is read from SharePreferenceUtils at call time and whatever is stored is sent
        // after "Bearer "; no retryWhen is applied to this request.
        NetClient.UserCenterNewApi.mExchangeList(
            "Bearer " + SharePreferenceUtils.getToken(MainPageApplication.getContext())
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResponseBody>() {

                override fun onSubscribe(d: Disposable) {

                }

                override fun dealwithUserOffline(string: String) {
                    observe.userOffline(string)
                }

                override fun onNext(t: ResponseBody) {
                    // Unlike the other models, onNext skips checkUserOffline and parses the body
                    // directly; a null parse sends no callback.
                    val exchangeList = GsonUtil.fromjson(t.string(), MyExchangeList::class.java)
                    if (exchangeList != null) {
                        observe.onNetSuccess(exchangeList)
                    }
                }

                override fun onComplete() {
                }
            })
    }
}
