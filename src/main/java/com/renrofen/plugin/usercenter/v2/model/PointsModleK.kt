/*
 * Loads the points for the given token, sent as "Bearer $token" together with the channel id from
 * Libs. GsonUtil turns the body into UserPoints, which is delivered to observe on the Android main
 * thread. There is no retry and no checkUserOffline call in onNext, and errors go to
 * BaseObserver's own onError.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.libs.Libs
import com.renrofen.libs.util.GsonUtil
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.BaseObserver
import com.renrofen.plugin.usercenter.v2.data.point.UserPoints
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody

class PointsModleK : IPointsModleK {

    override fun getUserPoints(token: String, observe: INetObserve<UserPoints>) {
        NetClient.userCenterNewApi
                .getUserPoints("Bearer $token", Libs.get().channelId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ResponseBody>() {
                    override fun onNext(responseBody: ResponseBody) {
                        val userPoints = GsonUtil.fromjson<UserPoints>(responseBody.string(), UserPoints::class.java)
                        // A null parse result sends nothing to observe, so a body that does not
                        // map to UserPoints ends with no onNetSuccess.
                        if (userPoints != null) {
                            observe.onNetSuccess(userPoints)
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
