/*
 * Fetches the points-rule image for this app's key from the user-center API, with the request on
 * an IO thread and the callbacks on the Android main thread. The response JSON is parsed twice:
 * once for the outer envelope, then again for its "data" field. The "image" value from "data" is
 * handed to the observer. The observer is told when the user is offline, and otherwise it always
 * gets onNetSuccess.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation
import com.renrofen.libs.Libs
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.BaseObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody

class PointsRuleModleK : IPointsRuleModleK {
    override fun getPointsRule(observe: INetObserve<String>) {
        NetClient.getUserCenterNewApi().getPointsRule(Libs.get().appKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ResponseBody>() {
                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }

                    override fun onSubscribe(d: Disposable) {}

                    override fun onComplete() {}
                    override fun onNext(responseBody: ResponseBody) {
                        // string() consumes the body, so it can be read only this once.
                        val res = NBSJSONObjectInstrumentation.init(responseBody.string())
                        if ("0" == res.optString("error")) {
                            // 成功
                            val singleService = NBSJSONObjectInstrumentation.init(res.optString("data")).optString("image")
                            observe.onNetSuccess(singleService)
                        } else {

                            // Any non-"0" error, including a missing "error" field (optString
                            // gives ""), still reports success with an empty string, so callers
                            // must treat "" as "no image".
                            observe.onNetSuccess("")
                        }
                    }
                })
    }
}
