/*
 * Reports a daily login for the given token, along with the channel id and the device MAC, on an
 * IO thread. The reply's "error" field is only logged. Within this class the observer is never
 * sent a success value and is only called from dealwithUserOffline.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.libs.Libs
import com.renrofen.libs.util.LogUtils
import com.renrofen.libs.util.SystemUtils
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.BaseObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import org.json.JSONObject
import tv.newtv.cboxtv.MainPageApplication

class LoginEveryDayModleK : ILoginEveryDayModleK {
    override fun loginEveryDay(token: String, observe: INetObserve<String>) {
        // The caller passes a bare token, and the "Bearer " prefix is added here.
        NetClient.userCenterNewApi
                .loginEveryDay("Bearer " + token, Libs.get().channelId, SystemUtils.getMac(MainPageApplication.getContext()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ResponseBody>() {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }

                    // If the body isn't JSON, this throws before anything is logged.
                    override fun onNext(responseBody: ResponseBody) {
                        val `object` = JSONObject(responseBody.string())
                        LogUtils.e("LoginEveryDay", "onNext: " + `object`.optString("error"))
                    }

                    override fun onComplete() {

                    }
                })
    }

}
