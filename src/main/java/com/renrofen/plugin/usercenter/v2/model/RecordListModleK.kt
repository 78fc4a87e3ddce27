/*
 * Loads one page of points records and decodes it into PointsDetails. The request carries the
 * token as a Bearer value, and prev, count and queryId are forwarded as given. This chain uses no
 * retryWhen, and onNext never calls checkUserOffline. The body's error field decides the outcome
 * before the full Gson decode runs.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.libs.util.GsonUtil
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.BaseObserver
import com.renrofen.plugin.usercenter.v2.data.point.PointsDetails

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import okhttp3.ResponseBody

import org.json.JSONObject

class RecordListModleK : IRecordListModleK {
    override fun getRecordList(token: String?, prev: Boolean, count: Int, queryId: String?, observe: INetObserve<PointsDetails>) {
        NetClient.getUserCenterNewApi().recordList("Bearer " + token, prev, count, queryId, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ResponseBody>() {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(responseBody: ResponseBody) {
                        try {
                            val responseStr = responseBody.string()
                            val jsonObject = JSONObject(responseStr)
                            val error = jsonObject.optString("error")
                            // An error value of "0" marks success, and optString returns an empty
                            // string when the field is absent. For example,
                            // {"error":"401","error_description":"x"} gives onNetFail("401", "x"),
                            // while a reply with no error field gives onNetFail("", its
                            // description or an empty string).
                            if ("0" == error) {
                                val pointsDetails = GsonUtil.fromjson(responseStr, PointsDetails::class.java)
                                if (pointsDetails != null) {
                                    observe.onNetSuccess(pointsDetails)
                                }
                            } else {
                                observe.onNetFail(error, jsonObject.optString("error_description"))
                            }
                        } catch (e: Exception) {
                            // Parse errors, including a body that is not JSON, are sent to
                            // onNetFail.
                            observe.onNetFail("", e.message ?: "")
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
