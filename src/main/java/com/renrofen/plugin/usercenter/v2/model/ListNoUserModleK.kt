/*
 * Fetches the no-user task list for the current app key on an IO thread and reports on the main
 * thread whether the server accepted it. An accepted reply's raw JSON text is stored under
 * "point_task" before the observer hears true. A rejected reply only produces false and leaves the
 * stored value untouched.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.cms.CmsLibary
import com.renrofen.cms.utils.SPrefUtils
import com.renrofen.libs.Libs
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.BaseObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import org.json.JSONObject

class ListNoUserModleK : IListNoUserModleK {
    override fun getListNoUser(observe: INetObserve<Boolean>) {
        NetClient.userCenterNewApi.getListNoUser(Libs.get().getAppKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ResponseBody>() {
                    override fun onSubscribe(d: Disposable) {

                    }

                    // The body is read once as text. If that text isn't JSON, the JSONObject
                    // constructor throws here and neither onNetSuccess call is made.
                    override fun onNext(responseBody: ResponseBody) {
                        val result = responseBody.string()
                        val `object` = JSONObject(result)
                        // A reply with no "error" field can't equal "0", so it is reported as
                        // false.
                        if ("0" == `object`.optString("error")) {
                            SPrefUtils.setValue(CmsLibary.getContext(), "point_task", result)
                            observe.onNetSuccess(true)
                        } else {
                            observe.onNetSuccess(false)
                        }
                    }

                    // Forwards the offline message unchanged to the caller's observer.
                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }

                    override fun onComplete() {

                    }
                })
    }
}
