/*
 * Asks the user-center API whether the user holds rights to a piece of content and reports the
 * answer as a single Boolean. The request carries the token as a Bearer value, is retried through
 * RetryWithDelay, runs on the io scheduler and is observed on the main thread. The response's
 * buyFlag field becomes the result once checkUserOffline has had a chance to divert the offline
 * case to observe.userOffline.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.cms.RetryWithDelay
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.BaseObserver

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import okhttp3.ResponseBody

import org.json.JSONObject

class ProgramRightsModleK : IProgramRightsModleK {
    override fun getProgramRights(token: String, appKey: String, channelId: String, contentUuid: String, version: String, source: String, observe: INetObserve<Boolean>) {
        NetClient.getUserCenterNewApi().getProgramRights("Bearer $token", appKey, channelId, contentUuid, version, source)
                .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ResponseBody>() {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(responseBody: ResponseBody) {
                        try {
                            val string: String = responseBody.string()
                            if (checkUserOffline(string)) {
                                return
                            }
                            val jsonObject = JSONObject(string)
                            // optBoolean yields false when buyFlag is absent or is not a boolean,
                            // so a reply without it reads as no rights.
                            val state = jsonObject.optBoolean("buyFlag")
                            observe.onNetSuccess(state)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // Read or JSON errors are reported as success with false, not through
                            // onNetFail. The caller therefore gets the same value as for content
                            // that was not bought.
                            observe.onNetSuccess(false)
                        }
                    }

                    override fun onComplete() {

                    }

                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }

                })
    }
}
